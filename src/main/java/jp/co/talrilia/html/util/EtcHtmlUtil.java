/*
 * Builds small HTML fragments from loosely typed values. It can join lines with br elements,
 * optionally inside center and html elements. It can also flatten values, nested lists and
 * BsWordPack objects into a list of strings, or render them as a centered HTML document. All
 * methods share the two static helpers, a single HtmlBuilder instance and a single
 * BsHtmlConverter.
 */
package jp.co.talrilia.html.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsHtmlConverter;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.html.common.HtmlBuilder;

public final class EtcHtmlUtil {
	/** HTMLのヘルパ */
	static HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

	/** htmlConverter 変換するためのインスタンス */
	static BsHtmlConverter htmlConverter = new BsHtmlConverter();

	/**
	 * Default Constructor
	 */
	private EtcHtmlUtil() {
	}

	/**
	 * br要素が連結されたHTML文字列を取得します。 <BR>
	 * @param lineList
	 *            lineList
	 * @param htmlTag
	 *            htmlTag
	 * @param isCenter
	 *            isCenter
	 * @return br要素で連結された文字列
	 */
	public static String connectBrTag(Collection lineList, boolean htmlTag, boolean isCenter) {

		StringBuilder sb = new StringBuilder();
		Iterator it = lineList.iterator();

		//リストの内容を行ごとに表示
		while (it.hasNext()) {
			Object line = it.next();
			//nullの場合、何もしない
			if (line == null) {
				continue;
			}

			//最初の行でない場合はbr要素で改行を表す
			if (!BsStringUtil.isEmpty(sb)) {
				sb.append(htmlBuilder.br());
			}
			sb.append(line.toString());
		}

		//センタリングする場合は、センター要素で囲む
		if (isCenter) {
			// The center wrap happens before the html wrap, so when both flags are set the result
			// is html(center(lines)).
			sb = new StringBuilder(htmlBuilder.center(sb.toString()));
		}
		//HTMLの要素
		if (htmlTag) {
			sb = new StringBuilder(htmlBuilder.html(sb.toString(), false));
		}

		return sb.toString();

	}

	/**
	 * 文字列をbr要素で連結済みのHTMLを取得します。
	 * @param htmlTag
	 *            htmlTag
	 * @param isCenter
	 *            isCenter
	 * @param args
	 *            可変長引数
	 * @return br要素で連結済みのHTML
	 */
	public static String connectBrTag(boolean htmlTag, boolean isCenter, String... args) {

		return connectBrTag(Arrays.asList(args), htmlTag, isCenter);
	}

	/**
	 * 文字列をbr要素で連結済みのHTMLを取得します。
	 * @param htmlTag
	 *            htmlTag
	 * @param args
	 *            可変長引数
	 * @return br要素で連結済みのHTML
	 */
	public static String connectBrTag(boolean htmlTag, String... args) {

		return connectBrTag(htmlTag, false, args);
	}

	/**
	 * 文字列をbr要素で連結し、センタリングしたHTMLを取得します。
	 * @param numberCollection
	 *            文字列コレクション
	 * @return センタリングされたHTML
	 */
	public static String connectBrTagCenter(Collection numberCollection) {

		// This overload always sets both flags, so the lines come back inside center and html
		// elements.
		return connectBrTag(numberCollection, true, true);
	}

	/**
	 * 文字列をbr要素で連結し、センタリングしたHTMLを取得します。
	 * @param args
	 *            可変長引数
	 * @return センタリングされたHTML
	 */
	public static String connectBrTagCenter(String... args) {

		return connectBrTagCenter(Arrays.asList(args));
	}

