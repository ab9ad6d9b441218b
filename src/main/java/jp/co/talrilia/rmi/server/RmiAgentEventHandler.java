package jp.co.talrilia.rmi.server;

import java.util.EventListener;

import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.model.RmiRmoArgument;

/**
 * Callbacks for agent creation, removal and the first successful status check. invokeException
 * receives the failed call's argument together with the thrown error.
 */
public interface RmiAgentEventHandler extends EventListener {

	/**
	 * 作成
	 *
	 * @param rmixAgent
	 * @throws Exception
	 */
	public void agentAdded( RmiAgent rmixAgent ) throws Exception;

	/**
	 * 削除
	 *
	 * @param rmixAgent
	 * @throws Exception
	 */
	public void agentRemoved( RmiAgent rmixAgent ) throws Exception;

	/**
	 * 稼働確認合格
	 *
	 * @param rmixAgent
	 * @throws Exception
	 */
	public void firstStatusChecked( RmiAgent rmixAgent ) throws Exception;

	/**
	 * エラー処理
	 *
	 * @param rmixArg
	 * @param thrown
	 * @throws Exception
	 */
	public void invokeException( RmiRmoArgument rmixArg, Throwable thrown ) throws Exception;
}
