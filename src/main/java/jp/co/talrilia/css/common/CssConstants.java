/*
 * Holds the CSS class names and enums shared by the builder and utility code. The string constants
 * are class names for tables, forms, text fields and boxes, and CssUtil.getTextFieldClass and
 * getTableRowClass choose among some of them. CssProperty, justifyContent, ObjectFit and
 * ObjectPosition each compute a hyphenated text once per constant in their constructors through
 * CssUtil.underScoreToHyphen. CssAlign pairs each align word with a SwingConstants code that
 * CssUtil.toAlign searches.
 */
package jp.co.talrilia.css.common;

import javax.swing.SwingConstants;

/** CSS関連の定数クラスです */
public class CssConstants {
    /**
     * Private, so the class is only a holder for constants and nested enums and is never
     * instantiated.
     */
    private CssConstants() {
        super();
    }


    // table01
    /** 表共通の定義 枠線 */
    public static final String CSSCLS_table01 = "table01";
    /** 表共通の定義 偶数行 */
    public static final String CSSCLS_table01TrEven = "table01TrEven";
    /** 表共通の定義 奇数行 */
    public static final String CSSCLS_table01TrOdd = "table01TrOdd";
    /** 表共通の定義 ヘッダ */
    public static final String CSSCLS_table01Th = "table01Th";
    /** 表共通の定義 データ */
    public static final String CSSCLS_table01Td = "table01Td";
    /** 表共通の定義 フッタ */
    public static final String CSSCLS_table01Tfoot = "table01Tfoot";

    // form_01_table
    /** フォーム共通の定義 枠線 */
    public static final String CSSCLS_form_01_table = "form_01_table";
    /** フォーム共通の定義 項目 */
    public static final String CSSCLS_form_01_td_item = "form_01_td_item";
    /** フォーム共通の定義 値 */
    public static final String CSSCLS_form_01_td_value = "form_01_td_value";

    // text
    /** テキストフィールド共通の定義 編集可 */
    public static final String CSSCLS_textFieldEnable = "textFieldEnable";
    /** テキストフィールド共通の定義 編集不可 */
    public static final String CSSCLS_textFieldDisable = "textFieldDisable";

    // div
    /** div共通の定義 ボタン */
    public static final String CSSCLS_bottun = "bottun";
    /** div共通の定義 条件指定 */
    public static final String CSSCLS_conditionDiv01 = "conditionDiv01";
    /** div共通の定義 フォーム */
    public static final String CSSCLS_formDiv01 = "formDiv01";

    /** タイトル */
    public static final String CSSCLS_contentsTitle = "contentsTitle";

    /** border_radius */
    public static final String CSSCLS_border_radius = "border_radius";

    /** 枠 */
    public static final String CSSCL_box01 = "box01";

    /** グルーブ枠 */
    public static final String CSSCL_divGroove = "divGroove";


    /** CSSファイル拡張子 */
    public enum FileExtention {
        css
    }

    /** CSS の align 名と、それに対応する swing alignment です */
    public enum CssAlign {
        left(SwingConstants.LEFT),
        center(SwingConstants.CENTER),
        right(SwingConstants.RIGHT),
        top(SwingConstants.TOP),
        bottom(SwingConstants.BOTTOM);

        /**
         * SwingConstants code for this constant; CssUtil.toAlign compares against it and returns
         * the matching constant's name.
         */
        public final int swingAlign;

        CssAlign(int alignment) {
            this.swingAlign = alignment;
        }
    }

    public enum Position {
        absolute,
        relative,
    }

    // CssProperty プロパティ名

    public enum CssProperty {
        background_color,
        border,
        border_radius,
        bottom,
        box_shadow,
        color,
        display,
        font_size,
        flex_flow,
        gap,
        height,
        justify_content,
        max_height,
        max_width,
        margin,
        margin_top,
        margin_left,
        margin_bottom,
        margin_right,
        min_height,
        min_width,
        moz_border_radius,
        object_fit,
        object_position,
        outline,
        padding,
        position,
        resize,
        text_align,
        vertical_align,
        webkit_border_radius,
        width,
        z_index,

        /**
         * The lone semicolon closes the constant list so the field and constructor below can
         * follow it.
         */
        ;

        /** CssBuiler に渡す property の名称 */
        public final String propertyName;

        /**
         * Runs once per constant while the enum initialises and stores the name with underscores
         * turned into hyphens; a name without underscores, such as width, is stored unchanged.
         */
        CssProperty() {
            propertyName = CssUtil.underScoreToHyphen(this.name());
        }
    }	// CssProperty()

    /**
     * Holds only space_between; CssBuiler.justify_content writes its value field, not its name.
     */
    public enum justifyContent {
        space_between, ;

        /** CssBuiler に渡す value の名称 */
        public final String value;

        justifyContent() {
            // スタイルシート と enum の定数名でアンダースコアが使用しているため変換が必要
            value = CssUtil.underScoreToHyphen(this.name());

        }

    }	// justifyContent()

    /**
     * CssBuiler.object_fit writes the value field, so a constant such as scale_down is emitted in
     * its converted form.
     */
    public enum ObjectFit {
        fill,
        contain,
        cover,
        none,
        scale_down,
        ;

        /** CssBuiler に渡す value の名称 */
        public final String value;

        ObjectFit() {
            // _ を - に
            value = CssUtil.underScoreToHyphen(this.name());
        }
    }

    public enum ObjectPosition {
        center,
        top,
        bottom,
        left,
        right,
        ;

        /** CssBuiler に渡す value の名称 */
        public final String value;

        ObjectPosition() {
            // _ を - に
            value = CssUtil.underScoreToHyphen(this.name());
        }

    }
}
