package jp.co.talrilia.html.parser;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * HTMLParserコールバックサンプル
 * 
 */
public class HtmlParserCallbackSample extends HTMLEditorKit.ParserCallback {

	/**
	 * コメントタグ処理
	 * 
	 * @param data
	 * @param pos
	 * 
	 */
	@Override
	public void handleComment(char[] data, int pos) {
		BsLogUtil.debug("---- handleComment");
		// データ
		BsLogUtil.debug("data=" + new String(data));
		// 位置
		BsLogUtil.debug("pos=" + pos);
	}

	/**
	 * 開始タグ処理
	 * 
	 * @param tag
	 * @param attributeSet
	 * @param pos
	 */
	@Override
	public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributeSet, int pos) {
		BsLogUtil.debug("---- handleStartTag");
		// タグ
		BsLogUtil.debug("tag=" + tag);
		// タグ内の属性
		BsLogUtil.debug("attributeSet=" + attributeSet);
		// 位置
		BsLogUtil.debug("pos=" + pos);

		// Exceptions are caught and logged so that one bad tag does not abort the whole parse
		// callback.
		try {
			if (tag.equals(HTML.Tag.A)) {
				Object attribute = attributeSet.getAttribute(HTML.Attribute.HREF);
				// An A tag without an href gives a null attribute, and the resulting
				// NullPointerException is caught below.
				BsLogUtil.debug("attribute = " + (attribute.toString()));
			}
		} catch (Exception e) {
			BsLogUtil.debug(e);
		}
	}

	/**
	 * 終了タグ処理
	 * 
	 * @param tag
	 * @param pos
	 */
	@Override
	public void handleEndTag(HTML.Tag tag, int pos) {
		BsLogUtil.debug("---- handleEndTag");
		// タグ
		BsLogUtil.debug("tag=" + tag);
		// 位置
		BsLogUtil.debug("pos=" + pos);
	}

	/**
	 * 単独タグ処理
	 * 
	 * @param tag
	 * @param attributeSet
	 * @param pos
	 */
	@Override
	public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributeSet, int pos) {
		// Simple tags are tags with no end tag, such as br or img, which HTMLEditorKit reports
		// separately from handleStartTag.
		BsLogUtil.debug("---- handleSimpleTag");
		// タグ
		BsLogUtil.debug("tag=" + tag);
		// 属性
		BsLogUtil.debug("attributeSet=" + attributeSet);
		// 位置
		BsLogUtil.debug("pos=" + pos);
	}

	/**
	 * テキスト処理
	 * 
	 * @param data
	 * @param pos
	 */
	@Override
	public void handleText(char[] data, int pos) {
		BsLogUtil.debug("---- handleText");
		// データ
		BsLogUtil.debug("data=" + new String(data));
		// 位置
		BsLogUtil.debug("pos=" + pos);
	}

	/**
	 * エラー処理
	 * 
	 * @param errorMsg
	 * @param pos
	 */
	@Override
	public void handleError(String errorMsg, int pos) {
		BsLogUtil.debug("---- handleError");
		// エラーメッセージ
		BsLogUtil.debug( "errorMsg=" + errorMsg);
		// 位置
		BsLogUtil.debug("pos=" + pos);
	}

	/**
	 * 改行文字処理
	 * 
	 * @param eol
	 */
	@Override
	public void handleEndOfLineString(String eol) {
		// Receives the line-ending string found in the document.
		BsLogUtil.debug("---- handleEndOfLineString");
		// 改行文字
		BsLogUtil.debug( "eol=" + eol);
	}

}
