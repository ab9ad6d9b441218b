/*
 * Carries serialized RmiPacket objects over a non-blocking SocketChannel. Each packet is framed as
 * a 4-byte big-endian length followed by the Java-serialized body. connect prepares the channel,
 * selector, outgoing queue and read buffer, then starts the thread whose run2 performs one select
 * pass in trans2. sendRequest and sendRespons only enqueue serialized bytes; the selector thread
 * drains the queue when the channel is writable and reassembles incoming frames when it is
 * readable. Incoming responses land in the single field rmiRes2, which sendRequest2 polls with
 * sleeps, while incoming requests go to the registered receive handler.
 */
package jp.co.talrilia.rmi.connector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.rmi.ServerException;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.talrilia.base.core.BsByteUtil;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.thread.BsThread;
import jp.co.talrilia.rmi.common.RmiConnectionEventHandler;
import jp.co.talrilia.rmi.common.RmiConstants;
import jp.co.talrilia.rmi.common.RmiDataRecieveEventHandler;
import jp.co.talrilia.rmi.model.RmiNetConfig;
import jp.co.talrilia.rmi.model.RmiPacket;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;

public class RmiNonBlockingConnector extends BsThread implements RmiConnector {

	protected RmiConnectionEventHandler rmixConnectionEventListener;

	protected RmiDataRecieveEventHandler rmiRecieveHandler;

	protected SocketChannel socketChannel;

	protected Selector selector;

	protected Queue requestQueue;
	
	/**
	 * Integer.SIZE / Byte.SIZE is 32 / 8 = 4, the byte length of the frame length prefix.
	 */
	public int SIZE_SIZE = Integer.SIZE / Byte.SIZE;

	protected int sendBufSize = BsJavaConstants.BINARY_BYTE_1M * 1;
	/**
	 * Frame currently being written, prefix included; it is null when nothing is in flight, and
	 * sendPos counts how many of its bytes the channel has accepted so far.
	 */
	protected byte[] sendBytes;
	protected int sendPos;
	
	protected int readBufSize = BsJavaConstants.BINARY_BYTE_1M * 1;
	protected ByteBuffer readBuf;
	
	/**
	 * Holds the 4 prefix bytes; reciveSize is the body length they decode to, and
	 * byteArrayOutputStream collects that body, being non-null only while a frame is partly
	 * received.
	 */
	protected byte[] recieveSizeBuf = new byte[SIZE_SIZE];
	protected int reciveSize;

	protected ByteArrayOutputStream byteArrayOutputStream;

	protected RmiNetConfig netConfig;

	public int TYPE_binary = 1;

	public int TYPE_rmix = 2;
	
	/**
	 * Single slot for the latest response, written by the selector thread and taken by
	 * sendRequest2; it carries no request id, so it relies on one request waiting at a time.
	 */
	protected RmiRespons rmiRes2;

	
	protected Iterator keyIterator;
	protected Set selectedKeys;
	protected SelectionKey selectionKey;
	
	/**
	 * コンストラクタ
	 * 
	 * @throws Exception
	 */
	public RmiNonBlockingConnector() throws Exception {
		
	}

	/**
	 * 設定取得
	 * @return
	 */
	public RmiNetConfig getNetConfig() {
		return netConfig;
	}

	/**
	 * 設定設定
	 * @param netConfig
	 */
	public void setNetConfig(RmiNetConfig netConfig) {
		this.netConfig = netConfig;
	}

	/**
	 * Socket接続
	 * 
	 * @throws Exception
	 */
	public void connect(SocketChannel socketChannel) throws Exception {
		this.socketChannel = socketChannel;
		socketChannel.configureBlocking(false);
		selector = Selector.open();
		// Registering for both read and write lets one select pass both flush queued frames and
		// take incoming bytes.
		socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
		requestQueue = new ConcurrentLinkedQueue();
		
		readBuf = ByteBuffer.allocate(readBufSize);

		startThread();
	}

	/**
	 * Socket接続
	 * 
	 * @throws Exception
	 */
	public void connect(InetSocketAddress inetSocketAddress) throws Exception {
		SocketChannel socketChannel = SocketChannel.open();
		socketChannel.connect(inetSocketAddress);
		connect(socketChannel);
	}
	
	
	/**
	 * 接続中かどうか取得
	 * 
	 * @throws Exception
	 */
	public boolean isOpen() throws Exception {
		if (socketChannel != null) {
			return socketChannel.isOpen();
		}
		return false;
	}

