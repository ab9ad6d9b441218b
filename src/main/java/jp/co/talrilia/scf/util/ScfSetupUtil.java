/*
 * Creates modules from boot XML and adds them to a module container. loadModule scans the element
 * nodes returned for the document and handles each one named nodeName. For such a node,
 * loadModule_L2 reads the class, setupNo, startNo and endNo values, creates the class by
 * reflection, sets its ordering numbers and node, and adds it to the container.
 */
package jp.co.talrilia.scf.util;

import java.util.List;

import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.scf.common.ScfAbstractModule;
import jp.co.talrilia.scf.common.ScfAbstractModuleContainer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * モジュールのセットアップ用ユーティリティです。
 *
 */
public final class ScfSetupUtil {

	/**
	 * コンストラクタ
	 */
	private ScfSetupUtil() {
	}

	// //////////////////////////////////////////////////////////////////////////
	// Public メソッド
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * bootXMLによるモジュールロード
	 */
	public static void loadModule(ScfAbstractModuleContainer moduleContainer,
			Document bootConfig, String nodeName) throws Exception {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		List list = BsXmlUtil.getNodeList(bootConfig, Node.ELEMENT_NODE);
		for (int i = 0; i < list.size(); i++) {
			Node node = (Node) list.get(i);
			// Every matching node is loaded, so two entries with the same class create two
			// separate modules.
			if (node.getNodeName().equals(nodeName)) {
				loadModule_L2(moduleContainer, node);
			}
		}
	}

	/**
	 * モジュールロード L2
	 */
	protected static void loadModule_L2(
			ScfAbstractModuleContainer moduleContainer, Node node)
			throws Exception {

		String className = BsXmlUtil.getTextValue(node, "class");
		String setupNo = BsXmlUtil.getTextValue(node, "setupNo");
		String startNo = BsXmlUtil.getTextValue(node, "startNo");
		String endNo = BsXmlUtil.getTextValue(node, "endNo");

		Class<?> clazz = BsLangUtil.classForName(className);

		// The cast requires the named class to extend ScfAbstractModule.
		ScfAbstractModule module = (ScfAbstractModule) BsReflectUtil
				.createInstance(clazz);

		// 実行順の設定
		module.setInitNo(BsNumberUtil.parseInteger(setupNo, Integer.valueOf(-1)));
		// If parseInteger falls back to its default, startNo takes the init number set just above,
		// so setupNo 3 with no usable startNo gives start number 3.
		module.setStartNo(BsNumberUtil.parseInteger(startNo,Integer.valueOf(module.getInitNo())));
		module.setEndNo(BsNumberUtil.parseInteger(endNo, Integer.valueOf(-1)));

		module.setModuleNode(node);

		// モジュールの追加
		moduleContainer.addModule(module);
	}
}
