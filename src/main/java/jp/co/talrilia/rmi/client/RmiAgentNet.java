/*
 * Sends requests to a remote peer over a socket connector and runs requests that arrive from that
 * peer. open starts an RmiAgentNetThread, which connects, installs the connector and sets the open
 * flag through setOpen. invoke sends through that connector and checks the returned status.
 * disconnected clears the flag and calls open again, and close releases the connector and timer.
 */
package jp.co.talrilia.rmi.client;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Timer;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.rmi.connector.RmiConnector;
import jp.co.talrilia.rmi.model.RmiNetConfig;
import jp.co.talrilia.rmi.model.RmiPacket;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.server.RmiRmoInvoker;
import jp.co.talrilia.rmi.common.RmiConstants;

public class RmiAgentNet extends RmiAbstractLocalAgent implements Serializable {

	private static final long serialVersionUID = 8513803573230772014L;

	protected RmiNetConfig netConfig;

	protected RmiConnector connector;

	/**
	 * Set from the integer returned by the first-status check after connecting.
	 */
	protected int remoteAgentId;

	public String domainCode;

	public String password;

	protected RmiRmoInvoker rmoInvoker;

	protected Timer timer;

	protected RmiAgentNetThread clientNetThread;

	protected boolean isOpen;

	/**
	 * Replaced on every invoke, so it holds the time the last outgoing request began.
	 */
	public Calendar latestRequestTime = BsTimeUtil.createCalendar();

	public RmiNetConfig getNetConfig() {
		return netConfig;
	}

	public void setNetConfig(RmiNetConfig netConfig) {
		this.netConfig = netConfig;
	}

	@Override
	public RmiRespons invoke(RmiRequest rmiReq) throws Exception {
		latestRequestTime = BsTimeUtil.createCalendar();

		// Needs a connector installed by a successful connect; close sets it back to null.
		RmiRespons rmiRes = connector.sendRequest(rmiReq);

		checkResponsStatus(rmiReq, rmiRes);

		return rmiRes;
	}

	@Override
	public void open() throws Exception {
		getLogger().debug(new StringBuilder("disconnected:open.isOpen()=").append(isOpen()).toString());
		if (isOpen()) {
			getLogger().info(
					new StringBuilder("RmiNetConfig(hashCode").append(hashCode())
							.append(") は既に接続を完了してます。").toString());
			return;
		}

		// The thread is built once and reused, so later opens restart the same thread object.
		if (clientNetThread == null) {
			clientNetThread = new RmiAgentNetThread(this);
		}

		clientNetThread.startThread();
	}

	@Override
	public boolean isOpen() throws Exception {
		return isOpen;
	}

	public void setOpen(boolean isOpen) throws Exception {
		this.isOpen = isOpen;
		// Creates the invoker lazily, so it exists once the connection is open and dataRecieved
		// can dispatch incoming packets.
		if (rmoInvoker == null) {
			rmoInvoker = new RmiRmoInvoker();
		}
	}

	@Override
	public void close() throws Exception {
		setOpen(false);
		if (connector != null) {
			try {
				connector.close(this);
			} catch (Exception ex) {
				// A failure while closing is only logged; the connector is still dropped and the
				// timer still cancelled.
				getLogger().error(ex);
			}
			connector = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void disconnected(RmiConnector rmixConnector, Object operator) throws Exception {

		isOpen = false;

		getLogger().debug(
				new StringBuilder("disconnected:rmixConnector=").append(
						rmixConnector.getClass().getCanonicalName()).toString());
		getLogger().info("ソケット接続が切断されました。");
		getLogger().debug(
				new StringBuilder("disconnected:operator.hashCode()=").append(operator.hashCode())
						.toString());
		getLogger().debug(
				new StringBuilder("disconnected:this.hashCode()=").append(this.hashCode())
						.toString());
		// Reconnects only when the operator's hash code differs from this agent's; a disconnect
		// reported with this agent as operator leaves it closed.
		if (operator.hashCode() != hashCode()) {
			open();
		}
	}

	@Override
	public void dataRecieved(RmiPacket rmixPacket) {
		switch (rmixPacket.getPacketType()) {
		// Request packets run locally and the result goes back over the connector. Notice packets
		// run the same way with nothing sent back. Other types are ignored, and failures are
		// logged rather than rethrown.
		case RmiConstants.PTI_request: {
			// request that expects a response
			RmiRequest rmiReq = (RmiRequest) rmixPacket;

			try {
				RmiRespons rmiRes = rmoInvoker.executeRequest(this, rmiReq);
				connector.sendRespons(rmiRes);
			} catch (Exception ex) {
				getLogger().error(ex);
			}
			break;
		}
		case RmiConstants.PTI_notice: {
			// request without a response
			RmiRequest rmiReq = (RmiRequest) rmixPacket;

			try {
				rmoInvoker.executeRequest(this, rmiReq);
			} catch (Exception ex) {
				getLogger().error(ex);
			}
			break;
		}
		default:
			break;
		}
	}

	public int getRemoteAgentId() {
		return remoteAgentId;
	}

	public void setRemoteAgentId(int remoteAgentId) {
		this.remoteAgentId = remoteAgentId;
	}
}
