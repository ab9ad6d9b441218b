/*
 * Carries one remote-method call's agent, request and response, on top of a session argument.
 * Setting the agent also makes the agent's user the owner of the argument.
 */
package jp.co.talrilia.rmi.model;

import java.io.Serializable;

import jp.co.talrilia.datasource.DtsSessionArgument;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.agent.RmiAgentContext;

public class RmiRmoArgument extends DtsSessionArgument implements Serializable, Cloneable {

	private static final long serialVersionUID = -8797993126616819439L;

	protected RmiAgent rmiAgent;

	protected RmiRequest rmiRequest;

	protected RmiRespons rmiRespons;

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセサ
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public RmiAgent getAgent() {
		return rmiAgent;
	}

	/**
	 * The agent must be non-null and have a context. The field is assigned before the context is
	 * read, so it stays set if reading the owner fails.
	 */
	public void setAgent( RmiAgent rmiAgent ) throws Exception {
		this.rmiAgent = rmiAgent;

		// エージェントのユーザーをオーナーとする
		RmiAgentContext agentContext = rmiAgent.getContext();
		// The owner comes from the userSummary in the agent's context.
		setOwner( agentContext.userSummary );
	}

	public RmiRequest getRequest() {
		return rmiRequest;
	}

	public void setRequest( RmiRequest rmiRequest ) {
		this.rmiRequest = rmiRequest;
	}

	public RmiRespons getRespons() {
		return rmiRespons;
	}

	public void setRespons( RmiRespons rmiRespons ) {
		this.rmiRespons = rmiRespons;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// オーバーライド　Cloneable
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow: the copy points at the same agent, request and response.
		RmiRmoArgument obj = (RmiRmoArgument) super.clone();
		return obj;
	}

}
