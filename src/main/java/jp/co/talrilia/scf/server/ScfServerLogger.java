package jp.co.talrilia.scf.server;

import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;

/**
 * サーバーロガー
 * 
 */
public class ScfServerLogger implements BsLogger {

	/**
	 * ハンドルID
	 */
	private String handleId;

	/**
	 * ハンドルID
	 * @return handleId ハンドルID。
	 */
	public String getHandleId() {
		return handleId;
	}

	/**
	 * ソケットマップ
	 */
	private Map<Socket, ObjectOutputStream> socketMap
		= new HashMap<Socket, ObjectOutputStream>();

	/**
	 * ログレベル
	 */
	private BsLogConstants.LogLevel logLevel = BsLogConstants.LogLevel.INFO;

	/**
	 * Bindログ
	 */
	private BsLogger bindLogger;

	/**
	 * コンストラクタ
	 * @param handle ハンドルID
	 * @throws Exception 例外
	 */
	public ScfServerLogger(String handle) throws Exception {
		this.handleId = handle;
	}

	/**
	 * ソケット登録
	 * @param socket ソケット
	 * @throws Exception 例外
	 */
	public void addSocket(Socket socket) throws Exception {
		ObjectOutputStream objos = new ObjectOutputStream(socket.getOutputStream());
		// The flush sends the stream header right away, so the client side can open its
		// ObjectInputStream without blocking.
		objos.flush();
		socketMap.put(socket, objos);
	}

	/**
	 * ソケット削除
	 * @param socket ソケット
	 * @return true：成功、false：失敗
	 * @throws Exception 例外
	 */
	public boolean removeSocket(Socket socket) throws Exception {
		// socketMap becomes null after destruct, so removal after destruct returns false and logs
		// a warning.
		if (socketMap != null) {
			if (socketMap.remove(socket) != null) {
				return true;
			}
		} else {
			BsLogUtil.warning("socketMap=" + socketMap);
		}
		return false;
	}

	/**
	 * データ送信
	 * @param command コマンド
	 * @param dataBytes バイトデータ
	 * @throws Exception 例外
	 */
	protected void sendData(int command, byte[] dataBytes) throws Exception {

		// The loop iterates over a copy, so a socket removed by a failed send does not disturb
		// the iteration.
		for (Iterator iterator = new HashMap<Socket, ObjectOutputStream>(socketMap).entrySet().iterator(); iterator.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			Socket socket = (Socket)mapEntry.getKey();
			ObjectOutputStream objos = (ObjectOutputStream) mapEntry.getValue();

			try {
				sendData(socket, objos, command, dataBytes);
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}

		}

	}

	/**
	 * データ送信
	 * @param socket ソケット
	 * @param objos オブジェクトストリーム
	 * @param command コマンド
	 * @param dataBytes バイトデータ
	 * @throws Exception 例外
	 */
	protected void sendData(Socket socket, ObjectOutputStream objos, int command, byte[] dataBytes) throws Exception {
			// The flush runs before the closed check, so it throws on a broken stream before the
			// socket is ever removed.
			objos.flush();
			if (socket.isClosed()) {
				return;
			}
		try {
			// Each message is the command object followed by the byte array; readers must read
			// them in this order.
			objos.writeObject(command);
			objos.flush();
			// reset drops the stream's back-reference table, so a repeated array is written again
			// in full instead of as a reference to its first copy.
			objos.reset();

			objos.writeObject(dataBytes);
			objos.flush();
			objos.reset();
		} catch (Exception ex) {
			BsLogUtil.error(ex);
			try {
				// A failed send removes the socket. When called from the loop above, the loop
				// iterates over a copy of the map.
				removeSocket(socket);
			} catch (Exception e2) {
				BsLogUtil.error(e2);
			}
		}


	}

