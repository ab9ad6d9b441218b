package jp.co.talrilia.scf.server;

import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.server.RmiAgentEventHandler;

/**
 * エージェントハンドラ
 * 
 */
public class ScfAgentEventHandler implements RmiAgentEventHandler {

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.rmi.server.RmiAgentEventHandler#agentAdded(jp.co.talrilia.rmi.agent.RmiAgent)
	 */
	/**
	 * agentAdded。
	 * @param rmiAgent エージェント 。
	 * @throws Exception 例外。
	 */
	@Override
	public void agentAdded(RmiAgent rmiAgent) throws Exception {
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.rmi.server.RmiAgentEventHandler#agentRemoved(jp.co.talrilia.rmi.agent.RmiAgent)
	 */
	/**
	 * agentRemoved。
	 * @param rmiAgent エージェント 。
	 * @throws Exception 例外。
	 */
	@Override
	public void agentRemoved(RmiAgent rmiAgent) throws Exception {
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.rmi.server.RmiAgentEventHandler#firstStatusChecked(jp.co.talrilia.rmi.agent.RmiAgent)
	 */
	/**
	 * firstStatusChecked。
	 * @param rmiAgent エージェント 。
	 * @throws Exception 例外。
	 */
	@Override
	public void firstStatusChecked(RmiAgent rmiAgent) throws Exception {
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.rmi.server.RmiAgentEventHandler#invokeException(jp.co.talrilia.rmi.model.RmiRmoArgument, java.lang.Throwable)
	 */
	/**
	 * invokeException。
	 * @param rmiRmxArg リモートメソッドパラメータオブジェクト 。
	 * @param ex 例外 。
	 * @throws Exception 例外。
	 */
	@Override
	public void invokeException(RmiRmoArgument rmiRmxArg, Throwable ex) throws Exception {

		// Exceptions from a remote invocation are only passed to the server exception handler and
		// logged. The other callbacks in this class do nothing.
		ScfServerExceptionUtil.getExceptionHandler().handleException(ex, this);

	}

}