	@Override
	protected void run2() throws Exception {
		try {
			recieve();
		} catch (Exception ex) {
			getLogger().error(ex);
			// スレッドを停止
			stopThread();
			// クローズ
			close(this);
		}
	}

	/**
	 * 受信スレッド実行
	 * @throws Exception
	 */
	protected void recieve() throws Exception {
		// CancelledKeyException and non-I/O failures are only logged and the connection stays
		// open, while SocketException and other IOExceptions stop the thread and close with this
		// connector as operator.
		try {
			trans2();
		} catch (CancelledKeyException ex) {
			getLogger().error(ex);
		} catch (SocketException ex) {
			getLogger().error(ex);	
			// スレッドを停止
			stopThread();
			// クローズ
			close(this);
		} catch (IOException ex) {
			getLogger().error(ex);	
			// スレッドを停止
			stopThread();
			// クローズ
			close(this);
		} catch (Exception ex) {
			getLogger().error(ex);
		}
	}

	/**
	 * 送受信処理
	 * @throws Exception
	 */
	protected void trans2() throws Exception {
		selector.select();
		selectedKeys = selector.selectedKeys();
		keyIterator = selectedKeys.iterator();
		while (keyIterator.hasNext()) {
			selectionKey = (SelectionKey) keyIterator.next();
			// The selector never removes keys from its selected set itself, so without this a key
			// would be handled again on the next pass.
			keyIterator.remove();

			// 書き込み
			if (selectionKey.isWritable()) {

				// A new frame is taken from the queue only after the previous one has been fully
				// written, so frames never interleave on the wire.
				if (sendBytes == null) {
					byte[] body = (byte[]) requestQueue.poll();
					if (body != null) {
						// バイトサイズをデータの先頭に付加して送信
						sendBytes = BsByteUtil.marge(BsByteUtil.toByteArray(body.length, ByteOrder.BIG_ENDIAN), body);
					}
				}

				if (sendBytes != null) {
					
					// Partial writes resume here: a 300-byte body gives a 304-byte frame; if the
					// first write accepts 200, sendPos becomes 200 and the next writable pass
					// sends min(sendBufSize, 104) bytes from offset 200.
					int length = Math.min(sendBufSize, sendBytes.length - sendPos);

					ByteBuffer sendBuf = ByteBuffer.wrap(sendBytes, sendPos, length);
					sendPos += socketChannel.write(sendBuf);
					if (sendPos == sendBytes.length) {
						sendBytes = null;
						sendPos = 0;
					}
				}
			}

			// 読み取り
			if (selectionKey.isReadable()) {
				int len = socketChannel.read(readBuf);
				if (len > 0) {
					// readBuf may still hold leftover bytes kept by the earlier compact, so flip
					// exposes old and new bytes together.
					readBuf.flip();
					try {
						while (readBuf.hasRemaining()) {
							if (byteArrayOutputStream == null) {
								// Fewer than 4 bytes cannot yield a length yet; leaving the loop
								// lets compact keep them for the next read.
								if (readBuf.remaining() < SIZE_SIZE) {
									break;
								}
								byteArrayOutputStream = new ByteArrayOutputStream();
								readBuf.get(recieveSizeBuf, 0, SIZE_SIZE);
								reciveSize = BsByteUtil.toInt(recieveSizeBuf, ByteOrder.BIG_ENDIAN);
							}
							// Example: if the buffer holds 10 bytes whose prefix says 12, the 6
							// body bytes are copied and the loop ends; the next read supplies the
							// rest, and copyLen becomes min(remaining, 12 - 6).
							int copyLen = Math.min(readBuf.remaining(), reciveSize - byteArrayOutputStream.size());
							byteArrayOutputStream.write(readBuf.array(), readBuf.position(), copyLen);
							readBuf.position(readBuf.position() + copyLen);
					
							if (byteArrayOutputStream.size() == reciveSize) {
								byte[] data = byteArrayOutputStream.toByteArray();
								// The collector is cleared before dispatch so that, even if
								// dataRecieved throws, the next bytes start a new frame.
								byteArrayOutputStream = null;
								dataRecieved(data);
							}
						}
					} finally {
						// Moves unread bytes to the start and readies the buffer for writing; this
						// must run even when dispatch throws, so that the next read appends rather
						// than overwrites.
						readBuf.compact();
					}
				}
			}

		}
	}

