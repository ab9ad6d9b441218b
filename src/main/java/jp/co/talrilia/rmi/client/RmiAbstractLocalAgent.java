/*
 * Base class for local agents that handles status checking and default callbacks. Each instance
 * reports its own hash code as its agent id and owns one agent context. Subclasses supply invoke
 * and pass each response through checkResponsStatus. The connection and data-receive callbacks do
 * nothing here, so subclasses override only the ones they need.
 */
package jp.co.talrilia.rmi.client;

import java.rmi.ServerException;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.rmi.agent.RmiAgentContext;
import jp.co.talrilia.rmi.common.RmiConnectionEventHandler;
import jp.co.talrilia.rmi.common.RmiDataRecieveEventHandler;
import jp.co.talrilia.rmi.connector.RmiConnector;
import jp.co.talrilia.rmi.model.RmiPacket;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.common.RmiConstants;

public abstract class RmiAbstractLocalAgent extends BsLoggableObject implements RmiLocalAgent,
		RmiConnectionEventHandler, RmiDataRecieveEventHandler {
	/**
	 * Created with the agent and returned by getContext; subclasses fill it in.
	 */
	protected RmiAgentContext agentContext = new RmiAgentContext();

	@Override
	public int getAgentId() {
		return hashCode();
	}

	@Override
	public RmiAgentContext getContext() {
		return agentContext;
	}

	@Override
	public abstract RmiRespons invoke(RmiRequest rmiReq) throws Exception;

	/**
	 * Returns only when the status equals RSI_true. RSI_exception throws a ServerException naming
	 * the requested class and method, wrapping the carried exception when there is one. Any other
	 * status throws one quoting the status id.
	 */
	protected void checkResponsStatus(RmiRequest rmiReq, RmiRespons rmiRes) throws Exception {
		if (rmiRes.getStatusId() == RmiConstants.RSI_true) {
			return;
		} else if (rmiRes.getStatusId() == RmiConstants.RSI_exception) {
			Exception causeException = rmiRes.getException();

			String msg = new StringBuilder("Exception occurred on '").append(rmiReq.getClassName())
					.append(".").append(rmiReq.getMethodName()).append("()'").toString();
			if (causeException != null) {
				throw new ServerException(msg, causeException);
			} else {
				throw new ServerException(msg);
			}
		} else {
			throw new ServerException(
					new StringBuilder("Unknown respons statusId:").append(rmiRes.getStatusId())
							.toString());
		}
	}

	@Override
	public void connected(RmiConnector rmixConnector) throws Exception {
	}

	@Override
	public void disconnected(RmiConnector rmixConnector, Object operator) throws Exception {
	}

	@Override
	public void dataRecieved(RmiPacket rmixPacket) {
	}
}
