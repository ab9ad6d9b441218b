/*
 * Turns a list of ruby text elements, each holding base text and an optional reading, into one of
 * three strings: HTML with ruby markup, plain base text, or hiragana that prefers the reading.
 * Each method walks the list once by index, appends into a new builder with initial capacity 256,
 * and returns that builder without converting it to a String.
 */
package jp.co.talrilia.html.ruby;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsKanaUtil;
import jp.co.talrilia.html.common.HtmlTextElement;

import org.apache.commons.text.StringEscapeUtils;

/**
 * HTML ruby 関連の便利機能クラス
 *
 */
public final class HtmlRubyUtil {

	/**
	 * Default Constructor
	 */
	private HtmlRubyUtil() {
	}

	/**
	 * ruby.タグを付けたHTMLにする
	 * @param textElementList エレメントリスト
	 * @return ruby.タグを付けたHTML文字列
	 * @throws Exception
	 */
	public static StringBuilder toHtml(List<Object> textElementList) throws Exception {

		StringBuilder sb = new StringBuilder(256);

		// Items may be raw CharSequence values or HtmlTextElement objects, checked in that order;
		// any other type stops the whole conversion with an exception.
		for (int i = 0; i < textElementList.size(); i++) {

			Object element = textElementList.get(i);

			//テキストの場合
			if (CharSequence.class.isAssignableFrom(element.getClass())) {

				// Raw CharSequence items are appended without escaping, so they can carry markup
				// of their own.
				sb.append((CharSequence) element);
			}
			//テキストエレメントの場合
			else if (HtmlTextElement.class.isAssignableFrom(element.getClass())) {

				HtmlTextElement textElement = (HtmlTextElement) textElementList.get(i);

				//ルビがある場合は、<ruby>タグ
				if (BsStringUtil.isEmpty(textElement.ruby) == false) {

					//ruby開始
					sb.append("<ruby>");

					{
						//テキスト
						sb.append("<rb>");
						// Base text and reading are both escaped with escapeHtml4, so a base text
						// of "a<b" is written as "a&lt;b".
						sb.append(StringEscapeUtils.escapeHtml4(textElement.text));
						sb.append("</rb>");

						// The full-width parentheses sit in rp elements, which browsers show only
						// when they do not render ruby, giving a fallback such as 漢字（かんじ）.
						sb.append("<rp>");
						sb.append("（");
						sb.append("</rp>");

						//ルビ
						sb.append("<rt>");
						sb.append(StringEscapeUtils.escapeHtml4(textElement.ruby));
						sb.append("</rt>");

						sb.append("<rp>");
						sb.append("）");
						sb.append("</rp>");
					}

					//ruby終了
					sb.append("</ruby>");
				}
				//ないならそのまま
				else {
					// An element with an empty reading becomes just its escaped base text, with no
					// ruby element around it.
					sb.append(StringEscapeUtils.escapeHtml4(textElement.text));
				}
			} else {
				// A null item fails earlier, with a NullPointerException from getClass, before
				// this branch is reached.
				throw new Exception("unknown type " + element.getClass().getName());
			}
		}

		return sb;
	}

	/**
	 * ルビタグを除去した平文化
	 * @param textElementList エレメントリスト
	 * @return ルビタグを除去した平文化
	 * @throws Exception
	 */
	public static StringBuilder toPlainText(List<HtmlTextElement> textElementList) throws Exception {

		StringBuilder sb = new StringBuilder(256);

		for (int i = 0; i < textElementList.size(); i++) {

			Object element = textElementList.get(i);

			//テキストエレメントの場合は親文字のみ
			if (HtmlTextElement.class.isAssignableFrom(element.getClass())) {
				HtmlTextElement textElement = (HtmlTextElement) element;
				// Elements with empty base text add nothing, and the reading is always dropped.
				if (BsStringUtil.isEmpty(textElement.text) == false) {
					sb.append(textElement.text);
				}
			}
			//テキスト
			else {
				// This branch handles non-element items that reach the list through raw typing;
				// they are written with toString.
				sb.append(element.toString());
			}
		}

		return sb;
	}

	/**
	 * ルビタグを除去し、ひらがな化
	 * @param textElementList エレメントリスト
	 * @return ルビタグを除去し、ひらがな化
	 * @throws Exception
	 */
	public static StringBuilder toHiragana(List<HtmlTextElement> textElementList) throws Exception {

		StringBuilder sb = new StringBuilder(256);

		for (int i = 0; i < textElementList.size(); i++) {
			
			Object element = textElementList.get(i);

			//テキストエレメントの場合
			if (HtmlTextElement.class.isAssignableFrom(element.getClass())) {
				HtmlTextElement textElement = (HtmlTextElement) element;

				//ルビが無い場合はテキストをそのまま
				if (BsStringUtil.isEmpty(textElement.ruby)) {
					sb.append(BsKanaUtil.zenKanaToHiragana(textElement.text, 2));
				}
				//ルビがある場合は、ルビ
				else {
					sb.append(BsKanaUtil.zenKanaToHiragana(textElement.ruby, 2));
				}
			} else {
				sb.append(element.toString());
			}
		}

		return sb;
	}
}
