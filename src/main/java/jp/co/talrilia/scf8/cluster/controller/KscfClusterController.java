/*
 * Server module that keeps track of cluster members over multicast. init reads the "cluster"
 * config section, builds a unique node id and the heartbeat timings, and creates the multicast
 * receiver and sender; start then sets them up and runs two timers, one that multicasts this
 * node's heartbeat and one that drops members whose last heartbeat is too old. Members live in
 * nodeMap, guarded by its own monitor, with a lazily rebuilt list snapshot that every query method
 * iterates. Type strings are matched by substring and hold numbers written as a type name, one
 * separator character and digits closed by "]". Dropped members are reported to the registered
 * event handlers.
 */
package jp.co.talrilia.scf8.cluster.controller;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import jp.co.talrilia.app.common.AfbXmlUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.scf.scheduler.ScfTimerTask;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.scf8.cluster.common.KscfClusterConstants;
import jp.co.talrilia.scf8.cluster.common.KscfClusterEventHandler;
import jp.co.talrilia.scf8.cluster.common.KscfClusterNode;

import org.w3c.dom.Node;

public class KscfClusterController extends ScfAbstractServerModule {
	protected String nodeId;
	protected BsAddressPort multicastAddressPort;
	protected KscfMulticastReceiver multicastReceiver;
	protected KscfMulticastSender multicastSender;

	/**
	 * Members keyed by node id; every write and every rebuild of the list snapshot happens under
	 * this map's monitor.
	 */
	protected Map<String, KscfClusterNode> nodeMap;
	/**
	 * Cached snapshot of nodeMap's values, set to null whenever a member is added or removed so
	 * the next getClusterNodeList call rebuilds it.
	 */
	protected List<KscfClusterNode> clusterNodeList;

	protected long heartBeatInterval;
	protected long heartBeatCheckInterval;
	/**
	 * Milliseconds since the last heartbeat after which heartBeatCheck removes a member.
	 */
	protected long dropTime;
	protected FwHeartBeatTask heartBeatTask;
	protected FwHeartBeatCheckTask heartBeatCheckTask;

	protected String nodeType;

	public List<KscfClusterEventHandler> clusterEventHadlerList;

	public KscfClusterController() {
	}

	/**
	 * @see jp.co.talrilia.scf.server.ScfAbstractServerModule#init()
	 */
	@Override
	public void init() throws Exception {
		Node baseNode = BsXmlUtil.getNode(ScfServerContainer.getInstance().getConfig(), "cluster");
		if (baseNode != null) {
			nodeId = BsXmlUtil.getTextValue(baseNode, "nodeId");
			// Appending the host name and System.nanoTime keeps the id distinct even when several
			// nodes share the same configured nodeId.
			nodeId = nodeId + "@" + InetAddress.getLocalHost().getHostName() + "[" + System.nanoTime() + "]";
			BsLogUtil.info("nodeId=" + nodeId);

			multicastAddressPort = new BsAddressPort();
			AfbXmlUtil.parseAddressPort(baseNode, multicastAddressPort);
			BsLogUtil.info("multicastAddress=" + multicastAddressPort.address);
			BsLogUtil.info("multicastPort=" + multicastAddressPort.port);

			// All three timings default to -1 when missing or unparsable, so start requires them
			// to be configured, since Timer.schedule rejects a negative delay or a non-positive
			// period.
			heartBeatInterval = BsNumberUtil.parseInt(BsXmlUtil.getTextValue(baseNode, "heartBeat/sendInterval"), -1);
			heartBeatCheckInterval = BsNumberUtil.parseInt(BsXmlUtil.getTextValue(baseNode, "heartBeat/checkInterval"), -1);
			dropTime = BsNumberUtil.parseInt(BsXmlUtil.getTextValue(baseNode, "heartBeat/dropTime"), -1);

			multicastReceiver = new KscfMulticastReceiver(this);
			multicastSender = new KscfMulticastSender(this);
		}
		// The map and handler list are created even without cluster config, so queries and handler
		// registration still work on a node that never joins.
		nodeMap = new HashMap<String, KscfClusterNode>();

		clusterEventHadlerList = new ArrayList<KscfClusterEventHandler>();
	}

	@Override
	public void start() throws Exception {
		// The address stays null only when init found no "cluster" section, and then no multicast
		// or timers are started.
		if (multicastAddressPort == null) {
			return;
		}

		multicastReceiver.setup(multicastAddressPort);

		multicastSender.setup(multicastAddressPort);

		heartBeatTask = new FwHeartBeatTask();
		Timer timer = new Timer();
		// The first heartbeat goes out after one interval, then one follows every interval, on a
		// dedicated Timer thread.
		timer.schedule(heartBeatTask, heartBeatInterval, heartBeatInterval);

		heartBeatCheckTask = new FwHeartBeatCheckTask();
		Timer timer2 = new Timer();
		timer2.schedule(heartBeatCheckTask, heartBeatCheckInterval, heartBeatCheckInterval);
	}

