/*
 * Collects CSS declarations one at a time and joins them into the text of an inline style
 * attribute. Each property method hands its property and values to addElem, which formats them
 * through toElem and appends one entry to a shared list in call order. build then joins that list
 * with the delimiter, adds a closing semicolon and empties the list. Calls are chained, since
 * every adding method returns the same instance, and build or clear ends a chain so the next one
 * starts empty.
 */
package jp.co.talrilia.css.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.css.common.CssConstants.CssAlign;
import jp.co.talrilia.css.common.CssConstants.CssProperty;
import jp.co.talrilia.css.common.CssConstants.ObjectFit;
import jp.co.talrilia.css.common.CssConstants.justifyContent;
import jp.co.talrilia.html.common.HtmlConstants.HtmlColor;

/** スタイルシートを生成するビルダークラスです */
public class CssBuiler extends BsLoggableObject {
    /**
     * Built from BsStringUtil.SEMICOLON_STR followed by SPACE_STR when the class loads; build
     * places it between entries but not after the last one.
     */
    public static final String delimiter =
            new StringBuilder(BsStringUtil.SEMICOLON_STR).append(BsStringUtil.SPACE_STR).toString();

    // プロパティ　名:値 を格納する
    private List<CharSequence> list = new ArrayList<CharSequence>();

    public CssBuiler() {
        super();
    }

    /**
     * 保持しているプロパティをクリアします。
     *
     * @return
     */
    public CssBuiler clear() {
        // Drops pending entries without producing any text; build also clears, so this matters
        // when a chain is abandoned before build is called.
        this.list.clear();

        return this;
    }

    /**
     * プロパティ-値を生成します。
     *
     * @param property
     * @param value
     * @return
     */
    public static String toElem(String property, String value) {
        // NPE: property, value 両方nullが許容される
        StringBuilder body = new StringBuilder();
        // Property, colon and value are joined with no spaces and no trailing semicolon; a null
        // argument is appended by StringBuilder as the text "null".
        body.append(property);
        body.append(BsUnicode.colon.string);
        body.append(value);

        return body.toString();
    }

    public static String toElem(CssProperty property, String value) {
        // Uses the hyphenated propertyName that each CssProperty constant computed when it was
        // created; a null property throws NullPointerException here.
        return toElem(property.propertyName, value);
    }

    /**
     * プロパティ-値を保持集合に追加します。
     *
     * @param property プロパティ
     * @param value 値
     * @return このインスタンス
     * @throws Exception
     */
    public CssBuiler addElem(String property, String... value) throws Exception {
        // All values of one call become a single entry, because they are combined by
        // BsStringUtil.toSsv before toElem, so border("1px", "solid") adds one entry, not two.
        // Repeated calls for the same property stay as separate entries in call order.
        String elem = toElem(property, BsStringUtil.toSsv(value));
        this.list.add(elem);

        return this;
    }

    public CssBuiler addElem(CssProperty property, String... value) throws Exception {
        return this.addElem(property.propertyName, value);
    }

    /**
     * プロパティーの集合 = {プロパティ-値の集合},... を スタイル属性に割り当てる文字列を生成します。
     * ( 生成後は保持情報をクリアするため、インスタンスを再利用できます。)
     *
     * @return 生成された文字列
     */
    public String build() {
        // Entries are joined with delimiter and one semicolon is appended after the last, so the
        // result always ends in a semicolon.
        StringBuilder elem = new StringBuilder(BsStringUtil.marge(list, delimiter));
        elem.append(BsUnicode.semiColon.string);
        // Clearing after the text is produced lets the same instance start a new style.
        list.clear();

        return elem.toString();
    }

    // 各プロパティの設定

    public CssBuiler background_color(String value) throws Exception {
        return this.addElem(CssProperty.background_color, value);
    }

    public CssBuiler background_color(HtmlColor htmlColor) throws Exception {
        // The enum constant's name() is the value as written, with no hyphen conversion, unlike
        // justify_content and object_fit, which use the converted value field.
        return background_color(htmlColor.name());
    }

