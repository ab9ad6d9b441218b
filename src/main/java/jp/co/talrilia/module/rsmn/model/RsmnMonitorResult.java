/*
 * A serializable pair of counts, idle and lent connections, sent from the server to the monitor
 * pane.
 */
package jp.co.talrilia.module.rsmn.model;

import java.io.Serializable;

public class RsmnMonitorResult implements Serializable {

	private static final long serialVersionUID = -7071307742514543030L;


	public int availableCount;
	public int lendingCount;

}
