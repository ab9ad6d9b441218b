/*
 * Acts as the parser's event handler to pull the text runs out of an HTML string, with line breaks
 * removed. Each entry point prepares the shared textList and sb fields before running the parser.
 * handleText then appends each run to whichever of those fields is non-null. All tag, attribute
 * and end events are ignored, and because the collected results live in instance fields, calls on
 * one instance must not overlap.
 */
package jp.co.talrilia.html.util;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.html.parser.HtmlParseEventHandler;
import jp.co.talrilia.html.parser.HtmlParser;

/**
 * HTMLをテキストに変換して取得
 * 
 */
public class HtmlToPlain extends BsLoggableObject implements HtmlParseEventHandler {

	/**
	 * HTML パーサー
	 */
	protected HtmlParser htmlParser = new HtmlParser();

	/** プレーンテキスト保持用 */
	protected StringBuilder sb;
	/** テキストリスト保持用 */
	protected List<String> textList;

	/**
	 * Constructor
	 */
	public HtmlToPlain() {
		// イベントハンドラ指定
		htmlParser.setParseEventHandler(this);
	}

	/**
	 * プレーンテキストのリストを取得
	 * 
	 * @param src
	 *            HTML文字列
	 * @return プレーンテキストのリスト
	 * @throws Exception 
	 */
	public List<String> toTextList(String src) throws Exception {

		// リスト生成
		textList = new ArrayList<String>();

		// パース実行
		htmlParser.parse(src);

		return textList;
	}

	/**
	 * プレーンテキストを連結して取得
	 * 
	 * @param src HTML文字列
	 * @return プレーンテキストを連結したもの
	 * @throws Exception
	 */
	public String toPlain(String src) throws Exception {
		// 連結用バッファ生成
		sb = new StringBuilder();
		// textList is cleared so text is only concatenated. A list left over from an earlier
		// toTextList call would otherwise keep growing.
		textList = null;

		// パース実行
		htmlParser.parse(src);

		// Runs arrive with no separator between them, so text from adjacent elements is joined
		// directly.
		return sb.toString();
	}

	///////// 
	// イベントハンドラ
	///////////

	@Override
	public void handleStartTag(String tagName, int pos) {
		// nop
	}

	/**
	 * End tags are ignored as well, so nesting is not tracked and text from every element is kept.
	 */
	@Override
	public void handleEndTag(String tagName, int pos) {
		// nop
	}

	@Override
	public void handleText(String str, int pos) {
		// nullなど、無視する文字列はパス
		if (BsStringUtil.isEmpty(str)) {
			return;
		}
		// 改行文字の除去
		str = str.replace(BsStringUtil.LINE_FEED_STR, "");
		// LF and CR are removed rather than replaced with spaces, so "a\r\nb" becomes "ab".
		str = str.replace(BsStringUtil.CARRIAGE_RETURN_STR, "");
		// 改行文字のみの場合は次へ
		if (BsStringUtil.isEmpty(str)) {
			// A run made only of line breaks is dropped after removal, so whitespace between tags
			// made of newlines adds no list entry.
			return;
		}

		// リストに保持
		if (this.textList != null) {
			textList.add(str);
		}

		// テキストを連結文字列として保持
		if (sb != null) {
			sb.append(str);
		}
	}

	@Override
	public void attributeName(String attributeName, int pos) throws Exception {
		//nop
	}

	@Override
	public void attributeValue(String attributeValue, int pos) throws Exception {
		//nop
	}

	/**
	 * Nothing needs flushing at the end, because each run is stored as soon as it is read.
	 */
	@Override
	public void parseEnd() {
		//nop
	}

}
