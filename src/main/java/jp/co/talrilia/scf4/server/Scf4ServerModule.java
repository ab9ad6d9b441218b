/*
 * Keeps a database record of each RMI client connection served by the shared RMI server. init
 * attaches an agent event handler and a redirector to the server held by ScfServerContainer, start
 * closes out rows still online from an earlier run, and end detaches the handler. When a remote
 * agent passes its first status check a connection row is inserted, keyed by the agent's hashCode,
 * and on removal that key finds the row again so its disconnect time can be set.
 */
package jp.co.talrilia.scf4.server;

import java.net.Socket;
import java.util.Calendar;
import java.util.List;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.runtime.BsRuntimeContext;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.connector.RmiObjectStreamConnector;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.server.RmiAcceptThread;
import jp.co.talrilia.rmi.server.RmiAgentEventHandler;
import jp.co.talrilia.rmi.server.RmiRemoteAgent;
import jp.co.talrilia.rmi.server.RmiServer;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.scf4.dao.ScfConnectionDAO;
import jp.co.talrilia.scf4.model.ScfConnection;

public class Scf4ServerModule extends ScfAbstractServerModule {

	/**
	 * One handler instance is kept so that end removes exactly the object init added.
	 */
	RmiAgentEventHandlerImpl rmiAgentEventHandler =  new RmiAgentEventHandlerImpl();

	@Override
	public void init() throws Exception {

		// Without an RMI server module nothing is registered, and end and resolveRmiOnline skip
		// their work the same way.
		if (ScfServerContainer.getInstance().rmiServerModule != null) {
			RmiServer rmiServer = ScfServerContainer.getInstance().rmiServerModule.getServer();
			rmiServer.addAgentEventHandler(rmiAgentEventHandler);


			// リダイレクター
			ScfRmiRedirctor rmiRedirctor = new ScfRmiRedirctor();
			// From here on the server asks ScfRmiRedirctor, which looks up redirect rows by the
			// caller's address.
			rmiServer.setRedirector(rmiRedirctor);
		}

	}

	@Override
	public void start() throws Exception {
		resolveRmiOnline();
	}

	@Override
	public void end() throws Exception {
		if (ScfServerContainer.getInstance().rmiServerModule != null) {
			ScfServerContainer.getInstance().rmiServerModule.getServer().removeAgentEventHandler(rmiAgentEventHandler);
		}
	}

