/*
 * Listens on a multicast group for cluster datagrams, deserializes each one and routes it by
 * command code. setup joins the group and starts the thread, and each run2 call then receives one
 * packet. trans1 filters the packet by version and sender, then parses a fixed header. trans2
 * either updates the controller's node records, answers a membership query, invokes a named
 * singleton receiver, or fans the payload out to handlers registered with addEventHandler. The
 * handler map is shared between callers of addEventHandler and the receiving thread, so both sides
 * lock it.
 */
package jp.co.talrilia.scf8.cluster.controller;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.thread.BsThread;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.scf8.cluster.common.KscfClusterConstants;
import jp.co.talrilia.scf8.cluster.common.KscfClusterNode;

public class KscfMulticastReceiver extends BsThread {
	protected KscfClusterController clusterController;
	protected InetAddress mcastAddress;
	protected MulticastSocket socket;
	/**
	 * Receive buffer size, sixteen times BINARY_BYTE_1K; a datagram longer than this is cut to the
	 * buffer length by DatagramPacket, and deserialization of the remainder would then fail.
	 */
	protected int packetSize = BsJavaConstants.BINARY_BYTE_1K * 16;
	/** Map<Integer, ArrayList<KscfMulticastReceiveHandler>> */
	protected Map<Integer, ArrayList> commandMap;
	/**
	 * Caches the object returned by each class's static getInstance, keyed by class name, so it is
	 * looked up once per class.
	 */
	protected Map<String, Object> singletonMap;
	/**
	 * Caches reflected multicastPacketReceived methods under the key className +
	 * ".multicastPacketReceived".
	 */
	protected Map<String, Method> methodMap;

	public KscfMulticastReceiver(KscfClusterController clusterController) throws Exception {
		commandMap = new HashMap<Integer, ArrayList>();
		singletonMap = new HashMap<String, Object>();
		methodMap = new HashMap<String, Method>();
		this.clusterController = clusterController;
	}

	/**
	 * Must be called once after construction; the socket has to be bound and joined before
	 * startThread, because run2 reads from it immediately.
	 */
	public void setup(BsAddressPort multicastAddressPort) throws Exception {
		mcastAddress = InetAddress.getByName(multicastAddressPort.address);
		socket = new MulticastSocket(multicastAddressPort.port);
		socket.joinGroup(mcastAddress);

		setPriority(Thread.MIN_PRIORITY);

		startThread();
	}

	/**
	 * @see jp.co.talrilia.base.thread.BsThread#run2()
	 */
	@Override
	protected void run2() throws Exception {
		try {
			byte[] buf = new byte[packetSize];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);

			socket.receive(packet);

			trans1(packet, buf);
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
	}

