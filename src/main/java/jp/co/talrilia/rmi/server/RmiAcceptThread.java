/*
 * Accepts server connections. startAccept binds a ServerSocket, logs the bound address, then
 * starts this thread. Each run2 call blocks for one client and hands the socket to a new
 * RmiAcceptThread_L2. That thread reads rmiServer from this object.
 */
package jp.co.talrilia.rmi.server;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.thread.BsThread;

/**
 * <pre>
 * コントローラ実行サーバー
 * サーバースレッド
 * </pre>
 * 
 */
public class RmiAcceptThread extends BsThread {

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// インスタンスメンバー
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	// --------------------------------	▼基本情報

	/**
	 * サーバインスタンス
	 */
	protected RmiServer rmiServer;

	// --------------------------------	▼その他

	/**
	 * リクエスト要求待ちソケット
	 */
	public ServerSocket serverSocket;

	/**
	 * The address the server socket is bound to, used in the startup log.
	 */
	public InetAddress inetAddress;

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// コンストラクタ、初期化、ライフサイクル
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public RmiAcceptThread( RmiServer rmixServer ) throws Exception {
		this.rmiServer = rmixServer;
		setPriority( Thread.MIN_PRIORITY );
	}

	public void startAccept( String hostAddress, int port, int backlogCount ) throws Exception {

		// With an empty host, the first local address is used. An empty address list throws
		// IndexOutOfBoundsException.
		if ( !BsStringUtil.isEmpty( hostAddress ) ) {
			//アドレスを指定して作成
			inetAddress = InetAddress.getByName( hostAddress );
			// backlogCount limits the queue of connections not yet accepted. With port 0 the
			// system picks a port, and the log below prints the real one.
			serverSocket = new ServerSocket( port, backlogCount, inetAddress );
		} else {
			//ローカルアドレスリストから取得
			List<InetAddress> localHostAddressList = BsNetUtil.getLocalHostAddressList();
			inetAddress = localHostAddressList.get( 0 );
			serverSocket = new ServerSocket( port, backlogCount, inetAddress );
		}

		getLogger().info( "accept started." );
		getLogger().info( "localHostAddress=" + inetAddress.getHostAddress() );
		getLogger().info( "localHostName=" + inetAddress.getHostName() );
		getLogger().info( "localPort=" + serverSocket.getLocalPort() );
		getLogger().info( "backlog=" + backlogCount );

		// Started only after the socket is bound, so run2 never sees a null serverSocket.
		startThread();
	}

	// --------------------------------　▼実装：Svc

	@Override
	protected void run2() throws Exception {

		// Blocks until a client connects. The handshake runs on its own thread, so accept is
		// called again without waiting for it.
		Socket socket = serverSocket.accept();
		RmiAcceptThread_L2 acceptThread_L2 = new RmiAcceptThread_L2( this, socket );
		// The handshake thread shares this thread's logger.
		acceptThread_L2.setLogger( getLogger() );
		acceptThread_L2.startThread();
	}

}