	/**
	 * RMIサーバ接続中情報のreset (IPとポートが一致するもの、未切断のものをすべてreset)
	 * @throws Exception
	 */
	protected void resolveRmiOnline() throws Exception {
		if (ScfServerContainer.getInstance().rmiServerModule == null) {
			return ;
		}

		RmiServer rmiServer = ScfServerContainer.getInstance().rmiServerModule.getServer();

		RmiAcceptThread acceptThread = rmiServer.acceptThread;
		// The listening socket's address and port pick out this server's rows, so if the accept
		// thread or its socket is absent no rows are touched.
		if (acceptThread == null || acceptThread.serverSocket == null) {
			return;
		}

		String locaHostAddress = acceptThread.serverSocket.getInetAddress().getHostAddress();
		int localPort = acceptThread.serverSocket.getLocalPort();


		try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance().getSessionFactoryMain().createSession(this)) {
			getLogger().info("RMI接続中リストを抽出中... locaHostAddress=" + locaHostAddress + " localPort=" + localPort);
			List<ScfConnection> scfConnectionList = ScfConnectionDAO.getInstance().getListByOnline(dtsSession, locaHostAddress, localPort);
			getLogger().info("RMI接続中件数=" + scfConnectionList.size());
			if (!BsCollectionUtil.isEmpty(scfConnectionList)) {
				Calendar now = BsTimeUtil.createCalendar();
				String nowStr = BsTimeUtil.toString(now, "yyyy/MM/dd HH:mm:ss");

				for (ScfConnection scfConnection : scfConnectionList) {
					// The real disconnect time is unknown, so the accept time is reused as the
					// disconnect time and the note carries this restart time; a row accepted at
					// 09:00 is closed at 09:00 with a note holding the current time.
					scfConnection.disconnectDatetime = scfConnection.acceptDatetime;
					scfConnection.note = "切断日時不明:該当APサーバの再起動日時=" + nowStr;
				}
				ScfConnectionDAO.getInstance().putEntityCollection(dtsSession, scfConnectionList);
				// Commit runs only when at least one row was changed; with an empty list the
				// try-with-resources just closes the session.
				dtsSession.commit();
			}

		} catch (Exception e) {
			throw e;
		}

	}


	class RmiAgentEventHandlerImpl implements RmiAgentEventHandler {

		@Override
		public void agentAdded(RmiAgent agent) throws Exception {
		}

		/**
		 * 接続断の場合は、切断日時を設定をする。
		 */
		@Override
		public void agentRemoved(RmiAgent agent) throws Exception {



			DtsSessionFactory sessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactoryMain();

			DtsSession dtsSession = sessionFactory.createSession(this);
			try {
				// The agent's hashCode is the key that firstStatusChecked stored, so this finds
				// the row inserted for this same agent.
				ScfConnection connection = ScfConnectionDAO.getInstance().getByAgentHashCode(dtsSession, agent.hashCode());
				connection.disconnectDatetime = BsTimeUtil.createCalendar();
				ScfConnectionDAO.getInstance().putEntity(dtsSession, connection);
				dtsSession.commit();
			} catch (Exception e) {
				throw e;
			} finally {
				dtsSession.desturuct();
			}
		}
		@Override
		public void firstStatusChecked(RmiAgent agent) throws Exception {

			// The casts expect a remote agent backed by an object-stream connector; any other kind
			// raises ClassCastException here.
			RmiRemoteAgent rmiRemoteAgent = (RmiRemoteAgent)agent;



			// localPort ～ remotePort

			ScfConnection connection = new ScfConnection();

			// The accept time comes from the agent's context, not from the clock at this check.
			connection.acceptDatetime = BsTimeUtil.toCalendar(rmiRemoteAgent.getContext().acceptDatetime);
			connection.agentHashCode = agent.hashCode();

			RmiObjectStreamConnector connector = (RmiObjectStreamConnector)rmiRemoteAgent.getConnector();

			Socket socket = connector.getSocket();


			connection.localHostAddress = socket.getLocalAddress().getHostAddress();
			connection.localHostName = socket.getLocalAddress().getHostName();
			connection.localPort = socket.getLocalPort();

			// Remote address and port are parsed out of the text form of the socket's remote
			// address and stored as separate fields.
			BsAddressPort remoteAddressPort = BsNetUtil.parseAddressPort(socket.getRemoteSocketAddress().toString());
			connection.remoteHostAddress = remoteAddressPort.address;
			connection.remotePort = remoteAddressPort.port;

			BsRuntimeContext runtimeContext = rmiRemoteAgent.getContext().getRuntimeContext();
			copyToClientConnection(runtimeContext, connection);

			DtsSessionFactory sessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactoryMain();

			DtsSession dtsSession = sessionFactory.createSession(this);
			try {




				ScfConnectionDAO.getInstance().putEntity(dtsSession, connection);
				dtsSession.commit();
			} catch (Exception e) {
				throw e;
			} finally {
				dtsSession.desturuct();
			}

		}

		@Override
		public void invokeException(RmiRmoArgument arg, Throwable throwable) throws Exception {
		}

	}


	/**
	 * Reads six Java system properties (version, OS name, OS version, architecture, user name and
	 * working directory) from the agent's runtime context; a missing property leaves its field
	 * null, as Properties.getProperty returns.
	 */
	public void copyToClientConnection(BsRuntimeContext runtimeContext, ScfConnection scfConnection) {
		scfConnection.javaVersion = runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.java_version.value);
		scfConnection.osName = runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.os_name.value);
		scfConnection.osVersion = runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.os_version.value);
		scfConnection.osArch = runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.os_arch.value);
		scfConnection.userName = runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.user_name.value);
		scfConnection.userDir = runtimeContext.getSystemProperties().getProperty(BsJavaConstants.SysKey.user_dir.value);

	}

}
