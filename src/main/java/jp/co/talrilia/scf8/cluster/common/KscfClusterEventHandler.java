/*
 * Listener called with a member's record after the controller drops it.
 */
package jp.co.talrilia.scf8.cluster.common;

import java.util.EventListener;

public interface KscfClusterEventHandler extends EventListener {
	public void nodeRemoved(KscfClusterNode clusterNode);
}
