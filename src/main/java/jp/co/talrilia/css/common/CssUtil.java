/*
 * Static helpers that produce CSS and HTML text: single declarations, rgba colour strings, inline
 * style attributes, a stylesheet link tag, an embedded style block for links and headings, and
 * class-name choices. It also provides the underscore-to-hyphen conversion that the CssConstants
 * enums call while they initialise. Line breaks in generated markup come from the shared
 * htmlBuilder instance's lineSep. createStyle and the link rules start every declaration list with
 * text-decoration:none.
 */
package jp.co.talrilia.css.common;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.util.HtmlUtil;

/**
 * CSS 関連のユーティリティクラスです
 *
 */
public final class CssUtil {
    private CssUtil() {
        super();
    }

    /**
     * Fetched once when the class loads and used here only for its lineSep.
     */
    static HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

    /** <ul> <li> テキストフィールド、テキストエリアの引数中でのスタイル記述 右寄せ */ public static final String SS_textFieldRight = "style=\"text-align:right\"";

    /** <ul> <li> テキストフィールド、テキストエリアの引数中でのスタイル記述 背景灰色 */ public static final String SS_textFieldBgGray = "style=\"background-color:EAEAEA\"";


    /**
     * プロパティ:属性 の形式で生成します。
     *
     * @param property プロパティ
     * @param value 属性
     * @return 生成後のプロパティ:属性
     */
    public static String createProperty(CharSequence property, Object value) {
        // Unlike CssBuiler.toElem, this writes a space after the colon and ends with a semicolon.
        // The value goes through BsStringUtil.toString, so non-string values such as numbers are
        // accepted; createProperty(CssProperty.width, 100) gives "width: ", then the converted
        // value, then ";".
        StringBuilder sb = new StringBuilder();
        sb.append(property);
        sb.append(": ");
        sb.append(BsStringUtil.toString(value));
        sb.append(";");

        return sb.toString();
    }

    /**
     * createProperty のラッパ
     * @param property 型つきプロパティ
     * @param value 属性
     * @return 生成後のプロパティ:属性
     */
    public static String createProperty(CssConstants.CssProperty property, Object value) {
        return createProperty(property.propertyName , value);
    }

    /**
     * rgba(0, 255, 0) の形式で生成します。
     * alpha が負値の場合は文字列に表示されません。
     *
     * @return
     */
    public static String toRgba(int red, int green, int blue, double alpha) {
        StringBuilder buf = new StringBuilder();
        buf.append("rgba(");
        buf.append(red);
        buf.append(", ");
        buf.append(green);
        buf.append(", ");
        buf.append(blue);

        // A negative alpha means no alpha component: toRgba(0, 255, 0, -1) gives "rgba(0, 255, 0)"
        // while alpha 0.5 gives "rgba(0, 255, 0, 0.5)"; an alpha of 0 is still written.
        if (alpha >= 0) {
            buf.append(", ");
            buf.append(alpha);
        }

        buf.append(")");

        return buf.toString();
    }