	/**
	 * Header layout read in order: int version, String sender node id, long sender sequence,
	 * String request node id, long request sequence, int command; the command-specific body
	 * follows and is read by trans2.
	 */
	public void trans1(DatagramPacket datagramPacket, byte[] buf) throws Exception {
  		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buf);
  		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream) {
  			@Override
  			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
  				if (isAllowedClassName(desc.getName()) == false) {
  					throw new InvalidClassException(desc.getName(), "class not allowed");
  				}
  				return super.resolveClass(desc);
  			}
  		};

  		int version = objectInputStream.readInt();
  		if (version != KscfClusterConstants.version) {
			BsLogUtil.error("cluster version error. version=" + version);
  	        	objectInputStream.close();
			return;
  		}

  		KscfMulticastData multicastData = new KscfMulticastData();
  		multicastData.senderNodeId = (String) objectInputStream.readObject();

  		// Multicast normally delivers a node's own packets back to it, so packets carrying this
  		// node's id are dropped before the rest of the header is read.
  		if (BsStringUtil.equals(multicastData.senderNodeId, clusterController.getNodeId()) == true) {
            		objectInputStream.close();
	    		return;
		}

    		multicastData.senderSeq = objectInputStream.readLong();
    		multicastData.reqNodeId = (String) objectInputStream.readObject();
    		multicastData.reqSeq = objectInputStream.readLong();
    		multicastData.comannd = objectInputStream.readInt();

    		trans2(multicastData, objectInputStream);
    		objectInputStream.close();
	}

	public void trans2(KscfMulticastData multicastData, ObjectInputStream objectInputStream) throws Exception {
		// The entry, require_res, type-update and singleton branches each read one more object,
		// the body; heartbeat and require read nothing beyond the header.
		if (multicastData.comannd == KscfClusterConstants.MCCMD_culuster_entry) {
			Object[] dataArray = (Object[]) objectInputStream.readObject();

			KscfClusterNode clusterNode = new KscfClusterNode();
			clusterNode.id = multicastData.senderNodeId;
			clusterNode.entryTime = System.currentTimeMillis();
			clusterNode.lasrHeartBeat = clusterNode.entryTime;

			clusterNode.type = (String) dataArray[0];

			BsLogUtil.debug("recieve:MCCMD_culuster_entry");
			BsLogUtil.debug("clusterNode.id=" + clusterNode.id);
			BsLogUtil.debug("clusterNode.type=" + clusterNode.type);

			// The second argument is true for an announced entry and false for a reply to a query;
			// the controller decides what that flag changes.
			clusterController.addClusterNode(clusterNode, true);
		} else if (multicastData.comannd == KscfClusterConstants.MCCMD_require) {
			Object[] dataArray = new Object[] { clusterController.getNodeType() };

			// Replies to the querying node with this node's type, echoing its sender sequence so
			// the reply can be matched to the query.
			clusterController.getSender().send(multicastData.senderNodeId, multicastData.senderSeq, KscfClusterConstants.MCCMD_require_res, dataArray);

			BsLogUtil.debug("recieve:MCCMD_require");
		} else if (multicastData.comannd == KscfClusterConstants.MCCMD_require_res) {
			Object[] dataArray = (Object[]) objectInputStream.readObject();

			KscfClusterNode clusterNode = new KscfClusterNode();
			clusterNode.id = multicastData.senderNodeId;
			clusterNode.entryTime = System.currentTimeMillis();
			clusterNode.lasrHeartBeat = clusterNode.entryTime;
			clusterNode.type = (String) dataArray[0];

			BsLogUtil.debug("recieve:MCCMD_require_res");
			BsLogUtil.debug("clusterNode.id=" + clusterNode.id);
			BsLogUtil.debug("clusterNode.type=" + clusterNode.type);

			clusterController.addClusterNode(clusterNode, false);
		} else if (multicastData.comannd == KscfClusterConstants.MCCMD_nodoTypeUpdate) {
			Object[] dataArray = (Object[]) objectInputStream.readObject();

			// A type update for a node that was never entered is only logged; no node record is
			// created for it.
			KscfClusterNode clusterNode = (KscfClusterNode) clusterController.getCulsuterMap().get(multicastData.senderNodeId);
			if (clusterNode != null) {
				clusterNode.type = (String) dataArray[0];

				BsLogUtil.debug("recieve:MCCMD_nodoTypeUpdate");
				BsLogUtil.debug("clusterNode.type=" + clusterNode.type);
			} else {
				BsLogUtil.warning("not entry:multicastData.senderNodeId=" + multicastData.senderNodeId);
			}
		} else if (multicastData.comannd == KscfClusterConstants.MCCMD_heartBeat) {
			clusterController.heartBeatRecieve(multicastData.senderNodeId);
		} else if (multicastData.comannd == KscfClusterConstants.MCCMD_invoke_singleton) {
			Object packetData = objectInputStream.readObject();
			invokeSingleton1(multicastData, packetData);
		} else {
			Object packetData = objectInputStream.readObject();
	        objectInputStream.close();

	        // The handler list is copied to an array under the lock and handlers run outside it,
	        // so a slow handler does not block addEventHandler and handlers added during dispatch
	        // take effect from the next packet.
	        Object[] eventHandlerArray = null;
			synchronized (commandMap) {
				ArrayList eventHandlerList = commandMap.get(multicastData.comannd);
				if (eventHandlerList != null) {
					eventHandlerArray = eventHandlerList.toArray();
				}
			}

	        if (eventHandlerArray != null) {
		        for (int i = 0; i < eventHandlerArray.length; i++) {
			        KscfMulticastReceiveHandler multicastReceiveHandler = (KscfMulticastReceiveHandler) eventHandlerArray[i];
			        multicastReceiveHandler.multicastPacketReceived(multicastData, packetData);
		        }
	        }
		}
	}

	public void addEventHandler(int comannd, KscfMulticastReceiveHandler multicastReceiveHandler) {
		synchronized (commandMap) {
			ArrayList eventHandlerList = commandMap.get(comannd);
			if (eventHandlerList == null) {
				eventHandlerList = new ArrayList();
				commandMap.put(comannd, eventHandlerList);
			}
			eventHandlerList.add(multicastReceiveHandler);
		}
	}

	/**
	 * Strips leading '[' from array descriptors: "[I" becomes "I" and is accepted as a primitive
	 * array, "[Ljava.lang.String;" becomes "java.lang.String" and is accepted, and any other name
	 * passes only with a java. or jp.co.talrilia. prefix.
	 */
	private static boolean isAllowedClassName(String name) {
		String n = name;
		boolean isArray = false;
		while (n.startsWith("[")) {
			n = n.substring(1);
			isArray = true;
		}
		if (isArray && n.length() == 1) {
			return true;
		}
		if (isArray && n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		return n.startsWith("java.") || n.startsWith("jp.co.talrilia.");
	}

	public void removeEventHandler(KscfMulticastReceiveHandler multicastReceiveHandler) {
		synchronized (commandMap) {
		}
	}

	/**
	 * The body must be an Object[] holding a class name at index 0 and the argument to pass at
	 * index 1.
	 */
	public void invokeSingleton1(KscfMulticastData multicastData, Object packetData) throws Exception {
		Object[] dataArray = (Object[]) packetData;

		String className = dataArray[0].toString();
		Object entity = dataArray[1];

		// 受信ハンドラのメソッド（KscfMulticastReceiveHandler#multicastPacketReceived）を持つクラスだけを初期化して呼び出す
		Class clazz = BsLangUtil.classForName(className, false, KscfMulticastReceiver.class.getClassLoader());
		// Rejects the class before getInstance is ever called, so only classes declaring
		// multicastPacketReceived(KscfMulticastData, Object) are instantiated.
		if (BsReflectUtil.getMethod(clazz, "multicastPacketReceived", new Class[] { KscfMulticastData.class, Object.class }, true) == null) {
			throw new Exception("not a multicast receiver :" + className);
		}

		Object targetObj = singletonMap.get(className);
		if (targetObj == null) {
			String methodName = "getInstance";
			Class[] paramTypeArray = new Class[] {};

			Method method = BsReflectUtil.getMethod(clazz, methodName, paramTypeArray, true);
			if (method == null) { // クラス指定間違い？
				String msg = "not foud :" + clazz.getName() + "." + methodName;
				throw new Exception(msg);
			}

			Object[] paramArray = new Object[] { };
			// Invoked with a null target, so getInstance has to be static; its result is cached
			// and reused for every later packet naming this class.
			targetObj = method.invoke(null, paramArray);

			singletonMap.put(className, targetObj);
		}

		String methodName = "multicastPacketReceived";
		Method method = methodMap.get(className + "." + methodName);
		if (method == null) {
			Class[] paramTypeArray = new Class[] { KscfMulticastData.class, Object.class };

			method = BsReflectUtil.getMethod(clazz, methodName, paramTypeArray, true);
			if (method == null) { // クラス指定間違い？
				String msg = "not foud :" + clazz.getName() + "." + methodName;
				throw new Exception(msg);
			}

			methodMap.put(className + "." + methodName, method);
		}

		Object[] paramArray = new Object[] { multicastData, entity };
		// The packet header object and the entity from index 1 are passed to the cached singleton;
		// exceptions thrown inside arrive wrapped by reflection and are logged by run2.
		method.invoke(targetObj, paramArray);
	}
}
