/*
 * Exchanges serialized packets over a blocking Socket with Java object streams, one object per
 * writeObject call. setSocket builds the output stream and starts the thread, whose run2 reads one
 * object per recieve call through a lazily built, filtered input stream and dispatches it.
 * Requests get ids from a synchronized counter. Responses are parked in responsMap under their
 * request id, where the waiting sendRequest2 polls for them, so several requests can wait at once.
 * Any receive failure closes the connector.
 */
package jp.co.talrilia.rmi.connector;

import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.thread.BsThread;
import jp.co.talrilia.rmi.common.RmiConnectionEventHandler;
import jp.co.talrilia.rmi.common.RmiConstants;
import jp.co.talrilia.rmi.common.RmiDataRecieveEventHandler;
import jp.co.talrilia.rmi.model.RmiNetConfig;
import jp.co.talrilia.rmi.model.RmiPacket;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;

public class RmiObjectStreamConnector extends BsThread implements RmiConnector {

	/**
	 * 受信するクラス：パケットとそのデータ（自パッケージ、JDK、テーブルモデルの Swing、ブート設定の DOM）
	 */
	private static final ObjectInputFilter PACKET_CLASSES = ObjectInputFilter.Config.createFilter(
			"jp.co.talrilia.**;java.**;javax.swing.**;sun.util.calendar.ZoneInfo;org.apache.xerces.dom.*;!*");

	/**
	 * 受信ストリームのフィルタ：上記のクラスと、応答が運ぶ例外
	 */
	static final ObjectInputFilter PACKET_FILTER = info -> info.serialClass() != null && Throwable.class.isAssignableFrom(info.serialClass())
			? ObjectInputFilter.Status.ALLOWED : PACKET_CLASSES.checkInput(info);

	private RmiConnectionEventHandler connectionEventListener;

	private RmiDataRecieveEventHandler dataRecieveEventHandler;

	private Socket socket;

	private ObjectOutputStream os;

	private ObjectInputStream is;

	private RmiNetConfig netConfig;

	private Map<Long, RmiRespons> responsMap;
	
	private long requestId = 0;

	/**
	 * 設定設定
	 * 
	 * @param netConfig
	 */
	public void setNetConfig(RmiNetConfig netConfig) {
		this.netConfig = netConfig;
	}

	/**
	 * ソケット取得
	 * 
	 * @return
	 */
	public Socket getSocket() {
		return socket;
	}

	/**
	 * ソケット設定
	 * 
	 * @param socket
	 * @throws Exception
	 */
	public void setSocket(Socket socket) throws Exception {
		this.socket = socket;
		responsMap = Collections.synchronizedMap(new HashMap<Long, RmiRespons>());
		os = new ObjectOutputStream(socket.getOutputStream());
		// Flushing writes the stream header now, since the peer's ObjectInputStream constructor
		// blocks until it reads that header.
		os.flush();
		
		// スレッドを開始
		startThread();
	}

	/**
	 * 接続中かどうか取得
	 * 
	 * @throws Exception
	 */
	public boolean isOpen() throws Exception {
		if (socket != null) {
			return !socket.isClosed();
		}
		return false;
	}

	/**
	 * 入力ストリーム取得
	 * @return
	 * @throws Exception
	 */
	public ObjectInputStream getInputStream() throws Exception {
		if (is != null) {
			return is;
		}
		
		is = new ObjectInputStream(socket.getInputStream());
		is.setObjectInputFilter(PACKET_FILTER);
		return is;
	}

	/**
	 * データ送信
	 * @param object
	 * @throws Exception
	 */
	@SuppressWarnings("resource")
	public void sendData(Object object) throws Exception {
		// Locking on the stream keeps objects from concurrent senders from interleaving.
		synchronized (os) {
			try {
				os.writeObject(object);
				os.flush();
			} catch (ObjectStreamException ex) {
				throw ex;
			} catch (SocketException ex) {
				close(this);
				throw ex;
			} catch (IOException ex) {
				close(this);
				throw ex;
			} catch (Exception ex) {
				throw ex;
			} finally {
				// Resetting clears the stream's table of written objects, so a later send of the
				// same object is written in full with its current state instead of as a
				// back-reference.
				os.reset();
			}
		}
	}

	@Override
	protected void run2() throws Exception {
		try {		
			recieve();	
		} catch (Exception ex) {
			// recieve rethrows every failure, so any read or dispatch error ends here and closes
			// the connection.
			getLogger().error(ex);
			// クローズ
			close(this);
		}
	}

	
	/**
	 * 受信スレッド実行
	 * @throws Exception
	 */
	protected void recieve() throws Exception {
		try {
			Object resObj = getInputStream().readObject();
			
			dataRecieved(resObj);
		} catch (InvalidClassException ex) {
			getLogger().error(ex);	
			
			throw ex;
		} catch (ObjectStreamException ex) {
			throw ex;
		} catch (SocketException ex) {
			throw ex;
		} catch (EOFException ex) {
			throw ex;
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;
		}

	}

