/*
 * Serializable settings for one message listener: connection address, port, protocol and socket;
 * timeout and retry values; cache size; and the message class names it accepts.
 */
package jp.co.talrilia.module.mqsv.common;

import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;

public class MqsvMessageListenerContext implements Serializable {
	private static final long serialVersionUID = -3438613196676568528L;
	public Socket				socket;
	public String				address;
	public int					port;
	public String				protocol;
	public int					soTimeoutMilliSec = 0;
	public int					retryWaitMilliSec = 1000;
	public int					retryMax = -1;
	public int					dataCashMax = 100;
	
	public List<String>			targetNameList = new ArrayList<>();
	public String				failedLogEntryName;
	
	/**
	 * Empty names are ignored and duplicates are kept; hasTarget matches by exact string equality
	 * and returns false for an empty name.
	 */
	public void addTargetClassName(String msgClassName) {
		if(BsStringUtil.isEmpty(msgClassName)) return;
		targetNameList.add(msgClassName);
	}
	public boolean hasTarget(String msgClassName) {
		if(BsStringUtil.isEmpty(msgClassName)) return false;
		int idx = targetNameList.indexOf(msgClassName);
		if(idx >= 0) return true;
		return false;
	}
}
