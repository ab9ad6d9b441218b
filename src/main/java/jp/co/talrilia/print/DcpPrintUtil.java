/*
 * Static helpers for printing: they turn PrintJobEvent codes into Japanese descriptions, debug-log
 * the attributes of a print request, convert a DcpPrintCondition's list of named margin entries to
 * and from XML, and build a print request attribute set from a page's orientation. The XML has a
 * printCondition root with one job element per entry, and each job element carries name, x and y
 * attributes. createXml and parseXml share the tag and attribute constants below, so a document
 * written by one can be read back by the other. No method keeps state between calls.
 */
package jp.co.talrilia.print;

import java.awt.print.PageFormat;
import java.util.List;

import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.event.PrintJobEvent;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.DcmPageFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  印刷系のユーティリティクラス。
 *
 */
public final class DcpPrintUtil {
	
	/**
	 * Root element name of the document built by createXml.
	 */
	public static final String TAG_printCondition = "printCondition";
	
	/**
	 * Element name for one condition entry; parseXml reads only elements with this name and
	 * ignores all others.
	 */
	public static final String TAG_job = "job";
	public static final String ATRR_name = "name";
	public static final String ATRR_x = "x";
	public static final String ATRR_y = "y";
	
	/**
	 * Private constructor, since the class is used only through its static members.
	 */
	private DcpPrintUtil() {
	}
	
	/**
	 * 印刷系のイベントの説明文を返す。
	 * @param printEventType 印刷系のイベント
	 * @return イベントの説明文
	 */
	public static String toPrintEventMessage(int printEventType) {
		// Stays null for any event code not listed below, so callers get null for an unknown code.
		String msg = null;
		switch(printEventType){
		
		case PrintJobEvent.JOB_CANCELED :
			msg = "ジョブは PrintService によって取り消されました。";
			break;

		case PrintJobEvent.JOB_COMPLETE  :
			msg = "ドキュメントは完全に印刷されました。";
			break;

		case PrintJobEvent.JOB_FAILED  :
			msg = "印刷サービスがジョブを完了できないことを報告します。アプリケーションはジョブを再送信する必要があります。";
			break;

		case PrintJobEvent.REQUIRES_ATTENTION  :
			msg = "印刷サービスが、印刷サービスを続ける前に外部からの操作が必要な、おそらく一時的な問題が発生したことを示します。"
					+ "このメッセージを生成できるイベントの 1 つの例に、プリンタの用紙切れがあります。";
			break;

		case PrintJobEvent.NO_MORE_EVENTS   :
			msg = "すべての印刷サービス、たとえばジョブの完了を通知するような重要なイベントでさえ、送信できるわけではありません。"
					+ "このメッセージは、印刷ジョブがこれ以上の情報をもっていないこと、または印刷サービスとこれ以上通信しないことを示します。"
					+ "このメッセージは端末イベント (完了/失敗/取り消し) が送信されない場合には常に送信されなければなりません。"
					+ "たとえば、このメッセージを受け取る前に、JOB_COMPLETE などのメッセージが受け取られなかった場合、推測されることは印刷サービスがこのようなイベントの送信をサポートしていないことだけです。";
			break;

		case PrintJobEvent.DATA_TRANSFER_COMPLETE   :
			msg = "ジョブが必ずしもまだ印刷されていなくても、データはクライアントから印刷サービスに正常に転送されています。"
					+ "クライアントはデータリソースを解放できます。";
			break;

		default:
			break;
		}
		return msg;
	}
	
	/**
	 * 印刷属性の内容をすべてログ出力する。
	 * @param printRequestAttributeSet 印刷属性
	 */
    public static void printRequestAttributeSetLog(PrintRequestAttributeSet printRequestAttributeSet) throws Exception {
	    // Writes the attribute count and then each attribute's string form at debug level.
	    Attribute[] attributes = printRequestAttributeSet.toArray();
	    BsLogUtil.debug("attributes.length=" + attributes.length);
	    for (int i = 0 ; i < attributes.length; i++) {
	    	Attribute attribute = attributes[i];
	    	BsLogUtil.debug("attribute=" + attribute);
	    }
    }
	
