package jp.co.talrilia.rmi.common;

import java.util.EventListener;

/**
 * Receives logger data together with the port it arrived on.
 */
public interface RmiLoggerEventHandler extends EventListener {
	/**
	 * データ受信時処理
	 * 
	 * @param receivePort
	 * @param object
	 * @throws Exception
	 */
	public void dataReceived(int receivePort, Object object) throws Exception;
	
}
