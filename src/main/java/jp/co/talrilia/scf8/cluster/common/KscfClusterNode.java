/*
 * Serializable record of one cluster member, holding its id, entry and last heartbeat times, and a
 * type string.
 */
package jp.co.talrilia.scf8.cluster.common;

import java.io.Serializable;

public class KscfClusterNode implements Serializable {
	private static final long serialVersionUID = 5132858320811888111L;

	public String id;
	public long entryTime;
	public long lasrHeartBeat;

	public String type;

	public KscfClusterNode() {
		clear();
	}

	public void clear() {
		id = null;
		// Long.MAX_VALUE stands in for "no heartbeat yet", which the heartbeat check never treats
		// as expired.
		entryTime = Long.MAX_VALUE;
		lasrHeartBeat = Long.MAX_VALUE;
	}
}
