/*
 * Serializable header of a cluster multicast message, carrying the sender's node id and sequence,
 * the requester's node id and sequence, and a command code.
 */
package jp.co.talrilia.scf8.cluster.controller;

import java.io.Serializable;

public class KscfMulticastData implements Serializable {
	private static final long serialVersionUID = -6728543837355269776L;

	public String senderNodeId;
	public long senderSeq;

	public String reqNodeId;
	public long reqSeq;

	public int comannd;

	public KscfMulticastData() {
	}
}
