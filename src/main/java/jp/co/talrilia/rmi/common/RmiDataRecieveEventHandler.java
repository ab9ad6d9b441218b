/*
 * Listener callback for incoming RmiPacket objects, installed through
 * RmiConnector.setDataRecieveEventHandler.
 */
package jp.co.talrilia.rmi.common;

import java.util.EventListener;

import jp.co.talrilia.rmi.model.RmiPacket;

public interface RmiDataRecieveEventHandler extends EventListener {
	/**
	 * データ受信時処理
	 * 
	 * @param rmiPacket
	 */
	public void dataRecieved(RmiPacket rmiPacket);
	
}
