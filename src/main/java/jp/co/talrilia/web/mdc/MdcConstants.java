/*
 * Holds Material Components class names as an enum whose toString yields the CSS class, icon names
 * and icon size constants. It also renders an icon as a span. The span's class joins
 * material-icons, an optional md-<size> class and a color class from MdlCreator. Its text is the
 * MdcIcon constant's name, which the icon font shows as the glyph.
 */
package jp.co.talrilia.web.mdc;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.web.mdl.MdlConstants;
import jp.co.talrilia.web.mdl.MdlCreator;

@SuppressWarnings("nls")
public class MdcConstants {

    /**
     * A double underscore in a constant name may stand for either __ or -- in the class
     * (mdc_card__action__button is mdc-card__action--button). Always use value, not the name.
     * toString returns value, so constants can go straight into BsStringUtil.toSsv.
     */
    public enum MdcClass {
        // Button
        mdc_button("mdc-button"),
        /**
        モデル、単体で使われるcss</p>
        <button class="mdc-button mdc-button--raised">LOG IN</button>
        */
        mdc_button__raised("mdc-button--raised"),
        // card
        
        mdc_card("mdc-card"),
        mdc_card__action("mdc-card__action"),
        mdc_card__actions("mdc-card__actions"),
        mdc_card__action__button("mdc-card__action--button"),
        
        // TextField
        /**
         * mdc-text-field--dense では input要素と mdc-text-field-helper-line をDIV でくくる必要はない。<br/>
         * がくくっても問題は発生しない
        */
        mdc_text_field("mdc-text-field"),
        mdc_text_field__dense("mdc-text-field--dense"),
        mdc_text_field__outlined("mdc-text-field--outlined"),  // css適用後はborderが表示される
        mdc_text_field__icon("mdc-text-field__icon"),
        mdc_text_field__icon__leading("mdc-text-field__icon--leading"),
        mdc_text_field__icon__trailing("mdc-text-field__icon--trailing"),
        mdc_text_field__with_leading_icon("mdc-text-field--with-leading-icon"),
        mdc_text_field__with_trailing_icon("mdc-text-field--with-trailing-icon"),
        mdc_text_field_helper_line("mdc-text-field-helper-line"),
        mdc_text_field_helper_text("mdc-text-field-helper-text"),
        mdc_text_field_helper_text__persistent("mdc-text-field-helper-text--persistent"),
        mdc_text_field_character_counter("mdc-text-field-character-counter"),

        // このNotched Outlineは、label部分の切り込みを実現するためのもの
        // mdc-text-field__input の前に div要素として出力
        mdc_notched_outline("mdc-notched-outline"),
        mdc_notched_outline__leading("mdc-notched-outline__leading"),
        mdc_notched_outline__notch("mdc-notched-outline__notch"),
        mdc_notched_outline__trailing("mdc-notched-outline__trailing"),

        mdc_floating_label("mdc-floating-label"),

        // Line Ripple要素は、色のついたテキストフィールドの底に線を表示する（mdc-text-field--outlined以外のデザインに適用される）
        mdc_line_ripple("mdc-line-ripple"),
        /**
         * The lone semicolon ends the constant list before the field and constructor.
         */
        ;

        public final String value;
        private MdcClass(String value) {
            this.value = value;
        }
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Each constant's spelling is written verbatim as the span text, so a new constant must be
     * spelled exactly as the icon font's ligature name.
     */
    public enum MdcIcon {
        email,
        error,
        face,
        help,
        home,
        login,
        logout,
        menu,
        password,
        person,
        place,
        search,
        security,
        settings,
        ;
    }

    private MdcConstants() {
    }

    /**
     * One builder shared by all static calls in this class.
     */
    static HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

    /**
     * Meant as the size argument of icon, where for example ICON_SIZE_36 yields the class md-36.
     */
    public static final int ICON_SIZE_18 = 18;
    public static final int ICON_SIZE_24 = 24;
    public static final int ICON_SIZE_36 = 36;
    public static final int ICON_SIZE_48 = 48;

    public static String icon(MdcIcon mdcIcon,
                            int size,
                            MdlConstants.MdlColor color,
                            MdlConstants.MdlColorNum colorNum
                            ) throws Exception {
        HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
        String iconsClass = "material-icons";
        // A size of zero or less adds no size class. For example, size 0 leaves just
        // material-icons, while size 24 gives material-icons md-24.
        if (size > 0) {
            iconsClass = iconsClass + " md-" + size;
        }
        // MdlCreator maps the color and shade to the color class that is appended after the icon
        // classes.
        String colorText = MdlCreator.getInstance().colorText(color, colorNum);
        globalAttribute.clazz = BsStringUtil.toSsv(iconsClass
                                                    ,colorText);
        StringBuilder sb = new StringBuilder();
        sb.append(htmlBuilder.span_start(globalAttribute));
        // name() gives the constant's own spelling, for example search, which becomes the icon
        // text.
        BsStringUtil.append(sb, mdcIcon.name());
        sb.append(htmlBuilder.span_end(true));
        return sb.toString();
    }

    // ------------------------------------------------------------

    public static String icon(MdcIcon icon, int size) throws Exception {
        // The short form always uses pink at shade n100.
        return icon(icon, size, MdlConstants.MdlColor.pink, MdlConstants.MdlColorNum.n100);
    }
}
