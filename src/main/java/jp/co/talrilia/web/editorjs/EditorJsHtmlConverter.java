/*
 * Turns an Editor.js save document into one HTML string, walking its "blocks" array in order and
 * appending each block's markup to a single shared StringBuilder. create reads each block's type
 * and data and passes them to createBlock, which dispatches to one method per supported type and
 * logs and skips any other type. Text that may carry inline markup goes through inline, which
 * keeps only safelisted tags, while code text goes through escape. Tag markup comes from the
 * HtmlBuilder field, and convImageUrl, inline and escape are protected so a subclass can change
 * image URLs and text handling.
 */
package jp.co.talrilia.web.editorjs;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.util.HtmlUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;

/**
 * Editor.jsの保存データ(JSON)をHTMLに変換する。
 *
 * 入力の形式: {"time":..., "blocks":[{"id":..., "type":..., "data":{...}}, ...], "version":...}
 * 対応するブロック: paragraph, header, list, image, quote, delimiter, code, table。
 * それ以外のブロックは出力しない。
 * テキスト中のインライン要素(b, i, a, mark, code 等)は許可したタグだけを残す。
 */
public class EditorJsHtmlConverter extends BsLoggableObject {

	/** インライン要素として残すタグ */
	static final Safelist INLINE_SAFELIST = Safelist.basic().addTags("mark");

	/**
	 * Pretty printing is off so Jsoup.clean returns the cleaned fragment without added line breaks
	 * or indentation, keeping inline text exactly where the block methods place it.
	 */
	static final Document.OutputSettings OUTPUT_SETTINGS = new Document.OutputSettings().prettyPrint(false);

	/** HTMLビルダー */
	private HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

	/**
	 * コンストラクタ
	 */
	public EditorJsHtmlConverter() {
	}

	public HtmlBuilder getHtmlBuilder() {
		return htmlBuilder;
	}

	/**
	 * Every block method reads this field on each append, so replace the builder before calling
	 * create, not during it.
	 */
	public void setHtmlBuilder(HtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}

	/**
	 * HTMLを作成する
	 *
	 * @param rootNode Editor.jsの保存データ
	 * @return HTML
	 * @throws Exception
	 */
	public StringBuilder create(JsonNode rootNode) throws Exception {
		StringBuilder sb = new StringBuilder();
		// A null document, or one without a "blocks" array, gives an empty builder rather than an
		// error.
		if (rootNode == null) {
			return sb;
		}
		JsonNode blocksNode = rootNode.get("blocks");
		if (blocksNode == null || !blocksNode.isArray()) {
			return sb;
		}
		Iterator<JsonNode> iter = blocksNode.elements();
		while (iter.hasNext()) {
			JsonNode blockNode = iter.next();
			// path never returns null, so a block without "type" yields "" and falls to the
			// default case, and a block without "data" passes a missing node whose fields all read
			// as empty.
			String type = blockNode.path("type").asText();
			JsonNode dataNode = blockNode.path("data");
			createBlock(sb, type, dataNode);
		}
		return sb;
	}

	/**
	 * ブロック1つ分のHTMLを作成する
	 */
	protected void createBlock(StringBuilder sb, String type, JsonNode dataNode) throws Exception {
		// Each case appends exactly one block's markup; the delimiter carries no data, so it is
		// written directly as a horizontal rule.
		switch (type) {
		case "paragraph":
			paragraph(sb, dataNode);
			break;
		case "header":
			header(sb, dataNode);
			break;
		case "list":
			list(sb, dataNode);
			break;
		case "image":
			image(sb, dataNode);
			break;
		case "quote":
			quote(sb, dataNode);
			break;
		case "delimiter":
			sb.append(htmlBuilder.hr());
			break;
		case "code":
			code(sb, dataNode);
			break;
		case "table":
			table(sb, dataNode);
			break;
		default:
			// Unsupported blocks produce no output, only a warning, so the rest of the document
			// still converts.
			getLogger().warning("unsupported block type=" + type);
			break;
		}
	}

