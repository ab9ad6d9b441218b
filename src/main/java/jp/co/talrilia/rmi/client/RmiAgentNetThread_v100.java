/*
 * Reads the server's answer to the connection handshake on an open socket. On acceptance, it wraps
 * the socket in an RmiObjectStreamConnector that reports events and data back to the agent,
 * installs it, and sends the first-status request. A redirect rewrites the current address. A
 * refusal, a redirect or an unknown command throws, so the caller's retry handling decides what
 * happens next.
 */
package jp.co.talrilia.rmi.client;

import java.io.ObjectInputStream;
import java.net.Socket;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.rmi.connector.RmiObjectStreamConnector;
import jp.co.talrilia.rmi.model.RmiNetConfig;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.rmo.ScfHandleRMO;
import jp.co.talrilia.rmi.common.RmiConstants;

class RmiAgentNetThread_v100 extends BsLoggableObject {

	RmiAgentNetThread rmiAgentNetThread;
	Socket socket;
	RmiAgentNet rmiAgentNet;
	RmiNetConfig rmiNetConfig;

	public RmiAgentNetThread_v100(RmiAgentNetThread rmiAgentNetThread, Socket socket)
			throws Exception {
		this.rmiAgentNetThread = rmiAgentNetThread;
		this.socket = socket;
		this.rmiAgentNet = rmiAgentNetThread.rmiAgentNet;
		this.rmiNetConfig = rmiAgentNetThread.rmiNetConfig;
	}

	protected void doConnectL2() throws Exception {

		ObjectInputStream objis = new ObjectInputStream(socket.getInputStream());
		// The first object read must be an Integer command, or the cast fails the attempt.
		int command = (Integer) objis.readObject();

		if (command == RmiConstants.RSI_true) {
			// accepted
			RmiObjectStreamConnector objectStreamConnector = new RmiObjectStreamConnector();
			objectStreamConnector.setNetConfig(rmiNetConfig);
			objectStreamConnector.setConnectionEventListener(rmiAgentNet);
			objectStreamConnector.setDataRecieveEventHandler(rmiAgentNet);
			objectStreamConnector.setSocket(socket);

			// Must be installed before checkFirstStatus, because that request goes through
			// rmiAgentNet.invoke, which sends on this connector.
			rmiAgentNet.connector = objectStreamConnector;

			checkFirstStatus();
		} else if (command == RmiConstants.RSI_redirect) {
			// redirected to another host
			String redirectUrl = (String) objis.readObject();
			getLogger().debug(new StringBuilder("redirectUrl=").append(redirectUrl).toString());

			BsAddressPort remoteHostAddressPort = rmiNetConfig.currentRemoteHostAddressPort;
			BsAddressPort redirectAddressPort = BsNetUtil.parseAddressPort(redirectUrl);
			// Changes the shared current address object in place, so the next attempt in
			// doConnectL1 connects to the redirect target.
			remoteHostAddressPort.address = redirectAddressPort.address;
			remoteHostAddressPort.port = redirectAddressPort.port;

			socket.close();

			throw new Exception(new StringBuilder("redirectUrl=").append(redirectUrl).toString());
		} else if (command == RmiConstants.RSI_false) {
			// refused
			String reason = (String) objis.readObject();
			throw new Exception(reason);
		} else {
			throw new Exception(new StringBuilder("command=").append(command).toString());
		}

	}

	protected boolean checkFirstStatus() throws Exception {
		getLogger().info("初期ステイタスを確認中です...");

		// Sends the runtime context, domain code and password, in that order, to ScfHandleRMO's
		// checkFirstStatus method.
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfHandleRMO.class.getName());
		rmiReq.setMethodName("checkFirstStatus");
		rmiReq.addData(AfbApplication.getInstance().getRuntimeContext());
		rmiReq.addData(rmiAgentNet.domainCode);
		rmiReq.addData(rmiAgentNet.password);

		RmiRespons rmiRes = rmiAgentNet.invoke(rmiReq);

		if (rmiRes.getStatusId() == RmiConstants.RSI_true) {
			getLogger().info(
					new StringBuilder("rmiRes.getStatus()=").append(rmiRes.getStatusId())
							.toString());
		} else if (rmiRes.getStatusId() == RmiConstants.RSI_false) {
			getLogger().info("connection max over!");
		}

		// The response data, read as an integer, becomes the remote agent id.
		rmiAgentNet.setRemoteAgentId(rmiRes.getDataAsInteger());
		getLogger().info(
				new StringBuilder("rmiRemoteAgentId=").append(rmiAgentNet.getRemoteAgentId())
						.toString());

		// Always returns true when it completes; failures surface as exceptions from invoke.
		return true;
	}
}
