/*
 * Extends the agent contract with open, called to start an agent's connection.
 */
package jp.co.talrilia.rmi.client;

import jp.co.talrilia.rmi.agent.RmiAgent;

public interface RmiLocalAgent extends RmiAgent {
	public void open() throws Exception;
}