	protected void paragraph(StringBuilder sb, JsonNode dataNode) throws Exception {
		sb.append(htmlBuilder.tagStart("p", (String) null, false));
		sb.append(inline(dataNode.path("text").asText()));
		sb.append(htmlBuilder.tagEnd("p", true));
	}

	protected void header(StringBuilder sb, JsonNode dataNode) throws Exception {
		// A missing or non-numeric level reads as 2, and anything outside 1..6 is forced back to
		// 2, so level 0 or 7 renders as h2 and only h1 to h6 are ever produced.
		int level = dataNode.path("level").asInt(2);
		if (level < 1 || level > 6) {
			level = 2;
		}
		String tagName = "h" + level;
		sb.append(htmlBuilder.tagStart(tagName, (String) null, false));
		sb.append(inline(dataNode.path("text").asText()));
		sb.append(htmlBuilder.tagEnd(tagName, true));
	}

	protected void list(StringBuilder sb, JsonNode dataNode) throws Exception {
		// Any style other than "ordered", including a missing one, gives an unordered list.
		String tagName = "ordered".equals(dataNode.path("style").asText()) ? "ol" : "ul";
		listItems(sb, tagName, dataNode.path("items"));
	}

	/**
	 * リスト項目。項目は文字列(旧形式)または {"content":..., "items":[...]} (入れ子形式)。
	 */
	protected void listItems(StringBuilder sb, String tagName, JsonNode itemsNode) throws Exception {
		sb.append(htmlBuilder.tagStart(tagName, (String) null, true));
		// A missing or non-array items node yields no elements, so the list is written as an empty
		// ol or ul.
		Iterator<JsonNode> iter = itemsNode.elements();
		while (iter.hasNext()) {
			JsonNode itemNode = iter.next();
			sb.append(htmlBuilder.tagStart("li", (String) null, false));
			// Object items hold their text in "content" and may nest children; plain string items
			// are the flat form.
			if (itemNode.isObject()) {
				sb.append(inline(itemNode.path("content").asText()));
				JsonNode childrenNode = itemNode.path("items");
				if (childrenNode.isArray() && childrenNode.size() > 0) {
					// Children are written inside the current li with the parent's tag, so an
					// ordered list stays ordered at every depth.
					listItems(sb, tagName, childrenNode);
				}
			} else {
				sb.append(inline(itemNode.asText()));
			}
			sb.append(htmlBuilder.tagEnd("li", true));
		}
		sb.append(htmlBuilder.tagEnd(tagName, true));
	}

	protected void image(StringBuilder sb, JsonNode dataNode) throws Exception {
		JsonNode urlNode = dataNode.path("file").path("url");
		String url = convImageUrl(urlNode);
		// No image is written when convImageUrl gives null or empty text, e.g. when data.file.url
		// is absent.
		if (BsStringUtil.isEmpty(url)) {
			return;
		}
		String caption = dataNode.path("caption").asText();

		// Each true flag adds a modifier class; withBorder and stretched together give
		// "editorjs-image editorjs-image--border editorjs-image--stretched".
		StringBuilder clazz = new StringBuilder("editorjs-image");
		if (dataNode.path("withBorder").asBoolean(false)) {
			clazz.append(" editorjs-image--border");
		}
		if (dataNode.path("stretched").asBoolean(false)) {
			clazz.append(" editorjs-image--stretched");
		}
		if (dataNode.path("withBackground").asBoolean(false)) {
			clazz.append(" editorjs-image--background");
		}

		sb.append(htmlBuilder.tagStart("figure", htmlBuilder.toAttributeText("class", clazz), false));
		// The alt text is the caption with its markup parsed away, so a caption "<b>Red</b> cat"
		// gives alt "Red cat", while the figcaption keeps the safelisted markup.
		String alt = Jsoup.parse(caption).text();
		sb.append("<img ");
		sb.append(htmlBuilder.toAttributeText("src", url));
		sb.append(" ");
		sb.append(htmlBuilder.toAttributeText("alt", alt));
		sb.append(" style=\"max-width:100%\">");
		// An empty caption leaves the figcaption out entirely.
		if (!BsStringUtil.isEmpty(caption)) {
			sb.append(htmlBuilder.tagStart("figcaption", (String) null, false));
			sb.append(inline(caption));
			sb.append(htmlBuilder.tagEnd("figcaption", false));
		}
		sb.append(htmlBuilder.tagEnd("figure", true));
	}