    /**
     * 印刷条件をXMLに変換して出力する。
     * @param printCondition 印刷条件オブジェクト
     * @return 出力したXML用DOMオブジェクト
     */
	public static Document createXml(DcpPrintCondition printCondition) throws Exception {
		
		Document dom = BsXmlUtil.createDocument(TAG_printCondition, true);
    	Element rootElem = dom.getDocumentElement();
    	
    	BsLogUtil.debug("createXml:marginMap.size()=" + printCondition.conditionElemetList.size());
		// Each list entry becomes one job element under the root, in list order.
		for (int i = 0; i < printCondition.conditionElemetList.size(); i++) {
			DcpPrintConditionElement printConditionElement = printCondition.conditionElemetList.get(i);
			Element element = BsXmlUtil.createElement(rootElem, TAG_job);
			element.setAttribute(ATRR_name, printConditionElement.name);
			// The numbers are written as decimal text by string concatenation; for example, an x
			// of 12.5 becomes the attribute value "12.5", which parseXml turns back into 12.5.
			element.setAttribute(ATRR_x, printConditionElement.marginPoint2D.x + "");
			element.setAttribute(ATRR_y, printConditionElement.marginPoint2D.y + "");
			
		}
		return dom;
	}
	
	/**
	 * 印刷条件をXMLから取得する。
	 * @param dom XML用DOMオブジェクト
	 * @param printCondition 印刷条件オブジェクト
	 */
	public static void parseXml(Document dom, DcpPrintCondition printCondition) throws Exception {

		BsLogUtil.debug(BsXmlUtil.toString(dom, BsConstants.charset.name(), true));

		// Old entries are cleared first, so afterwards the condition holds exactly the job
		// elements found in dom, or nothing if there are none.
		printCondition.conditionElemetList.clear();

		List<Node> domNodeList = BsXmlUtil.getNodeList(dom, Node.ELEMENT_NODE);
		for (int i = 0 ; i < domNodeList.size(); i++) {
			Node node = domNodeList.get(i);
			// Elements with other names, such as the printCondition root, are skipped.
			if (node.getNodeName().equals(TAG_job)) {
				String jobName = BsXmlUtil.getAttribute(node, ATRR_name);
				BsLogUtil.debug("jobName=" + jobName);
				
				DcpPrintConditionElement printConditionElement = new DcpPrintConditionElement();
				printConditionElement.name = jobName;
	        	// Both coordinates are read through BsNumberUtil.parseDouble, so what happens with
	        	// a missing or non-numeric attribute depends on that helper.
	        	printConditionElement.marginPoint2D.x = BsNumberUtil.parseDouble(BsXmlUtil.getAttribute(node, ATRR_x));
	        	printConditionElement.marginPoint2D.y = BsNumberUtil.parseDouble(BsXmlUtil.getAttribute(node, ATRR_y));
				printCondition.conditionElemetList.add(printConditionElement);
			}
		}
	}
	
	/**
	 * JavaAWT印刷系の印刷属性値を生成する。
	 * @param dcmPage ドキュメントのページ
	 * @return JavaAWT印刷系の印刷属性値
	 */
	public static PrintRequestAttributeSet createPrintRequestAttributeSet(DcmPage dcmPage) throws Exception {
		
		DcmPageFormat pageFormat = dcmPage.getPageFormat();
		OrientationRequested orientationRequested = null;
		// 0:横, 1:縦, 2:逆向きの横
		switch (pageFormat.getOrientation()) {
			// Maps the AWT PageFormat constant to the matching javax.print OrientationRequested
			// value; for example, PageFormat.PORTRAIT becomes OrientationRequested.PORTRAIT.
			case PageFormat.LANDSCAPE:
				orientationRequested = OrientationRequested.LANDSCAPE;
				break;
			case PageFormat.PORTRAIT:
				orientationRequested = OrientationRequested.PORTRAIT;
				break;
			case PageFormat.REVERSE_LANDSCAPE:
				orientationRequested = OrientationRequested.REVERSE_LANDSCAPE;
				break;
			// Any orientation value other than these three leaves orientationRequested null.
			default:
				break;
		}
		
		// The returned set holds only the orientation attribute.
		PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
		printRequestAttributeSet.add(orientationRequested);
		
		return printRequestAttributeSet;
	}


}