	/**
	 * データ送信
	 * @param command コマンド
	 * @param data ログデータ
	 */
	protected void sendData(int command, Object data) {
		try {

			byte[] dataBytes = ScfServerLogger.toByteArray(data);
			sendData(command, dataBytes);

		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
	}

	/**
	 * データ送信
	 * @param logLevelWk ログレベル
	 * @param log ログデータ
	 */
	public void sendData(BsLogConstants.LogLevel logLevelWk, Object log) {

		// A lower id means a more severe level, so a message is sent only when its id is at or
		// below the configured threshold.
		if (logLevelWk.id <= this.logLevel.id) {
			sendData(logLevelWk.id, BsLogUtil.convertMessage(log));
		}

	}

	/**
	 * ログをバイト化
	 * @param data ログ
	 * @return バイト配列
	 * @throws Exception 例外
	 */
	public static byte[] toByteArray(Object data) throws Exception {

		byte[] bytes = null;

		if (data != null) {
			bytes = data.toString().getBytes(BsConstants.charset);
		} else {
			// A null log is sent as an empty array instead of failing.
			bytes = new byte[0];
		}

		return bytes;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#getName()
	 */
	/**
	 * getName。
	 * @return String 文字列。
	 */
	public String getName() {
		return this.getClass().getName();
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#setLogLevel(jp.co.talrilia.base.log.BsLogConstants.LogLevel)
	 */
	/**
	 * setLogLevel。
	 * @param logLevel ログレベル 。
	 */
	public void setLogLevel(BsLogConstants.LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#getLogLevel()
	 */
	/**
	 * getLogLevel。
	 * @return LogLevel logLevel プロパティ。
	 */
	public BsLogConstants.LogLevel getLogLevel() {
		return logLevel;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#fatal(java.lang.Object)
	 */
	/**
	 * fatal。
	 * @param log ログのメッセージ文字列。
	 */
	public void fatal(Object log) {
		// Every message is always written to the local log first, whatever the level, and is sent
		// to clients only if it passes the level filter.
		BsLogUtil.fatal(log);
		sendData(BsLogConstants.LogLevel.FATAL, log);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#error(java.lang.Object)
	 */
	/**
	 * error。
	 * @param log ログのメッセージ文字列。
	 */
	public void error(Object log) {
		BsLogUtil.error(log);
		sendData(BsLogConstants.LogLevel.ERROR, log);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#warning(java.lang.Object)
	 */
	/**
	 * warning。
	 * @param log ログのメッセージ文字列。
	 */
	public void warning(Object log) {
		BsLogUtil.warning(log);
		sendData(BsLogConstants.LogLevel.WARN, log);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#info(java.lang.Object)
	 */
	/**
	 * info。
	 * @param log ログのメッセージ文字列。
	 */
	public void info(Object log) {
		BsLogUtil.info(log);
		sendData(BsLogConstants.LogLevel.INFO, log);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#debug(java.lang.Object)
	 */
	/**
	 * debug。
	 * @param log ログのメッセージ文字列。
	 */
	public void debug(Object log) {
		BsLogUtil.debug(log);
		sendData(BsLogConstants.LogLevel.DEBUG, log);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#trace(java.lang.Object)
	 */
	/**
	 * trace。
	 * @param log ログのメッセージ文字列。
	 */
	public void trace(Object log) {
		BsLogUtil.trace(log);
		sendData(BsLogConstants.LogLevel.TRACE, log);
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLogger#bind(jp.co.talrilia.base.log.BsLogger)
	 */
	/**
	 * デフォルトのロガーとのbindをおこなう。
	 * @param logger 文字列の標準出力ロガー。
	 */
	public void bind(BsLogger logger) {
		// The bound logger is only stored here.
		this.bindLogger = logger;
	}

	/**
	 * 破棄
	 * @throws Exception 例外
	 */
	public void destruct() throws Exception {

		BsLogUtil.debug("ScfServerLogger#destruct:handleId=" + handleId);

		//クライアント切断
		for (Iterator iterator = socketMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			Socket socket = (Socket)mapEntry.getKey();
			try {
				socket.close();
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		}
		socketMap.clear();
		// After this the logger cannot send or register sockets; addSocket and sendData would fail
		// on the null map.
		socketMap = null;
	}
}
