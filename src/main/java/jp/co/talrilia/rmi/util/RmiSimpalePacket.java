/*
 * Carries one packet of a simple socket protocol: an int command and an optional byte payload,
 * reset to command -1 with no payload on construction and by clear.
 */
package jp.co.talrilia.rmi.util;

import java.io.Serializable;

/**
 * RMI SimpalePacket<br/>
 */
public class RmiSimpalePacket implements Serializable,Cloneable{

	/** serialVersionUID */
	private static final long serialVersionUID = 13773109881617078L;

	public int command;
	
	public byte[] dataBytes;

	public RmiSimpalePacket(){
		
		clear();
	}
	
	public void clear(){
		
		command = -1;
		dataBytes = null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		
		// The copy shares the same dataBytes array as the original, because Object.clone copies
		// field references only.
		RmiSimpalePacket obj = (RmiSimpalePacket)super.clone();
		return obj;
	}
	
	
}