	public String getNodeId() {
		return nodeId;
	}

	public KscfMulticastSender getSender() {
		return multicastSender;
	}

	public KscfMulticastReceiver getReceiver() {
		return multicastReceiver;
	}

	public Map getCulsuterMap() {
		return nodeMap;
	}

	public void addClusterNode(KscfClusterNode clusterNode, boolean isEntry) {
		synchronized (nodeMap) {
			// For a duplicate id the first record is kept and the new one ignored; the duplicate
			// is logged only for an entry request.
			if (!nodeMap.containsKey(clusterNode.id)) {
				nodeMap.put(clusterNode.id, clusterNode);
				clusterNodeList = null;
				BsLogUtil.info("addClusterNode:clusterNode.id=" + clusterNode.id);
			} else {
				if (isEntry) {
					BsLogUtil.info("addClusterNode:clusterNode.id is already exsits.");
				}
			}
		}
	}

	public List<KscfClusterNode> getClusterNodeList() {
		synchronized (nodeMap) {
			// Reusing the cache is possible because the shown code never changes a built list; it
			// only drops the reference, so a list a caller is iterating stays intact.
			if (clusterNodeList != null) {
				return clusterNodeList;
			}
			List<KscfClusterNode> clusterNodeList2 = new ArrayList<KscfClusterNode>();

			Set entrySet = nodeMap.entrySet();
			Iterator iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				clusterNodeList2.add((KscfClusterNode) mapEntry.getValue());
			}

			clusterNodeList = clusterNodeList2;
		}

