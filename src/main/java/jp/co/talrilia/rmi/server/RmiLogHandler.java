package jp.co.talrilia.rmi.server;

import java.io.ObjectInputStream;
import java.net.Socket;
import java.util.EventListener;

/**
 * <pre>
 *
 * ロガークライアント受付ハンドラ
 *
 * </pre>
 *
 */
public interface RmiLogHandler extends EventListener {

	/**
	 *
	 * ロガークライアントを受付
	 *
	 * @param socket
	 * @param objis
	 * @throws Exception
	 */
	public void loggerClientAccepted( Socket socket, ObjectInputStream objis ) throws Exception;

}
