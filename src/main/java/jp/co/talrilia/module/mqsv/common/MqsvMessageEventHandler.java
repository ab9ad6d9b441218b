/*
 * Callback interface that receives each incoming XML message as a DOM Document.
 */
package jp.co.talrilia.module.mqsv.common;

import java.util.EventListener;

import org.w3c.dom.Document;

public interface MqsvMessageEventHandler extends EventListener {
	
	void domRecieved(Document xmlDoc);
}
