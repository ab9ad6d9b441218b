/*
 * Builds Material Components markup as strings through a shared HtmlBuilder. It produces raised
 * card-action buttons with an inner ripple span, a card-actions wrapper and a card with an
 * optional actions block. Class names come partly from MdcConstants.MdcClass and partly from the
 * string constants here, and BsStringUtil.toSsv joins them into one class attribute. A few methods
 * simply return fixed markup fragments. No method changes the object's state.
 */
package jp.co.talrilia.web.mdc;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;

public final class MdcCreator {

    public static final String aria_controls = "aria-controls";
    public static final String aria_describedby = "aria-describedby";
    public static final String aria_hidden = "aria-hidden";

    private static final class SingletonHolder {
        private static final MdcCreator instance = new MdcCreator();
    }

    public static MdcCreator getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Methods use both this field and getHtmlBuilder; both refer to the same HtmlBuilder
     * singleton.
     */
    HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

    public HtmlBuilder getHtmlBuilder() {
        return htmlBuilder;
    }

    public static final String mdc_card__outlined = "mdc-card--outlined";
    public static final String mdc_card__primary_action = "mdc-card__primary-action";
    public static final String mdc_card__media = "mdc-card__media";
    public static final String mdc_card__media__square = "mdc-card__media--square";
    public static final String mdc_card__media__16_9 = "mdc-card__media--16-9";
    public static final String mdc_card__media_content = "mdc-card__media-content";

    public static final String mdc_button__ripple = "mdc-button__ripple";

    /**
     * The class name for the input element inside an mdc-text-field.
     */
    public String text_field__input() {
        return "mdc-text-field__input";
    }

    /**
     * A fixed event icon. tabindex 0 and role button make the i element focusable by keyboard and
     * exposed as a button.
     */
    public String icon() {
        return "<i class=\"material-icons\" tabindex=\"0\" role=\"button\">event</i>";
    }

    /**
     * An empty span whose only effect is a 10px right margin for spacing.
     */
    public String span() {
        return "<span style=\"margin-right: 10px;\"></span>";
    }

    /**
     * Wraps already-built action markup in one div with the mdc-card__actions class.
     */
    public String cardActions(String actions) throws Exception {
        HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
        globalAttribute.clazz = BsStringUtil.toSsv(MdcConstants.MdcClass.mdc_card__actions);

        StringBuilder sb = new StringBuilder(getHtmlBuilder().div_start(globalAttribute, false));
        BsStringUtil.append(sb, actions);
        sb.append(getHtmlBuilder().div_end());
        return sb.toString();
    }

    public String button(HtmlConstants.HtmlButtonType buttonType,
                    String text,
                    String onclick,
                    String clazz,
                    String id,
                    Object jqDataId,
                    boolean disabled) throws Exception {
        HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
        // Every button gets four fixed classes followed by the caller's clazz. For example, clazz
        // wide yields mdc-button mdc-card__action mdc-card__action--button mdc-button--raised
        // wide.
        globalAttribute.clazz = BsStringUtil.toSsv(MdcConstants.MdcClass.mdc_button,
                                                    MdcConstants.MdcClass.mdc_card__action,
                                                    MdcConstants.MdcClass.mdc_card__action__button,
                                                    MdcConstants.MdcClass.mdc_button__raised,
                                                    clazz);
        globalAttribute.id = id;
        StringBuilder sb = new StringBuilder(htmlBuilder.button_start(globalAttribute,
                                                            buttonType,
                                                            null,
                                                            null,
                                                            disabled
                                                            ,onclick));
        // A fresh attribute object keeps the ripple span from repeating the button's id and
        // classes, because a duplicate id would break lookups.
        globalAttribute = new HtmlGlobalAttribute();
        globalAttribute.clazz = BsStringUtil.toSsv(mdc_button__ripple);
        // The empty ripple span is placed inside the button, ahead of the text.
        sb.append(htmlBuilder.span_start(globalAttribute));
        sb.append(htmlBuilder.span_end());

        BsStringUtil.append(sb, text);
        sb.append(htmlBuilder.button_end());
        return sb.toString();
    }
    /**
     * Convenience form with no extra class and no id, and the button enabled.
     */
    public String button(HtmlConstants.HtmlButtonType buttonType, String text, String onclick) throws Exception {
        String clazz = null;
        String id = null;
        Object jqDataId = null;
        return button(buttonType, text, onclick, clazz, id, jqDataId, false);
    }



    /**
     * Builds an mdc-card div with a heading. The actions block is added only when cardActions is
     * non-empty, so a card with no actions has no empty actions div.
     */
    public StringBuilder card1(CharSequence title
                        ,CharSequence cardActions
                        ) throws Exception {
        StringBuilder sb = new StringBuilder();
        HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
        globalAttribute.clazz = BsStringUtil.toSsv(MdcConstants.MdcClass.mdc_card);
 
        sb.append(getHtmlBuilder().div_start(globalAttribute, true));

        // Title
        sb.append("<h1 class=\"demo-card__title mdc-typography--headline6\">Some Title</h1>");
        // Card actions
        if (!BsStringUtil.isEmpty(cardActions)) {
            // Uses the div_start form that takes an array of class names instead of an attribute
            // object.
            sb.append(getHtmlBuilder().div_start(new String[] {MdcConstants.MdcClass.mdc_card__actions.toString()}));
            sb.append(cardActions);
            sb.append(getHtmlBuilder().lineSep);
            sb.append(getHtmlBuilder().div_end());
        }
        sb.append(getHtmlBuilder().div_end());
        // Returns the StringBuilder itself, so the caller can keep appending without copying.
        return sb;
    }
}
