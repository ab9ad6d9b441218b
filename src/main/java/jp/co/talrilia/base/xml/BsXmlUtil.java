package jp.co.talrilia.base.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.io.BsFileUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XMLユーティリティ.
 * <p>
 * 基点ノードに Document を渡した場合、そのルート要素を基点とする
 * (例: config.xml の &lt;config&gt;&lt;heartBeat&gt;&lt;checkInterval&gt; は
 * getTextValue(document, "heartBeat/checkInterval") で読む)。
 * パスは子要素名を "/" でつないだもの。null または空のパスは基点ノード自身を指す。
 */
public final class BsXmlUtil {

	/** パスの区切り */
	private static final String PATH_DELIMITER = "/";

	/** インデント幅 */
	private static final String INDENT_AMOUNT = "2";

	/**
	 * コンストラクタ
	 */
	private BsXmlUtil() {
	}

	// ------------------------------------------------------------------
	// 生成・読込
	// ------------------------------------------------------------------

	/**
	 * XMLファイルを読み込みます
	 * @param file XMLファイル
	 * @return ドキュメント
	 * @throws Exception 読めない・解析できない場合
	 */
	public static Document createDocument(File file) throws Exception {
		// Each call builds a new non-namespace-aware builder, so a prefixed element keeps its
		// prefix in getNodeName, and path lookups must include it, e.g. "ns:item".
		return createDocumentBuilder(false).parse(file);
	}

	/**
	 * XMLを読み込みます
	 * @param is 入力ストリーム(閉じない)
	 * @return ドキュメント
	 * @throws Exception 解析できない場合
	 */
	public static Document createDocument(InputStream is) throws Exception {
		return createDocumentBuilder(false).parse(is);
	}

	/**
	 * XMLを読み込みます
	 * @param inputSource 入力ソース
	 * @return ドキュメント
	 * @throws Exception 解析できない場合
	 */
	public static Document createDocument(InputSource inputSource) throws Exception {
		return createDocumentBuilder(false).parse(inputSource);
	}

	/**
	 * ルート要素だけを持つ新しいドキュメントを作成します
	 * @param rootTagName ルート要素名
	 * @param namespaceAware 名前空間を扱うか
	 * @return ドキュメント
	 * @throws Exception 作成できない場合
	 */
	public static Document createDocument(String rootTagName, boolean namespaceAware) throws Exception {
		// The root element is created through the document's own builder settings; with
		// namespaceAware true it is still a plain createElement node without a namespace.
		Document document = createDocumentBuilder(namespaceAware).newDocument();
		document.appendChild(document.createElement(rootTagName));
		return document;
	}

	/**
	 * A new factory and builder are made for every call, so no builder is ever shared between
	 * callers or threads.
	 */
	private static DocumentBuilder createDocumentBuilder(boolean namespaceAware) throws Exception {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		documentBuilderFactory.setNamespaceAware(namespaceAware);
		return documentBuilderFactory.newDocumentBuilder();
	}

	/**
	 * 子要素を作成して親要素の末尾に追加します
	 * @param parent 親要素
	 * @param tagName 要素名
	 * @return 作成した要素
	 */
	public static Element createElement(Element parent, String tagName) {
		// The element is created by the parent's owner document, because a node from another
		// document cannot be appended here.
		Element element = parent.getOwnerDocument().createElement(tagName);
		parent.appendChild(element);
		return element;
	}

	// ------------------------------------------------------------------
	// 参照
	// ------------------------------------------------------------------

	/**
	 * パスのノードを取得します
	 * @param baseNode 基点ノード
	 * @param path パス
	 * @return ノード. 無い場合は null
	 */
	public static Node getNode(Node baseNode, String path) {
		// A Document is replaced by its root element, so the first path name is a child of the
		// root; a Document without a root element gives null.
		Node node = toBaseNode(baseNode);
		if (node == null || path == null || path.isEmpty()) {
			return node;
		}
		// split takes a regular expression, but "/" has no special meaning there. A leading "/"
		// gives an empty first name that matches no element, so "/a" returns null. Trailing empty
		// names are dropped, so "a/" reads the same as "a".
		for (String name : path.split(PATH_DELIMITER)) {
			// Only the first child with each name is followed, so a later sibling with the same
			// name is never reached through a path.
			node = getChildElement(node, name);
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	/**
	 * パスのノードを取得します
	 * @param baseNode 基点ノード
	 * @param path パス
	 * @param isRequired true の場合、無ければ例外
	 * @return ノード. 無い場合は null
	 * @throws Exception isRequired でノードが無い場合
	 */
	public static Node getNode(Node baseNode, String path, boolean isRequired) throws Exception {
		Node node = getNode(baseNode, path);
		if (node == null && isRequired) {
			throw new Exception("Node not found. path=" + path);
		}
		return node;
	}

	/**
	 * 指定した種類の子ノードを取得します
	 * @param baseNode 基点ノード
	 * @param nodeType ノード種類(Node.ELEMENT_NODE など)
	 * @return 子ノードのリスト(文書順)
	 */
	public static List<Node> getNodeList(Node baseNode, int nodeType) {
		List<Node> nodeList = new ArrayList<>();
		Node node = toBaseNode(baseNode);
		if (node == null) {
			return nodeList;
		}
		// Only direct children are listed; for a Document these are the root's children, not nodes
		// at document level.
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child.getNodeType() == nodeType) {
				nodeList.add(child);
			}
		}
		return nodeList;
	}

