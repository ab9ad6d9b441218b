/*
 * Integer command codes for the cluster's multicast messages, plus a version number; the private
 * constructor keeps the class from being instantiated.
 */
package jp.co.talrilia.scf8.cluster.common;

import java.io.Serializable;

public class KscfClusterConstants implements Serializable {
	private static final long serialVersionUID = -3933192613368730717L;

	public static final int version = 100;

	public static final int MCCMD_culuster_entry = 11;
	public static final int MCCMD_require = 21;
	public static final int MCCMD_require_res = 22;
	public static final int MCCMD_nodoTypeUpdate = 51;
	public static final int MCCMD_heartBeat = 61;
	public static final int MCCMD_invoke_singleton = 91;

	private KscfClusterConstants() {
	}
}
