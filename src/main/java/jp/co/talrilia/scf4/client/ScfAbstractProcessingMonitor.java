/*
 * Runs one remote method call while streaming that call's server-side log output back over a
 * separate socket. doConnect first asks the server for a logger handle, address and port. It then
 * opens the socket, sends a marker and the handle, and starts a receive thread that queues
 * incoming data. After that it starts an invoke thread that calls rmoteMethodInvoke with the
 * request set through setRequest. That method tags the request with the handle, releases the
 * socket, logger and receive thread through destruct, and then reports through successed or
 * exceptionOccurred, which subclasses override.
 */
package jp.co.talrilia.scf4.client;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.rmi.ServerException;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.thread.BsThread;
import jp.co.talrilia.rmi.common.RmiConstants;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.rmo.ScfLoggerRMO;

public class ScfAbstractProcessingMonitor extends BsLoggableObject {

	/**
	 * ロガーハンドルID
	 */
	protected String handleId;

	/**
	 * ロギングポート
	 */
	protected int remotePort;

	/**
	 * ロギングサーバのアドレス
	 */
	protected String remoteAddress;

	/**
	 * ロギングのソケット
	 */
	protected Socket socket;

	/**
	 * リクエスト開始時間
	 */
	protected long startTime;

	/**
	 * 遠隔メソッド呼び出し用スレッド
	 */
	protected InvokeThread invokeThread;

	/**
	 * 受信用スレッド
	 */
	protected ReceiveThread receiveThread;

	/**
	 * 受信データキュー
	 */
	protected ConcurrentLinkedQueue<Object> dataQueue = new ConcurrentLinkedQueue<>();

	/**
	 * リクエスト
	 */
	protected RmiRequest rmiReq;

	/**
	 * レスポンス
	 */
	protected RmiRespons rmiRes;

