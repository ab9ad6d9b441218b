/*
 * Handles one accepted connection's handshake. It reads a protocol version string from an input
 * stream that accepts only String objects, then branches. "rmix_100" either redirects the client
 * or creates a remote agent for the socket. "logger_100" hands the socket and stream to the
 * server's log handler. Any other value gets a false status and an error message.
 */
package jp.co.talrilia.rmi.server;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.thread.BsThread;
import jp.co.talrilia.rmi.agent.RmiAgentContext;
import jp.co.talrilia.rmi.common.RmiConstants;

class RmiAcceptThread_L2 extends BsThread {

	private RmiAcceptThread acceptThread;
	private Socket socket;

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// コンストラクタ、初期化、ライフサイクル
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public RmiAcceptThread_L2( RmiAcceptThread acceptThread, Socket socket ) throws Exception {
		this.acceptThread = acceptThread;
		this.socket = socket;
		setPriority( Thread.MIN_PRIORITY );
	}

	// --------------------------------　▼実装：Svc

	@Override
	protected void run2() throws Exception {

		// Stop is requested before the blocking reads below, so this thread does one handshake and
		// no more.
		stopThread();

		ObjectInputStream objis = new ObjectInputStream( socket.getInputStream() );

		//クライアントタイプ取得
		// このストリームで受け取るのは文字列のみ（プロトコルバージョン、非同期ロガーのハンドルID）
		objis.setObjectInputFilter( info -> {
			if ( info.serialClass() == null ) {
				return ObjectInputFilter.Status.UNDECIDED;
			}
			return info.serialClass() == String.class ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED;
		} );
		Object protocolVersionOpj = objis.readObject();

		// A client that writes null gives a null version, which matches neither name and takes the
		// unsupported branch.
		String protocolVersion = (String) protocolVersionOpj;
		getLogger().debug( "protocolVersion=" + protocolVersion );

		if ( "rmix_100".equals( protocolVersion ) ) { //RMIX
			clientType_rmixClient( socket );
		} else if ( "logger_100".equals( protocolVersion ) ) { //非同期ロガー
			getLogger().debug( "acceptThread.rmiServer=" + acceptThread.rmiServer );
			getLogger().debug( "acceptThread.rmiServer.logHandler=" + acceptThread.rmiServer.logHandler );
			RmiLogHandler logHandler = acceptThread.rmiServer.logHandler;
			// The same stream is passed on, because a second ObjectInputStream on the socket would
			// expect a new stream header. The String-only filter stays on it.
			logHandler.loggerClientAccepted( socket, objis );
		} else { //非対応
			// On this branch the socket is left open after the reply.
			ObjectOutputStream objos = new ObjectOutputStream( socket.getOutputStream() );
			objos.writeObject( RmiConstants.RSI_false );
			objos.writeObject( "プロトコルバージョン " + protocolVersion + " に対応していません。" );
			objos.flush();
			objos.reset();
		}
	}

	protected void clientType_rmixClient( Socket socket ) throws Exception {

		// リダイレクト？
		BsAddressPort redirectAddressPort = null;
		// With no redirector configured, every rmix client is accepted here.
		RmiRedirector redirector = acceptThread.rmiServer.getRedirector();
		if ( redirector != null ) {
			BsAddressPort remoteAddressPort = BsNetUtil.parseAddressPort( socket.getRemoteSocketAddress().toString() );
			// This server's own local address and port, passed so the redirector can leave them
			// out of its choice.
			BsAddressPort exclusionAddressPort = new BsAddressPort();
			exclusionAddressPort.address = socket.getLocalAddress().getHostAddress();
			exclusionAddressPort.port = socket.getLocalPort();
			redirectAddressPort = redirector.getRedirect( remoteAddressPort.address, exclusionAddressPort );
		}

		/*
		 * レスポンス応答
		 */
		ObjectOutputStream objos = new ObjectOutputStream( socket.getOutputStream() );
		// The output stream is created only after the redirect decision. The first object the
		// client reads is always a status.
		if ( redirectAddressPort == null ) {
			objos.writeObject( RmiConstants.RSI_true );
			// The acceptance is flushed before the agent takes over the socket.
			objos.flush();

			/*
			 * リモートアクセスエージェント作成
			 */

			// コンテキスト
			RmiAgentContext agentContext = new RmiAgentContext();
			// Every connection gets a new context. The agent receives the socket before the server
			// and is registered last.
			RmiRemoteAgent remoteAgent = new RmiRemoteAgent( agentContext );
			remoteAgent.setSocket( socket );
			remoteAgent.setServer( acceptThread.rmiServer );
			acceptThread.rmiServer.addAgent( remoteAgent );

		} else {
			String redirectUrl = redirectAddressPort.address + ":" + redirectAddressPort.port;
			getLogger().debug( "redirectUrl=" + redirectUrl );
			objos.writeObject( RmiConstants.RSI_redirect );
			objos.writeObject( redirectUrl );
			objos.flush();
			socket.close();

		}

	}
}