    public CssBuiler border(String... value) throws Exception {
        return this.addElem(CssProperty.border, value);
    }

    public CssBuiler border_radius(String... value) throws Exception {
        return this.addElem(CssProperty.border_radius, value);
    }

    public CssBuiler bottom(String... value) throws Exception {
        return this.addElem(CssProperty.bottom, value);
    }

    public CssBuiler box_shadow(String... value) throws Exception {
        return this.addElem(CssProperty.box_shadow, value);
    }

    public CssBuiler color(String value) throws Exception {
        return this.addElem(CssProperty.color, value);
    }

    public CssBuiler color(HtmlColor htmlColor) throws Exception {
        return color(htmlColor.name());
    }

    public CssBuiler display(String... value) throws Exception {
        return this.addElem(CssProperty.display, value);
    }

    public CssBuiler font_size(String... value) throws Exception {
        return this.addElem(CssProperty.font_size, value);
    }

    public CssBuiler gap(String... value) throws Exception {
        return this.addElem(CssProperty.gap, value);
    }

    public CssBuiler height(String... value) throws Exception {
        return this.addElem(CssProperty.height, value);
    }

    public CssBuiler margin(String... value) throws Exception {
        return this.addElem(CssProperty.margin, value);
    }

    public CssBuiler margin_top(String... value) throws Exception {
        return this.addElem(CssProperty.margin_top, value);
    }

    public CssBuiler margin_left(String... value) throws Exception {
        return this.addElem(CssProperty.margin_left, value);
    }

    public CssBuiler margin_bottom(String... value) throws Exception {
        return this.addElem(CssProperty.margin_bottom, value);
    }

    public CssBuiler margin_right(String... value) throws Exception {
        return this.addElem(CssProperty.margin_right, value);
    }

    public CssBuiler max_width(String value) throws Exception {
        return this.addElem(CssProperty.max_width, value);
    }

    public CssBuiler max_height(String value) throws Exception {
        return this.addElem(CssProperty.max_height, value);
    }

    public CssBuiler min_width(String value) throws Exception {
        return this.addElem(CssProperty.min_width, value);
    }

    public CssBuiler min_height(String value) throws Exception {
        return this.addElem(CssProperty.min_height, value);
    }

    public CssBuiler outline(String... value) throws Exception {
        return this.addElem(CssProperty.outline, value);
    }

    public CssBuiler padding(String... value) throws Exception {
        return this.addElem(CssProperty.padding, value);
    }

    public CssBuiler text_align(String... value) throws Exception {
        return this.addElem(CssProperty.text_align, value);
    }

    public CssBuiler text_align(CssAlign align) throws Exception {
        // The CssAlign constant's name() becomes the value, so CssAlign.right adds the value
        // right.
        return text_align(align.name());
    }

    public CssBuiler vertical_align(String... value) throws Exception {
        return this.addElem(CssProperty.vertical_align, value);
    }

    public CssBuiler vertical_align(CssAlign align) throws Exception {
        return vertical_align(align.name());
    }

    public CssBuiler width(String... value) throws Exception {
        return this.addElem(CssProperty.width, value);
    }

    public CssBuiler resize(String... value) throws Exception {
        return this.addElem(CssProperty.resize, value);
    }

    public CssBuiler justify_content(justifyContent justifyContent) throws Exception {
        // Writes the enum's value field, which the constructor set to the name with underscores
        // replaced by hyphens, so space_between is written in CSS form.
        return this.addElem(CssProperty.justify_content, justifyContent.value);
    }

    public CssBuiler object_fit(ObjectFit objectFit) throws Exception {
        // Like justify_content, this passes the converted value rather than the constant name,
        // which matters for scale_down.
        return this.addElem(CssProperty.object_fit, objectFit.value);
    }

    public CssBuiler object_position(String... value) throws Exception {
        return this.addElem(CssProperty.object_position, value);
    }
}
