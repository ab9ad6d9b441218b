/*
 * Server-side agent for one connection. It attaches a connector: an object-stream connector for a
 * Socket or a non-blocking connector for a SocketChannel. It registers itself as that connector's
 * connection and data handler. Requests run on the server's executor and the response goes back
 * through the connector. Notices run on the calling thread and their result is dropped. A
 * disconnect removes the agent from the server. setServer has to come before any packet is
 * handled.
 */
package jp.co.talrilia.rmi.server;

import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Callable;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.agent.RmiAgentContext;
import jp.co.talrilia.rmi.common.RmiConnectionEventHandler;
import jp.co.talrilia.rmi.common.RmiDataRecieveEventHandler;
import jp.co.talrilia.rmi.connector.RmiConnector;
import jp.co.talrilia.rmi.connector.RmiNonBlockingConnector;
import jp.co.talrilia.rmi.connector.RmiObjectStreamConnector;
import jp.co.talrilia.rmi.model.RmiNetConfig;
import jp.co.talrilia.rmi.model.RmiPacket;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.common.RmiConstants;

public class RmiRemoteAgent extends BsLoggableObject implements RmiAgent, RmiConnectionEventHandler, RmiDataRecieveEventHandler {

	protected RmiServer rmixServer;

	protected RmiAgentContext agentContext;

	protected RmiConnector rmixConnector;

	public RmiRemoteAgent( RmiAgentContext agentContext ) throws Exception {

		// コンテキスト
		this.agentContext = agentContext;
		// The last heartbeat time starts at the accept time, so heartbeat age is measured from
		// acceptance.
		agentContext.acceptDatetime = System.currentTimeMillis();
		agentContext.lastHertBeatTime = agentContext.acceptDatetime;
	}

	// --------------------------------　▼実装：Agent

	public int getAgentId() {
		// Hash codes are not unique, so two agents can share an id.
		return hashCode();
	}

	public RmiAgentContext getContext() {
		return agentContext;
	}

	public boolean isOpen() throws Exception {
		// Reports open whatever the connector's state.
		return true;
	}

	public RmiRespons invoke( RmiRequest rmiReq ) throws Exception {
		// Delegates to the server's invoker and needs setServer to have been called.
		RmiRespons rmiRes = rmixServer.getRmoInvoker().executeRequest( this, rmiReq );
		return rmiRes;
	}

	// --------------------------------　▼ソケット初期化

	/*
	 * SocketChannelで接続された際の初期化
	 */
	public void setSocketChannel( SocketChannel socketChannel ) throws Exception {

		// Each connection gets fresh default settings.
		RmiNetConfig netConfig = new RmiNetConfig();
		RmiNonBlockingConnector nonBlockingConnector = new RmiNonBlockingConnector();
		nonBlockingConnector.setNetConfig( netConfig );
		nonBlockingConnector.setConnectionEventListener( this );
		nonBlockingConnector.setDataRecieveEventHandler( this );
		// The field is set and both handlers registered before connect, so events raised during
		// connect find them.
		rmixConnector = nonBlockingConnector;
		nonBlockingConnector.connect( socketChannel );
	}

	/*
	 * Socketで接続された際の初期化
	 */
	public void setSocket( Socket socket ) throws Exception {

		RmiNetConfig netConfig = new RmiNetConfig();
		RmiObjectStreamConnector objectStreamConnector = new RmiObjectStreamConnector();
		objectStreamConnector.setNetConfig( netConfig );
		objectStreamConnector.setConnectionEventListener( this );
		objectStreamConnector.setDataRecieveEventHandler( this );
		rmixConnector = objectStreamConnector;
		// Same order as the channel case: handlers and field first, socket last.
		objectStreamConnector.setSocket( socket );
	}

	// --------------------------------　▼実装：connectionEventHandler

	public void connected( RmiConnector rmixConnector ) throws Exception {
	}

	public void disconnected( RmiConnector rmixConnector, Object operator ) throws Exception {
		// The operator argument is not used.
		rmixServer.removeAgent( this, "disconnected" );
	}

	// --------------------------------　▼実装：DataRecieveEventHandler

	public void dataRecieved( RmiPacket rmixPacket ) {

		// Packet types other than request and notice are ignored.
		switch ( rmixPacket.getPacketType() ) {

			case RmiConstants.PTI_request: { // リクエスト
				RmiRequest rmiReq = (RmiRequest) rmixPacket;
				// 別スレッドで実行し、応答を返信する
				InvokeTask invokeTask = new InvokeTask( rmiReq );
				// Runs off the receiving thread. The returned Future is dropped, so an exception
				// in the task stays inside that Future.
				rmixServer.executorService.submit( invokeTask );
				break;
			}
			case RmiConstants.PTI_notice: { // 通知
				RmiRequest rmiReq = (RmiRequest) rmixPacket;
				try {
					// The response is discarded, and any exception is only logged.
					invoke( rmiReq );
				} catch ( Exception ex ) {
					getLogger().error( ex );
				}
				break;
			}
		}
	}

	// --------------------------------　▼ライフサイクル

	/**
	 * 接続を閉じて開放する
	 */
	public void close() throws Exception {
		getLogger().info( "destructing... : agentId=" + getAgentId() );
		// The connector is cleared even if close fails, so a second call only logs.
		if ( rmixConnector != null ) {
			try {
				rmixConnector.close( this );
			} catch ( Exception ex ) {
				getLogger().error( ex );
			}
			rmixConnector = null;
		}
	}

	public RmiConnector getConnector() {
		return rmixConnector;
	}

	// --------------------------------　▼accessor

	public RmiServer getServer() {
		return rmixServer;
	}

	public void setServer( RmiServer rmixServer ) {
		this.rmixServer = rmixServer;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 内部クラス　非同期実行用タスク
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	class InvokeTask implements Callable< Object > {

		protected RmiRequest rmiReq;

		public InvokeTask( RmiRequest rmiReq ) {
			this.rmiReq = rmiReq;
		}

		/**
		 * Reads the agent's connector when the task runs, not when it was submitted.
		 */
		public Object call() throws Exception {
			RmiRespons rmiRes = invoke( rmiReq );
			rmixConnector.sendRespons( rmiRes );
			return null;
		}

	}
}
