/*
 * Holds the XML tag and value names used in message-queue configuration, request, response and
 * notice documents, plus static helpers that build and read those documents. createRespons builds
 * a response with a status and an optional message. createTimeElement writes a calendar as text
 * and puts its pattern in a format attribute. parseDate reads that text back using the same
 * attribute, so the writer and the reader share the TAG_format name.
 */
package jp.co.talrilia.module.mqsv.common;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MqsvConstants implements Serializable {

	private static final long serialVersionUID = 6143855556764064659L;
	
	/**
	 * Private so no instances are made outside the class; every member is static.
	 */
	private MqsvConstants(){
	}
	
	// root system
	/** タグ : configuration */
	public static final String TAG_config = "config";
	/** タグ : request */
	public static final String TAG_request = "request";
	/** タグ : respons */
	public static final String TAG_respons = "respons";
	/** タグ : notice */
	public static final String TAG_notice = "notice";
	
	/** タグ : status code */
	public static final String TAG_status = "status";
	/** status : valid */
	public static final String VAL_valid = "valid";
	/** status : target object not found */
	public static final String VAL_objectNotFound = "objectNotFound";
	/** status : exception */
	public static final String VAL_exception = "exception";
	
	/** タグ : XML Tag version String */
	public static final String TAG_tagSetVersion = "tagSetVersion";
	
	/** タグ : message */
	public static final String TAG_message = "message";
	
	/** タグ : META data */
	public static final String TAG_metaData = "metaData";
	
	/** タグ : entry DateTime */
	public static final String TAG_entryDateTime = "entryDateTime";
	
	/** タグ : entry Message Listener */
	public static final String TAG_entryMessageListener = "entryMessageListener";
	/** タグ : protocol */
	public static final String TAG_protocol = "protocol";
	/** タグvalue : protocol */
	public static final String VAL_socketXml = "socket:xml";
	/** タグvalue : compression */
	public static final String VAL_compression = "compression";
	/** タグ : target */
	public static final String TAG_target = "target";
	/** タグ : dataCashMax */
	public static final String TAG_dataCashMax= "dataCashMax";
	/** タグ : RM リトライwait数 */
	public static final String TAG_retryWait = "retryWait";
	/** タグ : RM リトライ数 */
	public static final String TAG_retryMax= "retryMax";
	
	/** タグ : remove Message Listener */
	public static final String TAG_removeMessageListener = "removeMessageListener";
	/** タグ : messageId */
	public static final String TAG_messageId = "messageId";
	/** タグ : address */
	public static final String TAG_address = "address";
	/** タグ : port */
	public static final String TAG_port = "port";
	/** タグ : timeout */
	public static final String TAG_timeout = "timeout";
	
	// system
	public static final String TAG_startup = "startup";
	public static final String TAG_debug = "debug";
	public static final String TAG_logLevel = "logLevel";
	public static final String TAG_format = "format";
	public static final String TAG_lookAndFeel = "lookAndFeel";
	public static final String TAG_default = "default";
	public static final String TAG_title = "title";
	public static final String TAG_valid = "valid";
	public static final String TAG_property = "property";
	public static final String TAG_key = "key";
	public static final String TAG_value = "value";
	public static final String TAG_device = "device";
	public static final String TAG_recentFile = "recentFile";
	public static final String TAG_recentDir = "recentDir";
	
	/**
	 * XMLResponを作成
	 * @param strVal 状態
	 * @param message メッセージ
	 * @return document
	 * @throws Exception
	 */
	public static Document createRespons(String strVal, String message) throws Exception {
		
		Document xmlDoc = BsXmlUtil.createDocument("root", true);
		// A respons element is appended directly to the document, then a status child and, when
		// given, a message child after it.
		Element rootElem = xmlDoc.createElement(TAG_respons);
		xmlDoc.appendChild(rootElem);
		Element elemL1 = null;
		
		elemL1 = xmlDoc.createElement(TAG_status);
		rootElem.appendChild(elemL1);
		// The status text is strVal exactly as given, for example VAL_valid or VAL_exception.
		elemL1.appendChild(xmlDoc.createTextNode(strVal));
		
		// The message element is left out when message is empty, and the one-argument overload
		// passes null, so createRespons(VAL_valid) yields only the status element.
		if (!BsStringUtil.isEmpty(message)) {
			elemL1 = xmlDoc.createElement(TAG_message);
			rootElem.appendChild(elemL1);
			elemL1.appendChild(xmlDoc.createTextNode(message));
		}
		
		return xmlDoc;
	}
	/**
	 * Shorthand for a response with a status and no message element.
	 */
	public static Document createRespons(String strVal) throws Exception {
		return createRespons(strVal, null);
	}

	public static Element createTimeElement(Node baseNode, String tagName, Calendar calendar, String pattern) {
		// The element is created in baseNode's owner document but is not attached; the caller must
		// append it. baseNode must not itself be a Document, because a Document's getOwnerDocument
		// returns null.
		Document xmlDoc = baseNode.getOwnerDocument();

		Element elem1 = xmlDoc.createElement(tagName);
		// The pattern is stored next to the text, so parseDate can later parse the value with the
		// same pattern.
		elem1.setAttribute(TAG_format, pattern);
		
		elem1.appendChild(xmlDoc.createTextNode(BsTimeUtil.toString(calendar, pattern)));
		return elem1;
	}

	/**
	 * Returns null when the node at path is absent, its text is empty, or the text does not parse;
	 * otherwise it returns the parsed calendar.
	 */
	public static Calendar parseDate(Node baseNode, String path) throws Exception {

		Node domNode = BsXmlUtil.getNode(baseNode, path, false);
		if(domNode == null) return null;

		String strValue = BsXmlUtil.getValue(domNode, Node.TEXT_NODE, null);
		if (!BsStringUtil.isEmpty(strValue)) {
			// Without a format attribute, the pattern yyyy/MM/dd is assumed.
			String formatPattern = BsXmlUtil.getAttribute(domNode, MqsvConstants.TAG_format, "yyyy/MM/dd");
			Calendar calendar = null;
			// A parse exception is caught and calendar stays null, so unparsable text gives the
			// same result as missing text.
			try {
				calendar = BsTimeUtil.toCalendar(strValue, formatPattern);
			} catch (Exception e) {				
			}
			return calendar;
		}
		
		return null;
	}
}
