package jp.co.talrilia.html.util;

import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;

import org.apache.commons.text.StringEscapeUtils;

/**
 * HTMLユーティリティクラス
 * 
 */
public class HtmlUtil {
	/** ISTYLE ひらがな */
	public static final String ISTYLE_HIRAGANA = "1";

	/** ISTYLE 半角カナ */
	public static final String ISTYLE_KATAKANA = "2";

	/** ISTYLE 英字 */
	public static final String ISTYLE_ALPHABET = "3";

	/** ISTYLE 数字 */
	public static final String ISTYLE_NUMERIC = "4";

	/** MODE ひらがな */
	public static final String MODE_HIRAGANA = "hiragana";

	/** MODE 半角カナ */
	public static final String MODE_KATAKANA = "katakana";

	/** MODE 英字 */
	public static final String MODE_ALPHABET = "alphabet";

	/** MODE 数字 */
	public static final String MODE_NUMERIC = "numeric";

	/** FORMAT 全角 */
	public static final String FORMAT_ZENKAKU = "M";

	/** FORMAT 数字 */
	public static final String FORMAT_NUMERIC = "N";

	/** FORMAT 英数字 */
	public static final String FORMAT_ALPHABET = "m";

	/**
	 * コンストラクタ
	 */
	private HtmlUtil() {

	}

	/**
	 * 文字列をHTMLエンコードします(文字列中の改行はbrタグに変換する). <BR>
	 * 内部では、{@link BsStringUtil#lineSeparete2(String)} で 行分離している。
	 * 
	 * @param src
	 *            元文字列
	 * @return HTMLエンコードされた文字列
	 * @throws Exception
	 *             例外
	 */
	public static String encode(String src) throws Exception {

		// The source is split into lines, and each line is escaped and joined with br tags by the
		// collection overload.
		List<String> lineList = BsStringUtil.lineSeparete2(src);

		return HtmlUtil.encode(lineList);
	}

	/**
	 * 文字列リストをHTMLエンコードします。リスト内のオブジェクトは toString() で文字列化します。<BR>
	 * 
	 * @param strCollection
	 *            文字列リストのコレクション
	 * @return HTMLエンコードされた文字列
	 * @throws Exception
	 *             例外
	 */
	public static String encode(Collection strCollection) throws Exception {

		StringBuilder sb = new StringBuilder();

		//要素なし
		if (BsCollectionUtil.isEmpty(strCollection)) {
			// A null or empty collection gives an empty string.
			return sb.toString();
		}

		for (Object msg : strCollection) {
			//改行
			if (BsStringUtil.isEmpty(sb) == false) {
				// The br check comes before the empty-message skip. An empty line in the middle
				// still adds a br, but leading empty lines add none. For example, "", "a", "", "b"
				// gives a, br, br, b, and "a", "" gives a followed by one br.
				sb.append(HtmlBuilder.getInstance().br());
			}

			//メッセージなし
			if (BsStringUtil.isEmpty(msg)) {
				continue;
			}

			//エンコード
			// Each element is written with toString and escapeHtml4.
			sb.append(StringEscapeUtils.escapeHtml4(msg.toString()));
		}

		return sb.toString();
	}

	/**
	 * 文字列をHTMLエンコードします(文字列中の改行はbrタグに変換しない).
	 * 
	 * @param src
	 *            元文字列
	 * @return エンコードされた文字列
	 * @throws Exception
	 *             例外
	 */
	public static String encodeNotLineFeed(String src) throws Exception {

		StringBuilder sb = new StringBuilder();

		if (BsStringUtil.isEmpty(src)) {
			return sb.toString();
		}

		// Characters are handled one at a time. Only those listed in HtmlSpecialCharacter are
		// replaced, and line breaks are left as they are.
		char aChar = 0;
		for (int i = 0; i < src.length(); i++) {
			aChar = src.charAt(i);

			// 指定文字の置換
			boolean isHit = false;
			for (HtmlConstants.HtmlSpecialCharacter specialCharacter : HtmlConstants.HtmlSpecialCharacter.values()) {
				if (aChar == specialCharacter.aChar) {
					sb.append(specialCharacter.value);
					isHit = true;
				}
			}

			// 置換対象外の場合はそのまま追加
			if (isHit == false) {
				sb.append(aChar);
			}
		}

		return sb.toString();
	}

	/**
	 * "を付加して、元の文字列を連結します。<BR>
	 * 
	 * @param sb
	 *            StringBuilder
	 * @param data1
	 *            前に付加する文字列
	 * @param data2
	 *            "で囲む文字列
	 * @throws Exception
	 *             例外
	 */
	public static void appendAddQua(StringBuilder sb, String data1, String data2) throws Exception {

		// null の場合は何も出力しない。
		if (BsStringUtil.isEmpty(data2)) {
			// An empty data2 writes nothing at all, not even data1.
			return;
		}

		// data1 は省略可能
		if (BsStringUtil.isEmpty(data1) == false) {
			sb.append(data1);
		}
		sb.append(BsStringUtil.doubleQuotation(data2));
	}