    public static String toRgba(Color color, double alpha) {
        return toRgba(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    public static String toRgba(Color color) {
        // Passes -1 so the alpha part is left out.
        return toRgba(color, -1);
    }


    /**
     * Webページからcssファイルを読み込むための記述を生成する
     *
     * @param path
     * @return
     */
    public static String cssLink(String path) {
        StringBuilder buf = new StringBuilder();

        // Produces a link tag with rel stylesheet and the path wrapped by
        // BsStringUtil.doubleQuotation, followed by a line separator.
        buf.append("<link rel=\"stylesheet\"");
        buf.append(new StringBuilder(" href=").append(BsStringUtil.doubleQuotation(path)).toString());
        buf.append(">");
        buf.append(htmlBuilder.lineSep);

        return buf.toString();
    }

    /**
     * style 要素の属性値のリストを生成します。
     *
     * @param fontSize
     * @param textAalign
     * @param bgColor
     * @param fgColor
     * @return
     * @throws Exception
     */
    public static String createStyle(int fontSize, int textAalign, String bgColor, String fgColor)
            throws Exception {
        List<String> list = new ArrayList<String>();
        // Always the first declaration, so the list is never empty when it is joined.
        list.add("text-decoration:none");

        // 0 等の場合文字列に表示されないので
        if (fontSize > 0) {
            list.add(new StringBuilder("font-size:").append(fontSize).append("px").toString());
        }

        // Only the SwingConstants CENTER, LEFT and RIGHT codes add a text-align; any other code,
        // including TOP and BOTTOM, adds nothing.
        switch (textAalign) {
            case SwingConstants.CENTER :
                list.add("text-align:center");
                break;

            case SwingConstants.LEFT :
                list.add("text-align:left");
                break;

            case SwingConstants.RIGHT :
                list.add("text-align:right");
                break;
        }

        if (!BsStringUtil.isEmpty(bgColor)) {
            list.add(new StringBuilder("background-color:").append(bgColor).toString());
        }

        if (!BsStringUtil.isEmpty(fgColor)) {
            list.add(new StringBuilder("color:").append(fgColor).toString());
        }

        // Example: createStyle(12, SwingConstants.RIGHT, "", "red") collects text-decoration:none,
        // font-size:12px, text-align:right and color:red, joins them with semicolons, and then
        // writes style= followed by the quoted text.
        StringBuilder sb = new StringBuilder(BsStringUtil.marge(list, ";"));
        StringBuilder buf = new StringBuilder();

        if (sb.length() > 0) {
            buf.append("style=");
            buf.append(BsStringUtil.doubleQuotation(sb));
        }

        return buf.toString();
    }

    /**
     * style 要素の属性値のリストを生成します。
     *
     * @param textAalign
     * @param bgColor
     * @param fgColor
     * @return
     * @throws Exception
     */
    public static String createStyle(int textAalign, String bgColor, String fgColor)
            throws Exception {
        // Passing -1 for fontSize fails the fontSize > 0 test, so no font-size is written.
        return createStyle(-1, textAalign, bgColor, fgColor);
    }

    public static String createStyle(int textAalign) throws Exception {
        return createStyle(-1, textAalign, null, null);
    }

    /**
     * SwingConstants の整数型に対応する CssAlign の文字列を取得します
     *
     * @throws Exception
     */
    public static String toAlign(int alignment) throws Exception {
        // Returns null when no CssAlign has this code; the SwingConstants codes used by CssAlign
        // are distinct, so at most one name can match.
        String align = null;

        for (CssConstants.CssAlign cssAlign : CssConstants.CssAlign.values()) {
            if (alignment == cssAlign.swingAlign) {
                align = cssAlign.name();
            }
        }

        return align;
    }

    /**
     * A:link ～ BODY までのスタイル要素を生成します
     *
     * @throws Exception
     */
    public static String cssLink(String link, String visited, String active, String hover,
            String backgroundImage) throws Exception {
        // The rules sit inside an HTML comment within the STYLE element, and each rule line is
        // followed by htmlBuilder.lineSep.
        StringBuilder sb = new StringBuilder();

        sb.append("<STYLE TYPE=\"text/css\">");
        sb.append(htmlBuilder.lineSep);
        sb.append("<!--");
        sb.append(htmlBuilder.lineSep);

        if (!BsStringUtil.isEmpty(link)) {
            // Each rule body holds the bare declarations, with no style="..." wrapper, inside
            // the braces.
            sb.append(new StringBuilder("A:link {").append(createDeclarations(null, link))
                    .append(" }").toString());
            sb.append(htmlBuilder.lineSep);
        }

        // visited, active が未指定の場合は link の色を使用する
        if (!BsStringUtil.isEmpty(visited)) {
            sb.append(new StringBuilder("A:visited {").append(createDeclarations(null, visited))
                    .append(" }").toString());
            sb.append(htmlBuilder.lineSep);
        } else if (!BsStringUtil.isEmpty(link)) {
            sb.append(new StringBuilder("A:visited {")
                    .append(createDeclarations(null, link)).append(" }").toString());
            sb.append(htmlBuilder.lineSep);
        }

        if (!BsStringUtil.isEmpty(active)) {
            sb.append(new StringBuilder("A:active {").append(createDeclarations(null, active))
                    .append(" }").toString());
            sb.append(htmlBuilder.lineSep);

        } else if (!BsStringUtil.isEmpty(link)) {
            sb.append(new StringBuilder("A:active {")
                    .append(createDeclarations(null, link)).append(" }").toString());
            sb.append(htmlBuilder.lineSep);
        }

        // Only hover adds a background colour, the name of HtmlColor.darkblue, before the given
        // text colour, and hover has no fallback to link.
        if (!BsStringUtil.isEmpty(hover)) {
            sb.append(new StringBuilder("A:hover {")
                    .append(createDeclarations(HtmlConstants.HtmlColor.darkblue.name(), hover)).append(" }")
                    .toString());
            sb.append(htmlBuilder.lineSep);
        }

        // The H2 rule is written on every call, whatever the arguments are.
        sb.append(
                "H2 { font-size:24px; line-height:1.2em; font-family:'serif','ＭＳ Ｐ明朝','ＭＳ 明朝'; }");
        sb.append(htmlBuilder.lineSep);

        // The BODY rule appears only when a background image is given, and its path goes through
        // HtmlUtil.encode; the line separator after it is appended either way.
        if (!BsStringUtil.isEmpty(backgroundImage)) {
            sb.append(new StringBuilder("BODY { background-color: white; background-image: url(\"")
                    .append(HtmlUtil.encode(backgroundImage))
                    .append("\");")
                    .append(" background-repeat: no-repeat")
                    .append(" }")
                    .toString());

        }
        sb.append(htmlBuilder.lineSep);

        sb.append("-->");
        sb.append(htmlBuilder.lineSep);
        sb.append("</STYLE>");
        sb.append(htmlBuilder.lineSep);

        return sb.toString();
    }


    /**
     * Builds bare declarations for the rule bodies above, always starting with
     * text-decoration:none. For example, createDeclarations("darkblue", "red") returns
     * "text-decoration:none;background-color:darkblue;color:red", and an empty bgColor leaves out
     * the middle part.
     */
    private static String createDeclarations(String bgColor, String fgColor) {
        StringBuilder sb = new StringBuilder("text-decoration:none");
        if (!BsStringUtil.isEmpty(bgColor)) {
            sb.append(";background-color:").append(bgColor);
        }
        if (!BsStringUtil.isEmpty(fgColor)) {
            sb.append(";color:").append(fgColor);
        }
        return sb.toString();
    }

    /**
     * String Constants.CSSCLS_textFieldEnable の値を取得します
     *
     */
    public static String getTextFieldClass(boolean editable) {
        // true selects the editable text-field class and false the non-editable one.
        if (editable) {
            return CssConstants.CSSCLS_textFieldEnable;
        }

        return CssConstants.CSSCLS_textFieldDisable;
    }

    /**
     * 現在の行インデックスからテーブルの行の色のクラスを取得します
     */
    public static String getTableRowClass(int row) {
        String reasult = null;

        // Row 0 counts as even, so the first row gets CSSCLS_table01TrEven; a negative odd row
        // leaves a remainder of -1 and takes the odd class.
        if ((row % 2) == 0) {
            reasult = CssConstants.CSSCLS_table01TrEven;

        } else {
            reasult = CssConstants.CSSCLS_table01TrOdd;
        }

        return reasult;
    }

    /**
     * String の '_' を '-' に変換します。 enum の値を CssBuiler の引数値にする為
     */
    public static String underScoreToHyphen(String src) {
        // String.replace changes every occurrence, not just the first, so names with several
        // underscores are fully converted; a null src throws NullPointerException.
        return src.replace(BsUnicode.underScore.string,
                BsStringUtil.HYPHEN_STR);
    }

}