	/**
	 * 指定した名前の子孫要素を取得します
	 * @param baseNode 基点ノード
	 * @param tagName 要素名
	 * @return 要素のリスト(文書順)
	 */
	public static List<Node> getNodeList(Node baseNode, String tagName) {
		List<Node> nodeList = new ArrayList<>();
		Node node = toBaseNode(baseNode);
		if (!(node instanceof Element)) {
			return nodeList;
		}
		// getElementsByTagName searches every descendant but not the base element itself, and "*"
		// matches all names. Its NodeList is live, so it is copied to keep the result fixed if the
		// tree changes later.
		NodeList elements = ((Element) node).getElementsByTagName(tagName);
		for (int i = 0; i < elements.getLength(); i++) {
			nodeList.add(elements.item(i));
		}
		return nodeList;
	}

	/**
	 * ノードのテキスト(直下のテキスト・CDATA を連結したもの)を取得します
	 * @param node ノード
	 * @return テキスト. ノードまたはテキストが無い場合は null
	 */
	public static String getTextValue(Node node) {
		node = toBaseNode(node);
		if (node == null) {
			return null;
		}
		// The builder stays null until a text or CDATA child is found, so "no text" returns null
		// rather than "". Text inside nested elements is not included, e.g. <a>x<b>y</b>z</a>
		// gives "xz".
		StringBuilder sb = null;
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				if (sb == null) {
					sb = new StringBuilder();
				}
				sb.append(child.getNodeValue());
			}
		}
		return (sb == null) ? null : sb.toString();
	}

	/**
	 * パスのノードのテキストを取得します
	 * @param baseNode 基点ノード
	 * @param path パス
	 * @return テキスト. ノードまたはテキストが無い場合は null
	 */
	public static String getTextValue(Node baseNode, String path) {
		return getTextValue(getNode(baseNode, path));
	}

	/**
	 * 指定した種類の子ノードの値を連結して取得します
	 * @param node ノード
	 * @param nodeType ノード種類(Node.TEXT_NODE など)
	 * @param defaultValue 該当する子ノードが無い場合の値
	 * @return 値
	 */
	public static String getValue(Node node, int nodeType, String defaultValue) {
		List<Node> nodeList = getNodeList(node, nodeType);
		// The default is used only when no child of that type exists; a whitespace-only text child
		// still counts and is returned as is.
		if (nodeList.isEmpty()) {
			return defaultValue;
		}
		StringBuilder sb = new StringBuilder();
		for (Node child : nodeList) {
			sb.append(child.getNodeValue());
		}
		return sb.toString();
	}

	/**
	 * 属性値を取得します
	 * @param node ノード
	 * @param name 属性名
	 * @return 属性値. 属性が無い場合は null
	 */
	public static String getAttribute(Node node, String name) {
		node = toBaseNode(node);
		// DOM getAttribute returns "" for a missing attribute, so hasAttribute is checked first to
		// tell an absent attribute (null) from an empty one ("").
		if (!(node instanceof Element) || !((Element) node).hasAttribute(name)) {
			return null;
		}
		return ((Element) node).getAttribute(name);
	}

	/**
	 * 属性値を取得します
	 * @param node ノード
	 * @param name 属性名
	 * @param defaultValue 属性が無い場合の値
	 * @return 属性値
	 */
	public static String getAttribute(Node node, String name, String defaultValue) {
		String value = getAttribute(node, name);
		return (value == null) ? defaultValue : value;
	}

	// ------------------------------------------------------------------
	// 更新
	// ------------------------------------------------------------------

	/**
	 * 要素のテキストを置き換えます(子ノードはすべて置き換わる)
	 * @param element 要素
	 * @param value テキスト(null は子ノードを消すだけ)
	 */
	public static void setTextValue(Element element, String value) {
		// setTextContent removes every child, including child elements, before adding the text.
		element.setTextContent(value);
	}

	/**
	 * パスの要素のテキストを置き換えます. パスの要素が無ければ作成する。
	 * @param baseElement 基点要素
	 * @param path パス
	 * @param value テキスト
	 */
	public static void setTextValue(Element baseElement, String path, String value) {
		Element element = baseElement;
		// Unlike getNode, the path must not be null. Missing elements along the path are appended
		// at the end of their parent. Only the first child with each name is followed.
		for (String name : path.split(PATH_DELIMITER)) {
			Element child = getChildElement(element, name);
			if (child == null) {
				child = createElement(element, name);
			}
			element = child;
		}
		setTextValue(element, value);
	}

	/**
	 * パスの要素のテキストを数値で置き換えます. パスの要素が無ければ作成する。
	 * @param baseElement 基点要素
	 * @param path パス
	 * @param value 値
	 */
	public static void setTextValue(Element baseElement, String path, int value) {
		setTextValue(baseElement, path, Integer.toString(value));
	}

	// ------------------------------------------------------------------
	// 出力
	// ------------------------------------------------------------------

	/**
	 * ファイルに出力します(文字コードは BsConstants.charset)
	 * @param document ドキュメント
	 * @param file 出力ファイル
	 * @param indent インデントするか
	 * @throws Exception 出力できない場合
	 */
	public static void output(Document document, File file, boolean indent) throws Exception {
		output(document, file, indent, BsConstants.charset.name());
	}

	/**
	 * ファイルに出力します（親フォルダが無ければ作る）
	 * @param document ドキュメント
	 * @param file 出力ファイル
	 * @param indent インデントするか
	 * @param charsetName 文字コード名(XML宣言の encoding にもなる)
	 * @throws Exception 出力できない場合
	 */
	public static void output(Document document, File file, boolean indent, String charsetName) throws Exception {
		// The parent folder is created before the stream is opened, because FileOutputStream
		// cannot create missing directories.
		BsFileUtil.makeParent(file);
		try (OutputStream os = new FileOutputStream(file)) {
			transform(document, new StreamResult(os), indent, charsetName);
		}
	}

	/**
	 * 文字列にします
	 * @param document ドキュメント
	 * @param charsetName XML宣言の encoding
	 * @param indent インデントするか
	 * @return XML文字列
	 * @throws Exception 変換できない場合
	 */
	public static String toString(Document document, String charsetName, boolean indent) throws Exception {
		StringWriter writer = new StringWriter();
		transform(document, new StreamResult(writer), indent, charsetName);
		return writer.toString();
	}

	/**
	 * インデントする場合は、書式用の空白だけのテキスト(子要素を持つ要素の直下)を除いた複製を出力する.
	 * 読み込んだ文書をそのままインデント出力すると、元の改行にインデントが足されて出力のたびに空行が増えるため。
	 */
	private static void transform(Document document, Result result, boolean indent, String charsetName) throws Exception {
		Node source = document;
		if (indent) {
			// The deep clone keeps the caller's document unchanged; only the copy loses its
			// whitespace text.
			source = document.cloneNode(true);
			removeFormattingWhitespace(source);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		// With a Writer result, as in toString, this setting only fills in the encoding of the XML
		// declaration; characters are not encoded into bytes.
		transformer.setOutputProperty(OutputKeys.ENCODING, charsetName);
		transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		if (indent) {
			// Sets the width of each indent level to two spaces in the JDK's default transformer.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", INDENT_AMOUNT);
		}
		transformer.transform(new DOMSource(source), result);
	}

	private static void removeFormattingWhitespace(Node node) {
		NodeList childNodes = node.getChildNodes();
		// Whitespace is removed only where an element has element children, so a text-only element
		// such as <name> </name> keeps its " ".
		boolean hasElement = false;
		for (int i = 0; i < childNodes.getLength(); i++) {
			if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				hasElement = true;
				break;
			}
		}
		// The loop runs backwards because removeChild shifts the live NodeList; going forwards
		// would skip the node after each removed one.
		for (int i = childNodes.getLength() - 1; i >= 0; i--) {
			Node child = childNodes.item(i);
			if (child.getNodeType() == Node.TEXT_NODE) {
				if (hasElement && child.getNodeValue().trim().isEmpty()) {
					node.removeChild(child);
				}
			} else if (child.getNodeType() == Node.ELEMENT_NODE) {
				removeFormattingWhitespace(child);
			}
		}
	}

	// ------------------------------------------------------------------
	// 内部
	// ------------------------------------------------------------------

	/** Document はルート要素に置き換える */
	private static Node toBaseNode(Node node) {
		if (node instanceof Document) {
			return ((Document) node).getDocumentElement();
		}
		return node;
	}

	/** 最初の同名の子要素 */
	private static Element getChildElement(Node parent, String name) {
		NodeList childNodes = parent.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			// Names are compared exactly and case-sensitively, including any prefix.
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
				return (Element) child;
			}
		}
		return null;
	}
}
