package jp.co.talrilia.html.terminal.imode;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.util.HtmlUtil;

/**
 * Static helpers that build uppercase iMode tags such as FONT and IMG.
 */
public class HtmImodeUtil {
	/** HtmlBuilder */
	protected static HtmlBuilder htmlBuilder = new HtmlBuilder();

	/** ISTYLE ひらがな */
	public static final String ISTYLE_全角かな = "1";

	/** ISTYLE 半角カナ */
	public static final String ISTYLE_半角カナ = "2";

	/** ISTYLE 英字 */
	public static final String ISTYLE_英字 = "3";

	/** ISTYLE 数字 */
	public static final String ISTYLE_数字 = "4";

	/**
	 * Constructor
	 */
	private HtmImodeUtil() {
	}

	/**
	 * フォント出力
	 * @param value
	 *            value
	 * @return StringBuilder
	 * @throws Exception
	 *             Exception
	 */
	public static StringBuilder font(String value) throws Exception {

		StringBuilder sb = new StringBuilder(128);

		//空文字列の場合は何もしない
		if (BsStringUtil.isEmpty(value)) {
			// Empty input gives an empty builder, with no FONT tags at all.
			return sb;
		}

		sb.append("<FONT>");
		// The value is encoded here, so its line breaks become br tags inside the FONT element.
		sb.append(HtmlUtil.encode(value));
		sb.append(htmlBuilder.font_end());

		return sb;
	}

	/**
	 * 画像を出力する<BR>
	 * @param sourceUrl
	 *            sourceUrl
	 * @param width
	 *            width
	 * @param height
	 *            height
	 * @param hspace
	 *            hspace
	 * @param vspace
	 *            vspace
	 * @param align
	 *            align (0:center, 1:top, 2:left, 3:bottom, 4:right, その他:指定なし)
	 * @param alt
	 *            alt
	 * @return StringBuilder
	 * @throws Exception
	 *             Exception
	 */
	public static StringBuilder image(String sourceUrl, String width, String height, int hspace, int vspace, int align, String alt) throws Exception {

		StringBuilder sb = new StringBuilder(128);

		sb.append("<IMG");

		//src
		if (BsStringUtil.isEmpty(sourceUrl) == false) {
			sb.append(" src=").append(BsStringUtil.doubleQuotation(sourceUrl));
		}

		//width
		if (BsStringUtil.isEmpty(width) == false) {
			sb.append(" width=").append(BsStringUtil.doubleQuotation(width));
		}

		//height
		if (BsStringUtil.isEmpty(height) == false) {
			sb.append(" height=").append(BsStringUtil.doubleQuotation(height));
		}

		//hspace
		if (hspace > 0) {
			// Only positive values are written. Zero or a negative value leaves hspace or vspace
			// out, which is why the short overload passes -1.
			sb.append(" hspace=").append(BsStringUtil.doubleQuotation(hspace));
		}

		//vspace
		if (vspace > 0) {
			sb.append(" vspace=").append(BsStringUtil.doubleQuotation(vspace));
		}

		//align
		if (align == 0) {
			sb.append(" align=").append(BsStringUtil.doubleQuotation("center"));
		} else if (align == 1) {
			sb.append(" align=").append(BsStringUtil.doubleQuotation("top"));
		} else if (align == 2) {
			sb.append(" align=").append(BsStringUtil.doubleQuotation("left"));
		} else if (align == 3) {
			sb.append(" align=").append(BsStringUtil.doubleQuotation("bottom"));
		} else if (align == 4) {
			sb.append(" align=").append(BsStringUtil.doubleQuotation("right"));
		}

		//alt
		if (BsStringUtil.isEmpty(alt) == false) {
			sb.append(" alt=").append(BsStringUtil.doubleQuotation(alt));
		}

		sb.append(">\n");

		return sb;
	}

	/**
	 * 画像を出力する<BR>
	 * @param sourceUrl
	 *            sourceUrl
	 * @param alt
	 *            alt
	 * @return StringBuilder
	 * @throws Exception
	 *             Exception
	 */
	public static StringBuilder image(String sourceUrl, String alt) throws Exception {
		// The -1 values leave out hspace, vspace and align. The null width and height leave those
		// attributes out too.
		return image(sourceUrl, null, null, -1, -1, -1, alt);
	}

	/**
	 * メッセージリストを iMode 用に出力する。<BR>
	 * @param msgList
	 *            msgList
	 * @return StringBuilder
	 * @throws Exception
	 *             Exception
	 */
	public static StringBuilder messageForIMode(List msgList) throws Exception {

		StringBuilder sb = new StringBuilder(256);

		//null チェック
		if (msgList == null) {
			return sb;
		}

		//リストが空の場合は何もしない。
		if (msgList.size() == 0) {
			return sb;
		}

		// Messages are numbered from 1, so the first one reads "(1) " followed by its text.
		for (int i = 0; i < msgList.size(); i++) {
			StringBuilder value = new StringBuilder();

			//要約番号を付加
			value.append("(").append(i + 1).append(") ");

			// Each entry is cast to String, so any other element type throws ClassCastException.
			String tmpStr = value.append((String) msgList.get(i)).toString();
			//出力
			sb.append(font(tmpStr.toString()));
			// Every message is written on its own line.
			sb.append("<BR>\n");
		}

		return sb;
	}
}