	/**
	 * ソケットクローズ
	 * @throws Exception
	 */
	public void close(Object operator) throws Exception {
		// Each resource is closed separately and failures are only logged, so the listener is
		// still told of the disconnect with the given operator.
		if (socketChannel != null) {
			try {
				socketChannel.close(); 
			} catch (Exception ex) {
				getLogger().error(ex);
			}
			socketChannel = null;
		}

		if (selector != null) {
			try {
				selector.close();
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}
		selector = null;

		if (requestQueue != null) {
			requestQueue.clear();
			requestQueue = null;
		}

		if (rmixConnectionEventListener != null) {
			try {
				rmixConnectionEventListener.disconnected(this, operator);
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}
	}

	/**
	 * 接続イベントリスナー設定
	 * @throws Exception
	 */
	public void setConnectionEventListener(RmiConnectionEventHandler rmixConnectionEventListener) throws Exception {
		this.rmixConnectionEventListener = rmixConnectionEventListener;
	}

	/**
	 * データ受信ハンドラー設定
	 * @param rmiRecieveHandler
	 * @throws Exception
	 */
	public void setDataRecieveEventHandler(RmiDataRecieveEventHandler rmiRecieveHandler) throws Exception {
		this.rmiRecieveHandler = rmiRecieveHandler;
	}

	protected void dataRecieved(byte[] bytes) throws Exception {
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
		// The filter shared with RmiObjectStreamConnector limits which classes may be
		// deserialized. A rejected class makes readObject throw InvalidClassException, an
		// IOException, which recieve answers by stopping the thread and closing.
		objectInputStream.setObjectInputFilter(RmiObjectStreamConnector.PACKET_FILTER);
		RmiPacket rmixPacket = (RmiPacket) objectInputStream.readObject();

		if (rmixPacket.getPacketType() == RmiConstants.PTI_request) {
		
			if (rmiRecieveHandler != null) {
				rmiRecieveHandler.dataRecieved(rmixPacket);
			}

		} else if (rmixPacket.getPacketType() == RmiConstants.PTI_respons) {
		
			RmiRespons rmiRes = (RmiRespons) rmixPacket;
			rmiRes2 = rmiRes;
		}
	}

	@Override
	public synchronized RmiRespons sendRequest(RmiRequest rmiReq) throws Exception {
		
		RmiRespons rmiRes = sendRequest2(rmiReq);
		
		// 例外発生
		if (rmiRes.getStatusId() == RmiConstants.RSI_exception) {
			if (rmiRes.getException() != null) {
				throw new ServerException("", rmiRes.getException());
			} else {
				throw new ServerException("unknown");
			}
		}
		
		return rmiRes;
	}

	/**
	 * リクエスト送信
	 * @param rmiReq
	 * @return
	 * @throws Exception
	 */
	protected RmiRespons sendRequest2(RmiRequest rmiReq) throws Exception {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(rmiReq);
		
		if (!requestQueue.offer(byteArrayOutputStream.toByteArray())) {
			throw new Exception("requestQueue への追加に失敗");
		}
		
		// 送信後まず待機
		Thread.sleep(netConfig.recieveFirstWaitMillis);

		int retryCnt = 0;

		// 一定間隔で最大回数までリトライし、レスポンスデータを取得
		while (true) {
			if (rmiRes2 != null){
				RmiRespons rmiRes = rmiRes2;
				rmiRes2 = null;
				return rmiRes;
			}

			retryCnt++;
			// With recieveRetryCountMax 3 the slot is checked four times: after the first wait and
			// after each of three interval sleeps. The fourth miss throws.
			if (retryCnt > netConfig.recieveRetryCountMax) {
				throw new Exception("sendRequest2:retryCnt=" + retryCnt);
			}
			
			Thread.sleep(netConfig.recieveRetryIntervalMillis);
		}
	}

	/**
	 * レスポンス送信
	 * @param rmiRes
	 * @throws Exception
	 */
	public void sendRespons(RmiRespons rmiRes) throws Exception {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(rmiRes);

		// Unlike sendRequest2, a failed enqueue here is only logged and the response is dropped.
		if (!requestQueue.offer(byteArrayOutputStream.toByteArray())) {
			getLogger().error("requestQueue への追加に失敗");
		}
	}

}
