package jp.co.talrilia.scf8.cluster.controller;

import java.util.EventListener;

/**
 * <p>
 * Event handler interface for receive message from DatagramPacket.
 * Needs a implement class and has to register self with KscfMulticastReceiver#addEventHandler().
 * After KscfMulticastReceiver received message, it call this interface method.
 * </p>
 *
 */
public interface KscfMulticastReceiveHandler extends EventListener {
	/**
	 * packetData arrives as Object, so implementations cast it; thrown exceptions pass to the
	 * caller.
	 */
	public void multicastPacketReceived(KscfMulticastData multicastData, Object packetData) throws Exception;
}
