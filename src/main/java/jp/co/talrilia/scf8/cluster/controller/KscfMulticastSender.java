/*
 * Sends cluster messages as UDP datagrams to one multicast address and port. setup resolves the
 * address, opens the socket and announces this node twice, with a pause in between. After that,
 * each send call Java-serializes a fixed header and an optional entity into one packet. Every
 * message gets a sequence number taken from System.nanoTime, which is returned to the caller; a
 * reply carries that number back as its request sequence so the two can be matched. The singleton
 * methods wrap a class name and an entity under command 91, and close releases the socket.
 */
package jp.co.talrilia.scf8.cluster.controller;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.net.BsAddressPort;

public class KscfMulticastSender
{
	/**
	 * Supplies this node's id and node type for every message header.
	 */
	protected KscfClusterController clusterController;

	protected BsAddressPort multicastAddressPort;
	protected InetAddress mcastAddress;
    protected MulticastSocket socket;

    /**
     * Size in bytes (16 times BsJavaConstants.BINARY_BYTE_1K) above which a serialized message is
     * logged as an error; the message is still sent. The field is public and not final, so it can
     * be changed at run time.
     */
    public int SIZE_MAX = BsJavaConstants.BINARY_BYTE_1K * 16;

    /**
     * Pause in milliseconds that setup waits between its two announcements.
     */
    protected long checkWait = 2000L;

    /**
     * Sequence returned by the last completed send, used to keep two consecutive numbers from
     * being equal.
     */
    protected long preSeq;

	//============================================================
	//
	//============================================================
    public KscfMulticastSender(KscfClusterController clusterController) throws Exception
    {
    	this.clusterController = clusterController;
    }

	//============================================================
	//
	//============================================================
    public void setup(BsAddressPort multicastAddressPort) throws Exception
    {
    	this.multicastAddressPort = multicastAddressPort;

    	// The name is resolved once here, and every later packet goes to this address and port.
    	// MulticastSocket() binds to an available local port and joins no group, so the socket is
    	// used only for sending.
    	mcastAddress = InetAddress.getByName(multicastAddressPort.address);
		socket = new MulticastSocket();

		// Both announcements carry only the node type: command 11 first, then command 21. setup
		// blocks its caller for checkWait between them.
		Object[] dataArray = new Object[] {clusterController.getNodeType()};
		send(11, dataArray);

        Thread.sleep(checkWait);

		send(21, dataArray);
    }

	//============================================================
	//
	//============================================================
	protected void send(byte[] b) throws Exception
	{
		// Before setup has created the socket, messages are dropped without error.
		if(socket == null)
		{
			return;
		}

        DatagramPacket packet = new DatagramPacket(b, b.length, mcastAddress, multicastAddressPort.port);
        socket.send(packet);
	}

	//============================================================
	//
	//============================================================
	public long send(String reqNodeId, long reqSeq, int command, Object entity) throws Exception
	{
		// If nanoTime repeats the last value, the number is raised by one: a previous 500 and a
		// current 500 give 501. Only equality with the last send is checked.
		long seq = System.nanoTime();

		if(seq == preSeq)
		{
			seq += 1L;
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

		// The write order here is the wire format: version 100, sender node id, sequence, request
		// node id, request sequence, command, and then the entity only when it is non-null. A
		// reader has to read the fields in this same order.
		objectOutputStream.writeInt(100);			//version

		objectOutputStream.writeObject(clusterController.getNodeId());			//senderNodeId
		objectOutputStream.writeLong(seq);								//senderSeq

		if(reqNodeId != null)
		{
			objectOutputStream.writeObject(reqNodeId);						//reqNodeId
		}
		else
		{
			// A missing request node id is written as the String "null".
			objectOutputStream.writeObject("null");							//reqNodeId
		}
		objectOutputStream.writeLong(reqSeq);							//reqSeq

		objectOutputStream.writeInt(command);							//command

        if(entity != null)
        {
    		objectOutputStream.writeObject(entity);							//entity
		    // The size is checked after the entity is written; an oversized message is only logged
		    // and still goes out below.
		    if(byteArrayOutputStream.size() > SIZE_MAX)
		    {
		    	BsLogUtil.error("packet size over:" + byteArrayOutputStream.size());
		    }
        }

        send(byteArrayOutputStream.toByteArray());

        // Stored only after the packet is sent, so a send that throws leaves the previous value in
        // place.
        preSeq = seq;

		return seq;
	}

	//============================================================
	//
	//============================================================
	public long send(int command, Object entity) throws Exception
	{
		// An unsolicited message: no request node id, and request sequence -1.
		return send(null, -1L, command, entity);
	}

	//============================================================
	//SINGLETON
	//============================================================
	public long sendInvokeSingleton(String reqNodeId, long reqSeq, String className, Object entity) throws Exception
	{
		// Command 91 carries the class name and the entity as a two-element array.
		Object[] dataArray = new Object[] {className, entity};
		return send(reqNodeId, reqSeq, 91, dataArray);
	}

	//============================================================
	//SINGLETON
	//============================================================
	public long sendInvokeSingleton(String className, Object entity) throws Exception
	{
		return sendInvokeSingleton(null, -1L, className, entity);
	}

	//============================================================
	//SINGLETON
	//============================================================
	public long recieveInvokeSingleton
	(
		  KscfMulticastData multicastData
		, String className
		, Object entity
	)
		throws Exception
	{
		BsLogUtil.debug("recieveInvokeSingleton:multicastData.senderNodeId=" + multicastData.senderNodeId + " multicastData.senderSeq=" + multicastData.senderSeq);
		// Replies to a received message by copying its sender node id and sequence into the
		// request fields, so the receiver can match this reply to its own request.
		return sendInvokeSingleton(multicastData.senderNodeId, multicastData.senderSeq, className, entity);
	}

	//============================================================
	//
	//============================================================
	public void close() throws Exception
	{
		// Does nothing when setup never created a socket.
		if(socket != null)
		{
			socket.close();
		}
	}
}
