/*
 * Serializable envelope carrying a class name and an arbitrary payload; neither constructor sets
 * uuid, which stays null until assigned.
 */
package jp.co.talrilia.module.mqsv.common;

import java.io.Serializable;

public class MqsvMessage implements Serializable {
	private static final long serialVersionUID = 4097925988028163449L;
	
	public String		uuid;
	public String		className;
	public Object		userObject;
	
	public MqsvMessage() {
		
	}
	
	public MqsvMessage(String className, Object userObject) {
		this.className = className;
		this.userObject = userObject;
		
	}
}