	/**
	 * ＨＴＭＬ用リンクを出力する<BR>
	 * 
	 * @param urlStr
	 *            LINK先のURL
	 * @param para
	 *            パラメータ
	 * @param target
	 *            表示ターゲット
	 * @param cssClass
	 *            クラス
	 * @param label
	 *            ラベル
	 * @return StringBuilder
	 * @throws Exception
	 *             例外
	 */
	public static StringBuilder link2(String urlStr, String para, String target, String cssClass, String label) throws Exception {

		StringBuilder sb = new StringBuilder(256);
		sb.append("<a");
		//URL
		sb.append(" href=");
		// The URL and parameter are escaped separately and joined with "?". The parameter should
		// therefore not start with "?".
		sb.append("\"" + StringEscapeUtils.escapeHtml4(urlStr));

		//パラメータ
		if (BsStringUtil.isEmpty(para) == false) {
			sb.append("?" + StringEscapeUtils.escapeHtml4(para));
		}
		sb.append("\"");
		//ターゲット
		if (BsStringUtil.isEmpty(target) == false) {
			sb.append(" target=").append(BsStringUtil.doubleQuotation(target));
		}

		//クラス
		if (BsStringUtil.isEmpty(cssClass) == false) {
			sb.append(" class=").append(BsStringUtil.doubleQuotation(cssClass));
		}

		sb.append(">");

		//ラベル
		sb.append(HtmlUtil.encode(label));
		sb.append("</a>");

		return sb;
	}

	/**
	 * ＨＴＭＬ用リンクを出力する<BR>
	 * 
	 * @param urlStr
	 *            LINK先のURL
	 * @param para
	 *            パラメータ
	 * @param target
	 *            表示ターゲット
	 * @param label
	 *            ラベル
	 * @return StringBuilder
	 * @throws Exception
	 *             例外
	 */
	public static StringBuilder link(String urlStr, String para, String target, String label) throws Exception {

		return link2(urlStr, para, target, null, label);
	}

	/**
	 * ＨＴＭＬ用リンクを出力する<BR>
	 * 
	 * @param urlStr
	 *            LINK先のURL
	 * @param para
	 *            パラメータ
	 * @param target
	 *            表示ターゲット
	 * @param label
	 *            ラベル
	 * @return StringBuilder
	 * @throws Exception
	 *             例外
	 */
	public static StringBuilder link(String urlStr, String para, String target, Object label) throws Exception {

		if (label != null) {
			// A non-null label is passed as its toString text.
			return link2(urlStr, para, target, null, label.toString());
		} else {
			return link2(urlStr, para, target, null, null);
		}
	}

	/**
	 * メニューバー用リンクを出力する<BR>
	 * 
	 * @param urlStr
	 *            LINK先のURL
	 * @param para
	 *            パラメータ
	 * @param target
	 *            表示ターゲット
	 * @param cssClass
	 *            スタイルシートのクラス
	 * @param image
	 *            イメージリンク
	 * @param label
	 *            ラベル
	 * @return StringBuilder
	 * @throws Exception
	 *             例外
	 */
	public static StringBuilder linkMenuWithImage(String urlStr, String para, String target, String cssClass, String image, String label)
			throws Exception {

		StringBuilder sb = new StringBuilder(256);

		sb.append("<a");
		//URL
		sb.append(" href=");
		sb.append("\"" + StringEscapeUtils.escapeHtml4(urlStr));

		//パラメータ
		if (BsStringUtil.isEmpty(para) == false) {
			sb.append("?" + StringEscapeUtils.escapeHtml4(para));
		}
		sb.append("\"");
		//ターゲット
		if (BsStringUtil.isEmpty(target) == false) {
			sb.append(" target=").append(BsStringUtil.doubleQuotation(target));
		}

		//クラス
		if (BsStringUtil.isEmpty(cssClass) == false) {
			sb.append(" class=").append(BsStringUtil.doubleQuotation(cssClass));
		}

		sb.append(">");

		// The image string is written unescaped ahead of the encoded label, so it may hold markup
		// such as an img tag.
		sb.append(image + HtmlUtil.encode(label));

		sb.append("</a>");

		return sb;
	}

	/**
	 * 指定された文字列がHTML拡張子かどうかを判定します。
	 * 
	 * @param extention
	 *            拡張子
	 * @return HTML拡張子か否か
	 */
	public static boolean isHtml(String extention) {

		// The extension is matched against the enum constant names, ignoring case. A null
		// extension matches nothing.
		for (HtmlConstants.FileExtention htmlExtention : HtmlConstants.FileExtention.values()) {
			if (htmlExtention.name().equalsIgnoreCase(extention)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Custom Data Attribute の属性名を取得します.<BR>
	 * <BR>
	 * 以下を返します.
	 * 
	 * <pre>
	 * data-{@code <em>}name{@code </em>}
	 * </pre>
	 * 
	 * @param name
	 *            name
	 * @return 属性名
	 */
	public static String toCustomDataAttributeName(String name) {
		// The name is neither checked nor changed, so "user" gives "data-user".
		return "data-" + name;
	}
}