		return clusterNodeList;
	}

	public boolean hasMember() {
		// Reads the size without taking the nodeMap lock.
		if (nodeMap.size() > 0) {
			return true;
		}

		return false;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String addNodeType(String nodeType2) {
		BsLogUtil.debug("addNodeType:nodeType2=" + nodeType2);
		// A null type counts as empty, so for example null plus "A[1]" gives "A[1]".
		if (nodeType == null) {
			nodeType = "";
		}
		nodeType = nodeType + nodeType2;

		return nodeType;
	}

	public void heartBeatRecieve(String clusterNodeId) {
		synchronized (nodeMap) {
			KscfClusterNode clusterNode = nodeMap.get(clusterNodeId);
			// A heartbeat from an unknown id is only logged; it does not add the member.
			if (clusterNode != null) {
				clusterNode.lasrHeartBeat = System.currentTimeMillis();
			} else {
				BsLogUtil.warning("cluster heartBeatRecieve error clusterNodeId=" + clusterNodeId);
			}
		}
	}

	public void notifyNodeType() throws Exception {
		Object[] dataArray = new Object[] { nodeType };
		// The sender is null when init found no cluster config, and then nothing is sent.
		if (multicastSender != null) {
			multicastSender.send(KscfClusterConstants.MCCMD_nodoTypeUpdate, dataArray);
		}
	}

	public int extractNo(String srcStr, String type) {
		BsLogUtil.debug("extractNo:srcStr=" + srcStr + " type=" + type);
		int psNo = -1;
		if (BsStringUtil.isEmpty(srcStr)) {
			return psNo;
		}
		// Example: srcStr "X[3]" and type "X" give pos1 0 and pos2 3, so substring(2, 3) is "3"
		// and the result is 3; -1 means empty input or type not found, and srcStr must have a "]"
		// after the type, since substring rejects a negative end index.
		int pos1 = srcStr.indexOf(type);
		if (pos1 >= 0) {
			int pos2 = srcStr.indexOf("]", pos1);
			psNo = BsNumberUtil.parseInteger(srcStr.substring(pos1 + type.length() + 1, pos2));
		}
		BsLogUtil.debug("extractNo:psNo=" + psNo);
		return psNo;
	}


	public boolean isMostYong(String type, int psNo) {
		BsLogUtil.debug("isMostYong:type=" + type + " psNo=" + psNo);
		boolean resValue = true;
		List<KscfClusterNode> clusterNodeList2 = getClusterNodeList();
		for (int i = 0; i < clusterNodeList2.size(); i++) {
			KscfClusterNode clusterNode = clusterNodeList2.get(i);
			int psNo2 = extractNo(clusterNode.type, type);
			// The result is false as soon as any member's number is positive and lower than psNo;
			// for psNo 2, members numbered 3 and 4 give true, but one numbered 1 gives false, and
			// numbers of zero or below are ignored.
			if (psNo2 > 0 && psNo2 < psNo) {
				resValue = false;
				break;
			} else if (psNo2 == psNo) {
				// A matching number is only logged and does not change the result.
				BsLogUtil.error("cluster error:1021");
			}
		}
		BsLogUtil.debug("isMostYong:resValue=" + resValue);
		return resValue;
	}

	public KscfClusterNode searchNodeType(String nodoType2) {
		List<KscfClusterNode> clusterNodeList2 = getClusterNodeList();
		for (int i = 0; i < clusterNodeList2.size(); i++) {
			KscfClusterNode clusterNode = clusterNodeList2.get(i);
			if (clusterNode.type == null) {
				continue;
			} else if (clusterNode.type.indexOf(nodoType2) >= 0) {
				return clusterNode;
			}
		}
		return null;
	}

	public int countNodeType(String nodoType2) {
		int cnt = 0;
		List<KscfClusterNode> clusterNodeList2 = getClusterNodeList();
		for (int i = 0; i < clusterNodeList2.size(); i++) {
			KscfClusterNode clusterNode = clusterNodeList2.get(i);
			if (clusterNode.type == null) {
				continue;
			} else if (clusterNode.type.indexOf(nodoType2) >= 0) {
				cnt++;
			}
		}
		return cnt;
	}

	public int getNodeTypeMaxNo(String nodoType2) {
		// Stays -1 when no member's type contains nodoType2.
		int psNo1 = -1;
		List<KscfClusterNode> clusterNodeList2 = getClusterNodeList();
		for (int i = 0; i < clusterNodeList2.size(); i++) {
			KscfClusterNode clusterNode = clusterNodeList2.get(i);
			if (clusterNode.type == null) {
				continue;
			} else if (clusterNode.type.indexOf(nodoType2) >= 0) {
				int psNo2 = extractNo(clusterNode.type, nodoType2);
				if (psNo2 > psNo1) {
					psNo1 = psNo2;
				}
			}
		}
		return psNo1;
	}

	public void notifyNodeRemoved(KscfClusterNode clusterNode) {
		// Handlers run on a copy of the list, so they can add or remove handlers during the
		// callback without disturbing this loop.
		KscfClusterEventHandler[] clusterEventHandlers = clusterEventHadlerList.toArray(new KscfClusterEventHandler[] {});
		for (int i = 0; i < clusterEventHandlers.length; i++) {
			clusterEventHandlers[i].nodeRemoved(clusterNode);
		}
	}

	public void addClusterEventHandler(KscfClusterEventHandler eventHandler) {
		synchronized (clusterEventHadlerList) {
			clusterEventHadlerList.add(eventHandler);
		}
	}

	public void removeClusterEventHandler(KscfClusterEventHandler eventHandler) {
		synchronized (clusterEventHadlerList) {
			clusterEventHadlerList.remove(eventHandler);
		}
	}

	public void heartBeatCheck() {
		long now = System.currentTimeMillis();

		List<KscfClusterNode> clusterNodeList2 = getClusterNodeList();
		for (int i = 0; i < clusterNodeList2.size(); i++) {
			KscfClusterNode clusterNode = clusterNodeList2.get(i);
			// A member that never sent a heartbeat keeps Long.MAX_VALUE, which makes this
			// difference negative, so it is never dropped.
			if (now - clusterNode.lasrHeartBeat >= dropTime) {
				KscfClusterNode clusterNode2;
				synchronized (nodeMap) {
					// The removal is checked again under the lock because the snapshot can be
					// stale; a null result means the member was already removed.
					clusterNode2 = nodeMap.remove(clusterNode.id);
					if (clusterNode2 != null) {
						clusterNodeList = null;
					}
				}
				if (clusterNode2 != null) {
					BsLogUtil.info("heartBeatCheck:down nodeId=" + clusterNode2.id);

					// Handlers are called outside the nodeMap lock, so they may query the
					// controller.
					notifyNodeRemoved(clusterNode2);
				} else {
					BsLogUtil.error("cluster error:2011");
				}
			}
		}
	}

	protected class FwHeartBeatTask extends ScfTimerTask {
		/**
		 * @see jp.co.talrilia.scf.scheduler.ScfTimerTask#run2()
		 */
		@Override
		protected void run2() throws Exception {
			// The payload is this node's id, which receivers pass on to heartBeatRecieve.
			getSender().send(KscfClusterConstants.MCCMD_heartBeat, getNodeId());
		}

	}

	protected class FwHeartBeatCheckTask extends ScfTimerTask {
		/**
		 * @see jp.co.talrilia.scf.scheduler.ScfTimerTask#run2()
		 */
		@Override
		protected void run2() throws Exception {
			heartBeatCheck();
		}
	}
}
