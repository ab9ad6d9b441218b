/*
 * Reads typed values from XML configuration nodes: a date with an optional format attribute, an
 * address and port pair, and connection and socket timeouts. Missing or unparsable values become
 * null for the date and -1 for the numeric fields, instead of throwing. The parseAddressPort
 * variant that takes only a node creates a new BsAddressPort and fills it through the two-argument
 * form, and the other two-argument methods write into the object the caller passes.
 */
package jp.co.talrilia.app.common;

import java.util.Calendar;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.net.BsConnectionCondition;
import jp.co.talrilia.base.xml.BsXmlUtil;

import org.w3c.dom.Node;

public final class AfbXmlUtil {

    /**
     * コンストラクタ
     */
    private AfbXmlUtil() {
        ;
    }

    /**
     * DOM から日付値を算出します.
     * 
     * @param baseNode 基点ノード
     * @param path 日付ノードのパス
     * @return 日付. 値がない、または解析できない場合は null
     * @throws Exception
     */
    public static Calendar parseDate(Node baseNode, String path) throws Exception {
        Node domNode = BsXmlUtil.getNode(baseNode, path, false);
        if (domNode == null) {
            // No node at the path gives null.
            return null;
        }
        String strValue = BsXmlUtil.getValue(domNode, Node.TEXT_NODE, null);
        if (!BsStringUtil.isEmpty(strValue)) {
            // The pattern comes from the node's format attribute and defaults to yyyy/MM/dd; a
            // node with format="yyyyMMdd" is parsed with that pattern instead.
            String formatPattern = BsXmlUtil.getAttribute(domNode, AfbConstants.TAG_format,
                    "yyyy/MM/dd");
            Calendar calendar = null;
            // Text that does not match the pattern is ignored here, and the method returns null.
            try {
                calendar = BsTimeUtil.toCalendar(strValue, formatPattern);
            } catch (Exception e) {
                // 読み飛ばし
                ;
            }
            return calendar;
        }

        // A node with empty text also gives null.
        return null;
    }

    /**
     * DOM からアドレス・ポートを算出します.
     * 
     * @param baseNode 基点ノード
     * @param addressPort 設定先のアドレス・ポート
     * @throws Exception
     */
    public static void parseAddressPort(Node baseNode, BsAddressPort addressPort) throws Exception {
        addressPort.address = BsXmlUtil.getTextValue(baseNode, "address");
        // A missing or non-numeric port becomes -1, while the address is copied as read.
        addressPort.port = BsNumberUtil.parseInt(BsXmlUtil.getTextValue(baseNode, "port"), -1);
    }

    /**
     * DOM からアドレス・ポートを算出します.
     * 
     * @param baseNode 基点ノード
     * @return アドレス・ポート
     * @throws Exception
     */
    public static BsAddressPort parseAddressPort(Node baseNode) throws Exception {
        BsAddressPort addressPort = new BsAddressPort();
        parseAddressPort(baseNode, addressPort);
        return addressPort;
    }

    /**
     * DOM から接続条件を算出します.
     * 
     * @param baseNode 基点ノード
     * @param connectionCondition 設定先の接続条件
     * @throws Exception
     */
    public static void parseConnectionCondition(Node baseNode,
            BsConnectionCondition connectionCondition) throws Exception {
        // Each timeout becomes -1 when its element is missing or not a number.
        connectionCondition.connectionTimeout = BsNumberUtil.parseInt(BsXmlUtil
                .getTextValue(baseNode, "connectionTimeout"), -1);
        connectionCondition.socketTimeout = BsNumberUtil.parseInt(
                BsXmlUtil.getTextValue(baseNode, "socketTimeout"), -1);
    }

}