	/**
	 * 接続を実行します。
	 */
	protected void doConnect() {

		startTime = System.currentTimeMillis();
		// Cleared so getResponse returns null until the current call finishes.
		rmiRes = null;

		try {

			// The handle, address and port must be known before the socket can be opened.
			createLogger();

			// ロギングサーバに接続
			socket = new Socket(remoteAddress, remotePort);
			ObjectOutputStream objos = new ObjectOutputStream(socket.getOutputStream());
			// The output stream is created and flushed before the ObjectInputStream is built. Java
			// object stream constructors exchange headers, so building the input side first on
			// both ends could block.
			objos.flush();
			objos.writeObject("logger_100");
			objos.flush();
			// reset after each write clears the stream's back-reference cache, so every object is
			// written in full.
			objos.reset();

			objos.writeObject(handleId);
			objos.flush();
			objos.reset();

			ObjectInputStream objis = new ObjectInputStream(socket.getInputStream());

			// 受信スレッド
			receiveThread = new ReceiveThread();
			receiveThread.setLogger(getLogger());
			// The receiver starts before the invoke thread, so log data sent while the call is in
			// progress is captured.
			receiveThread.start(objis);

			// 呼び出しスレッド
			invokeThread = new InvokeThread();
			invokeThread.start();

		} catch (Exception ex) {
			// If setup fails, only the socket is closed here; the error is then passed to
			// exceptionOccurred.
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception ex2) {
					getLogger().error(ex2);
				}
			}
			exceptionOccurred(ex);
		}
	}

	/**
	 * ロガーを作成します。
	 *
	 * @throws Exception 例外
	 */
	protected void createLogger() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfLoggerRMO.class.getName());
		rmiReq.setMethodName(ScfLoggerRMO.Method.createLogger.getMethodName());

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The handle id, address and port are read from the response in this call order.
		handleId = rmiRes.getDataAsString();
		remoteAddress = rmiRes.getDataAsString();
		remotePort = rmiRes.getDataAsInteger();

		getLogger().debug("createLogger:handleId=" + handleId + " remotePort=" + remotePort);
	}

	/**
	 * ロガーを破棄します。
	 *
	 * @throws Exception 例外
	 */
	protected void removeLogger() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfLoggerRMO.class.getName());
		rmiReq.setMethodName(ScfLoggerRMO.Method.removeLogger.getMethodName());
		rmiReq.addData(handleId);

		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	/**
	 * 遠隔メソッドを実行します。
	 */
	protected void rmoteMethodInvoke() {

		try {
			// The request carries the logger handle under key lhId alongside its own data.
			rmiReq.putData("lhId", handleId);
			rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
			// Resources are released before the status is checked, so they are freed whether the
			// call succeeds or fails.
			destruct();

			switch (rmiRes.getStatusId()) {
			case RmiConstants.RSI_true:
				successed();
				break;

			default:
				// A status other than RSI_true is turned into an exception. The generic catch
				// below then runs destruct a second time, which skips logger removal once handleId
				// has been cleared.
				throw new Exception("Invarid rmiRes.statusId=" + rmiRes.getStatusId());
			}

		} catch (ServerException ex) {
			// A ServerException is unwrapped, so exceptionOccurred receives the server-side cause
			// instead of the wrapper.
			Throwable causeThrowable = ex.getCause();
			try {
				destruct();
			} catch (Exception ex2) {
				getLogger().error(ex2);
			}
			exceptionOccurred(causeThrowable);

		} catch (Exception ex) {
			try {
				destruct();
			} catch (Exception ex2) {
				getLogger().error(ex2);
			}
			exceptionOccurred(ex);
		}
	}

	/**
	 * データを受信します。
	 * @param command コマンド
	 * @param data データ
	 * @throws Exception 例外
	 */
	public void dataReceived(int command, Object data) throws Exception {
		// Only the data is queued.
		dataQueue.add(data);
	}

	/**
	 * 正常終了時にコールされます。オーバーライドしてください。
	 */
	protected void successed() {

	}

	/**
	 * 例外発生時にコールされます。
	 * @param throwable 例外
	 */
	protected void exceptionOccurred(Throwable throwable) {
		getLogger().error(throwable);
	}

	/**
	 * リリースします。
	 *
	 * @throws Exception 例外
	 */
	protected void destruct() throws Exception {
		if (socket.isConnected()) {
			try {
				socket.close();
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}

		// handleId is cleared only after removeLogger succeeds. A repeated destruct therefore does
		// not remove the same logger twice.
		if (handleId != null) {
			try {
				removeLogger();
				handleId = null;
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}

		// 受信スレッド
		if (receiveThread != null) {
			receiveThread.stopThread();
			receiveThread = null;
		}

		// The invoke thread is not stopped here, because it stops itself after rmoteMethodInvoke
		// returns.
		invokeThread = null;
	}

	/**
	 * リクエストを取得します。
	 *
	 * @return リクエスト
	 */
	public RmiRequest getRequest() {
		return rmiReq;
	}

	/**
	 * リクエストを設定します。
	 *
	 * @param rmiReq リクエスト
	 */
	public void setRequest(RmiRequest rmiReq) {
		this.rmiReq = rmiReq;
	}

	/**
	 * RMI レスポンスを取得します。
	 *
	 * @return レスポンス
	 * @throws Exception 例外
	 */
	public RmiRespons getResponse() throws Exception {
		return rmiRes;
	}

	/**
	 * 遠隔メソッド呼び出しスレッド
	 */
	class InvokeThread extends BsThread {

		/**
		 * コンストラクタ
		 *
		 * @throws Exception 例外
		 */
		public InvokeThread() throws Exception {
			setPriority(Thread.MIN_PRIORITY);
		}

		@Override
		protected void run2() throws Exception {
			rmoteMethodInvoke();
			stopThread();
		}
	}

	/**
	 * ロギング受信時の処理スレッド
	 */
	class ReceiveThread extends BsThread {

		protected ObjectInputStream objis;

		/**
		 * コンストラクタ
		 *
		 * @throws Exception 例外
		 */
		public ReceiveThread() throws Exception {
			setPriority(Thread.MIN_PRIORITY);
		}

		/**
		 * 受信処理を開始します。
		 *
		 * @param objis オブジェクトストリーム
		 * @throws Exception 例外
		 */
		public void start(ObjectInputStream objis) throws Exception {
			this.objis = objis;
			startThread();
		}

		@Override
		protected void run2() throws Exception {
			int command;
			byte[] dataBytes;

			try {

				// コマンドとデータを受信する。
				command = (int) objis.readObject();
				// Each pass reads one command object followed by its data bytes.
				dataBytes = (byte[]) objis.readObject();
				dataReceived(command, dataBytes);

			} catch (EOFException | SocketException e) {

			} catch (Exception ex) {
				getLogger().error(ex);
				// On any other failure the thread stops and the input stream is closed.
				stopThread();
				try {
					objis.close();
				} catch (Exception ex2) {
					getLogger().error(ex2);
				}
			}
		}
	}

}