	protected void quote(StringBuilder sb, JsonNode dataNode) throws Exception {
		sb.append(htmlBuilder.tagStart("blockquote", (String) null, false));
		sb.append(htmlBuilder.tagStart("p", (String) null, false));
		sb.append(inline(dataNode.path("text").asText()));
		sb.append(htmlBuilder.tagEnd("p", false));
		String caption = dataNode.path("caption").asText();
		// The citation is added only when the quote has a non-empty caption.
		if (!BsStringUtil.isEmpty(caption)) {
			sb.append(htmlBuilder.tagStart("cite", (String) null, false));
			sb.append(inline(caption));
			sb.append(htmlBuilder.tagEnd("cite", false));
		}
		sb.append(htmlBuilder.tagEnd("blockquote", true));
	}

	protected void code(StringBuilder sb, JsonNode dataNode) throws Exception {
		sb.append("<pre><code>");
		// Code is HTML-escaped rather than cleaned, so tags typed into a code block show as text
		// inside pre.
		sb.append(escape(dataNode.path("code").asText()));
		sb.append("</code></pre>");
		sb.append(htmlBuilder.appLineSep());
	}

	protected void table(StringBuilder sb, JsonNode dataNode) throws Exception {
		boolean withHeadings = dataNode.path("withHeadings").asBoolean(false);
		sb.append(htmlBuilder.tagStart("table", (String) null, true));
		Iterator<JsonNode> rowIter = dataNode.path("content").elements();
		boolean first = true;
		while (rowIter.hasNext()) {
			JsonNode rowNode = rowIter.next();
			// Only the first row uses th, and only when withHeadings is true; with it set and
			// three rows, row one is th and rows two and three are td.
			String cellTag = (first && withHeadings) ? "th" : "td";
			sb.append(htmlBuilder.tagStart("tr", (String) null, false));
			Iterator<JsonNode> cellIter = rowNode.elements();
			while (cellIter.hasNext()) {
				sb.append(htmlBuilder.tagStart(cellTag, (String) null, false));
				sb.append(inline(cellIter.next().asText()));
				sb.append(htmlBuilder.tagEnd(cellTag, false));
			}
			sb.append(htmlBuilder.tagEnd("tr", true));
			// Cleared after the first row so every later row uses td.
			first = false;
		}
		sb.append(htmlBuilder.tagEnd("table", true));
	}

	/**
	 * 画像URL変換。サブクラスで保存先に合わせたURLに変換する。
	 *
	 * @param urlNode data.file.url のノード
	 * @return 画像のURL
	 * @throws Exception
	 */
	protected String convImageUrl(final JsonNode urlNode) throws Exception {
		// A missing or JSON null url gives null, which makes image skip the block.
		if (urlNode == null || urlNode.isMissingNode() || urlNode.isNull()) {
			return null;
		}
		return urlNode.asText();
	}

	/**
	 * インライン要素を含むテキストを、許可したタグだけを残したHTMLにする
	 */
	protected String inline(String text) throws Exception {
		// Empty text returns "" without calling Jsoup.
		if (BsStringUtil.isEmpty(text)) {
			return "";
		}
		// Tags and attributes outside INLINE_SAFELIST are removed while their text content stays.
		return Jsoup.clean(text, "", INLINE_SAFELIST, OUTPUT_SETTINGS);
	}

	/**
	 * 文字をHTMLエスケープする(改行はそのまま)
	 */
	protected String escape(String text) throws Exception {
		if (BsStringUtil.isEmpty(text)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// The limit -1 keeps trailing empty pieces, so "a\n" splits into "a" and "" and the
		// trailing newline survives; each line is encoded on its own and the pieces are joined
		// again with '\n'.
		for (String line : text.split("\n", -1)) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(HtmlUtil.encode(line));
		}
		return sb.toString();
	}
}