	/**
	 * ソケットクローズ
	 * @throws Exception
	 */
	public void close(Object operator) throws Exception {
		//　スレッド停止
		stopThread();
		
		// The thread is already stopped; each stream and the socket are closed separately with
		// failures logged, so the listener still hears of the disconnect.
		if (os != null) {
			try {
				os.close();
				os = null;
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}

		if (is != null) {
			try {
				is.close();
				is = null;
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}

		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}

		if (dataRecieveEventHandler != null) {
			dataRecieveEventHandler = null;
		}

		if (responsMap != null) {
			responsMap.clear();
			responsMap = null;
		}

		if (connectionEventListener != null) {
			try {
				connectionEventListener.disconnected(this, operator);
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}
	}

	/**
	 * 接続イベントリスナー設定
	 * @throws Exception
	 */
	public void setConnectionEventListener(RmiConnectionEventHandler connectionEventListener) throws Exception {
		this.connectionEventListener = connectionEventListener;
	}

	/**
	 * データ受信ハンドラー設定
	 * @param dataRecieveEventHandler
	 * @throws Exception
	 */
	public void setDataRecieveEventHandler(RmiDataRecieveEventHandler dataRecieveEventHandler) throws Exception {
		this.dataRecieveEventHandler = dataRecieveEventHandler;
	}

	@Override
	public RmiRespons sendRequest(RmiRequest rmiReq) throws Exception {
		long id;
		synchronized (this) {
			// Ids start at 1 and are unique per connector; once the counter reaches
			// Integer.MAX_VALUE it is rejected.
			requestId++;
			if (requestId >= Integer.MAX_VALUE) {
				throw new Exception("requestId=" + requestId);
			}
			id = requestId;
		}
		
		rmiReq.setId(id);

		RmiRespons rmiRes = sendRequest2(rmiReq);

		return rmiRes;
	}

	/**
	 * リクエスト送信
	 * @param rmiReq
	 * @return
	 * @throws Exception
	 */
	protected RmiRespons sendRequest2(RmiRequest rmiReq) throws Exception {
		sendData(rmiReq);
		// 送信後まず待機
		Thread.sleep(netConfig.recieveFirstWaitMillis);

		int retryCnt = 0;

		// 一定間隔でリトライし、レスポンスデータを取得
		while (true) {
			// Removing rather than reading keeps responsMap from retaining answered responses.
			RmiRespons rmiRes = responsMap.remove(rmiReq.getId());
			if (rmiRes != null){
				return rmiRes;
			}

			retryCnt++;
			if (retryCnt > netConfig.recieveRetryCountMax) {
				throw new Exception("sendRequest2:retryCnt=" + retryCnt + " rmiReq.id=" + rmiReq.getId());
			}
			// With, say, recieveRetryCountMax 250, a warning is logged at retries 100 and 200
			// before the throw at 251.
			if (retryCnt % 100 == 0) {
				getLogger().warning("sendRequest2:retryCnt=" + retryCnt + " rmiReq.id=" + rmiReq.getId() + " Method=" + rmiReq.getClassName() + "." + rmiReq.getMethodName());
			}

			Thread.sleep(netConfig.recieveRetryIntervalMillis);
		} 
	}

	/**
	 * データ受信処理
	 * @param data
	 * @throws Exception
	 */
	protected void dataRecieved(Object data) throws Exception {
		if (data instanceof RmiPacket) {
			RmiPacket rmixPacket = (RmiPacket) data;
			
			if (rmixPacket.getPacketType() == RmiConstants.PTI_request) {
				if (dataRecieveEventHandler != null) {
					dataRecieveEventHandler.dataRecieved(rmixPacket);
				}
			} else if (rmixPacket.getPacketType() == RmiConstants.PTI_notice) {
				if (dataRecieveEventHandler != null) {
					dataRecieveEventHandler.dataRecieved(rmixPacket);
				}
			} else if (rmixPacket.getPacketType() == RmiConstants.PTI_respons) {
				RmiRespons rmiRes = (RmiRespons) rmixPacket;
				// Keyed by the request id the response carries, which must match the id
				// sendRequest set for its waiting caller to find it.
				responsMap.put(rmiRes.getRequestId(), rmiRes);
			} else {
				getLogger().warning("Unknown packet type:" + rmixPacket.getPacketType());
			}

		} else {
			getLogger().warning("Unknown data type:data=" + data);
		}
	}

	

	/**
	 * レスポンス送信
	 * @param rmiRes
	 * @throws Exception
	 */
	public void sendRespons(RmiRespons rmiRes) throws Exception {
		// Refuses to send once the socket is closed or was never set.
		if (!isOpen()) {
			throw new Exception("closed.");
		}
		sendData(rmiRes);
	}

}