	/**
	 * 任意の型の値を文字列化して列挙します。 <BR>
	 * @param value
	 *            value
	 * @return 文字列リスト
	 * @throws Exception
	 *             Exception
	 */
	public static List<String> toStringList(Object value) throws Exception {

		// A null value returns null rather than an empty list, and the recursive call below skips
		// such null results.
		if (value == null) {
			return null;
		}

		List<String> strList = new ArrayList<String>();

		//リストの場合
		if (value instanceof List) {
			List list = (List) value;

			// Nested lists are flattened depth-first, and element order is kept.
			for (Object obj : list) {
				List<String> strList2 = EtcHtmlUtil.toStringList(obj);
				if (strList2 != null) {
					strList.addAll(strList2);
				}
			}
		}
		// BsWordPackの場合
		else if (value instanceof BsWordPack) {
			BsWordPack wordPack = (BsWordPack) value;
			strList.add(wordPack.toPlain());
		} else {
			// Values other than lists and word packs are converted to a String first. If that
			// string passes isHtml, it is split into plain lines by htmlConverter instead of being
			// added whole.
			String str = (String) BsObjectConvertor.getInstance().convert(value, String.class);

			//HTMLの場合
			if (EtcHtmlUtil.isHtml(str)) {
				List<String> strList2 = htmlConverter.toPlainList(str, true);
				if (strList2 != null) {
					strList.addAll(strList2);
				}
			}
			//通常テキストの場合
			else {
				strList.add(str);
			}
		}

		return strList;
	}

	/**
	 * HTMLの形態であるかどうかを確認します。 <BR>
	 * @param str
	 *            文字列
	 * @return HTMLの形態が否か
	 */
	public static boolean isHtml(String str) {

		// The string is stripped and upper-cased before the prefix test, so leading whitespace and
		// letter case do not affect the result. A blank or null string gives false.
		str = BsStringUtil.strip(str);
		if (BsStringUtil.isEmpty(str)) {
			return false;
		}

		HtmlBuilder hb = HtmlBuilder.getInstance();
		str = str.toUpperCase();

		return str.startsWith(hb.html_start(false).toUpperCase());
	}

	/**
	 * 型が不明なオブジェクトを文字列に変換します。
	 * @param objects
	 *            オブジェクト 複数指定可, BsWordPackも可
	 * @return ^<HTML>...</HTML>^
	 */
	public static String toHtml(Object... objects) {

		// The rendered content always sits inside html and center elements. toHtml2 supplies that
		// content.
		StringBuilder sb = new StringBuilder();

		sb.append(htmlBuilder.html_start(false));
		sb.append(htmlBuilder.center_start());
		sb.append(toHtml2(objects));
		sb.append(htmlBuilder.center_end());
		sb.append(htmlBuilder.html_end());

		return sb.toString();
	}

	/**
	 * 型が不明なオブジェクトを文字列に変換します。
	 * @param objects
	 *            オブジェクト 複数指定可, BsWordPackも可
	 * @return ^...^
	 */
	private static String toHtml2(Object... objects) {

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < objects.length; i++) {
			Object object = objects[i];

			// A br goes between top-level objects, with none before the first.
			if (i > 0) {
				sb.append(htmlBuilder.br(false));
			}

			if (object instanceof BsWordPack) {
				BsWordPack wordPack = (BsWordPack) object;
				sb.append(toHtml3(wordPack));
			} else {
				sb.append(BsStringUtil.toStringNotNull(object));
			}
		}

		// When every object renders as empty, the result is "N/A". toHtml3 renders each non-pack
		// item through this method, so an empty item inside a pack also becomes "N/A".
		if (BsStringUtil.isEmpty(sb)) {
			sb.append("N/A");
		}

		return sb.toString();
	}

	/**
	 * 型が不明なオブジェクトを文字列に変換します。
	 * @param wordPack
	 *            BsWordPack
	 * @return ^...^
	 */
	private static String toHtml3(BsWordPack wordPack) {

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < wordPack.objects.length; i++) {
			Object object = wordPack.objects[i];

			// Separators between items: lineBreak gives a br and takes precedence over connect.
			// Otherwise connect=false gives a space, and connect=true with no lineBreak joins the
			// items directly.
			if (i > 0) {
				if (wordPack.lineBreak) {
					sb.append(htmlBuilder.br(false));
				} else if (!wordPack.connect) {
					sb.append(BsStringUtil.SPACE_STR);
				}
			}

			// A nested pack is rendered recursively and uses its own lineBreak and connect flags
			// for its inner separators.
			if (object instanceof BsWordPack) {
				BsWordPack wp = (BsWordPack) object;
				sb.append(toHtml3(wp));
			} else {
				sb.append(toHtml2(object));
			}
		}

		return sb.toString();
	}

}
