/*
 * Static helpers for working with Ant build files outside a running build. They read property
 * elements from a parsed build document, either one value by name or all of them as Properties,
 * and expand ${name} references in text from a map. The private constructor keeps the class from
 * being instantiated.
 */
package jp.co.talrilia.lib.ant;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;

import org.apache.commons.lang3.text.StrSubstitutor;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *<ul>
 * <li>{@link AntUtil}クラスは、Antのタスクのユーティリティです。</li>
 *</ul>
 */
public final class AntUtil extends Task {

	private AntUtil() {

	}

	public static final String TAG_property = "property";

	public static final String ATTRIB_name = "name";

	public static final String ATTRIB_value = "value";

	/*
	 * 変数名の前後に置換変数の接頭辞と接尾辞を付ける。
	 * @param variableName
	 * @throws Exception
	 */
	public static String toVariable(CharSequence variableName) throws Exception {
		// Wraps the name in StrSubstitutor's default markers, so foo becomes ${foo}, the form that
		// setProperties expands.
		return StrSubstitutor.DEFAULT_PREFIX.toString() + variableName + StrSubstitutor.DEFAULT_SUFFIX.toString();
	}

	/**
	 * <ul>
	 * <li>プロパティの値を取得する</li>
	 * </ul>
	 * <pre>
	 * 例：ant.xml
	 * <property name="foo" value="bar"/>
	 * </pre>
	 * @param name プロパティ名
	 * @return プロパティ値
	 * @throws Exception
	 */
	public static String getPropertyValue(Document antDom, String name) throws Exception {
		List<Node> nodeList = BsXmlUtil.getNodeList(antDom, TAG_property);
		String value = null;

		// The loop does not stop at a match, so when several property elements share a name the
		// last one wins; if nothing matches, the method returns null.
		for (int i = 0; i < nodeList.size(); i++) {
			Node node = nodeList.get(i);
			String nodeName = BsXmlUtil.getAttribute(node, ATTRIB_name);
			if (BsStringUtil.equals(name, nodeName)) {
				value = BsXmlUtil.getAttribute(node, ATTRIB_value);
			}
		}
		return value;
	}

	public static Properties getProperties(Document antDom) throws Exception {
		List<Node> nodeList = BsXmlUtil.getNodeList(antDom, TAG_property);
		String value = null;
		Properties properties = new Properties();

		for (int i = 0; i < nodeList.size(); i++) {
			Node node = nodeList.get(i);
			String name = BsXmlUtil.getAttribute(node, ATTRIB_name);
			value = BsXmlUtil.getAttribute(node, ATTRIB_value);
			// A later element whose name is already stored overwrites the earlier value.
			properties.put(name, value);
		}
		return properties;
	}

	/**
	 * @param map
	 * @param charSequence
	 * @throws Exception
	 */
	public static String setProperties(Map map, CharSequence charSequence) throws Exception {
		/*
		 * org.apache.commons.lang3.text.StrSubstitutor#StrSubstitutor(Map)
		 */
		StrSubstitutor strSub = new StrSubstitutor(map);
		// Each ${key} whose key is in the map is replaced, so with {foo=bar} the text x ${foo}
		// becomes x bar; unknown keys are left as written.
		return strSub.replace(charSequence);
	}

}
