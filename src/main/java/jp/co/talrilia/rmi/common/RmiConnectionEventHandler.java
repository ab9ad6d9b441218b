/*
 * Connection lifecycle callbacks: connected receives the connector once linked, disconnected
 * receives the connector plus an operator object.
 */
package jp.co.talrilia.rmi.common;

import java.util.EventListener;

import jp.co.talrilia.rmi.connector.RmiConnector;

public interface RmiConnectionEventHandler extends EventListener {

	/**
	 * 接続時処理
	 * 
	 * @param connector
	 * @throws Exception
	 */
	public void connected(RmiConnector connector) throws Exception;

	/**
	 * 切断時処理
	 * 
	 * @throws Exception
	 */
	public void disconnected(RmiConnector connector, Object operator) throws Exception;
}
