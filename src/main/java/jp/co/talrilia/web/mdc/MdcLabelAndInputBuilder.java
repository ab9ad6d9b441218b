/*
 * Builds HTML strings for labelled form controls: text fields, textareas and selects styled with
 * the mdc class constants. Each builder writes an optional header label with a required marker,
 * then a wrapper div holding the control, then a helper-text line. The control points at that
 * helper line through aria-controls and aria-describedby, using the element id plus
 * helperTextSuffux. create chooses the textarea or text-field builder by rowCount. Subclasses can
 * override the null-returning hooks to add attributes or icons per input name, and the font-size
 * getters to change sizes. The instance fields outlineDefault and floatingLabel decide the outline
 * markup and where the label goes.
 */
package jp.co.talrilia.web.mdc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants.Autocapiralize;
import jp.co.talrilia.html.common.HtmlConstants.HtmlColor;
import jp.co.talrilia.html.common.HtmlConstants.HtmlInputType;
import jp.co.talrilia.html.common.HtmlConstants.HtmlTag;
import jp.co.talrilia.html.common.HtmlCustomDataAttribute;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlTagAttribute;
import jp.co.talrilia.module.xweb.common.XwebUtil;

/**
 * Holds no per-call state. Each builder starts its own StringBuilder and returns the finished
 * fragment, so the same instance can build any number of fields in sequence.
 */
public class MdcLabelAndInputBuilder extends BsLoggableObject {

    /**
     * All markup is produced through this shared builder instance, reached via getHtmlBuilder,
     * except the datalist in createTextField, which reads the field directly.
     */
    private HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

    /**
     * Appended to a control's element id to form the helper-text div id. An element id X gives
     * X__helperText, which is both the aria target on the control and the id that
     * createHelperTextDiv assigns.
     */
    String helperTextSuffux = "__helperText";

    public HtmlBuilder getHtmlBuilder() {
        return htmlBuilder;
    }

    /**
     * As initialized, non-date text fields get the notched outline and the label is written above
     * the field as a header label rather than floating inside it.
     */
    private Outline outlineDefault = Outline.notched;
    private boolean floatingLabel = false;

    /**
     * NULL means no outline markup at all and is what date inputs get. notched adds the outlined
     * class and the leading, notch and trailing divs. line adds a single line-ripple div after the
     * input.
     */
    public enum Outline {
        NULL,
        notched,
        line,
    }

    /**
     * Builds a single-line input, or a textarea when rowCount exceeds 1, inside an mdc text-field
     * wrapper. Icons from the hooks, a datalist from options, the outline divs and a floating
     * label are added as configured. Unless readonly, the helper line follows, with an optional
     * character counter.
     */
    public String createTextField(
            HtmlInputType inputType, String inputName,
            int columnCount,
            int rowCount,
            int maxlength,
            boolean disabled,
            boolean readonly,
            String value,
            boolean required,
            String pattern,
            String placeholder,
            String autocomplete,
            boolean characterCounterEnabled,
            String[] options,
            String helperText,
            String errMsg,
            String script,
            String label,
            Collection<HtmlCustomDataAttribute> customDataAttributeCollection) throws Exception {

        StringBuilder sb = new StringBuilder();

        // ----------------------
        // ヘッダーラベル
        // ----------------------
        if (!floatingLabel) {
            sb.append(createHeaderLebel(
                    label, readonly, required));
            sb.append(getHtmlBuilder().br());
        }

        // ----------------------
        // テキストボックス
        // ----------------------
        List divClassList = new ArrayList<>();

        // Starts at NULL so date inputs skip both the text-field classes and every outline branch
        // below; all other types take outlineDefault.
        Outline outline = Outline.NULL;

        if (inputType != HtmlInputType.date) {
            divClassList.add(MdcConstants.MdcClass.mdc_text_field);
            divClassList.add(MdcConstants.MdcClass.mdc_text_field__dense);

            outline = this.outlineDefault;
        }

        if (outline == Outline.notched) {
            divClassList.add(MdcConstants.MdcClass.mdc_text_field__outlined);
        }

        // A null or empty icon tag adds neither the icon markup nor the with-leading-icon class,
        // so class and markup stay in step.
        String leadingIconTag = getLeadingIconTag(inputName);

        if (!BsStringUtil.isEmpty(leadingIconTag)) {
            divClassList.add(MdcConstants.MdcClass.mdc_text_field__with_leading_icon);
        }

        String trailingIconTag = getTrailingIconTag(inputName);

        if (!BsStringUtil.isEmpty(trailingIconTag)) {
            divClassList.add(MdcConstants.MdcClass.mdc_text_field__with_trailing_icon);
        }

        // Opens the wrapper div that is closed after the trailing icon near the end, so the icons,
        // input, datalist and outline all sit inside it.
        sb.append(getHtmlBuilder().div_start(divClassList));

        BsStringUtil.append(sb, leadingIconTag);

        HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();

        // Date inputs get no input class, matching their plain wrapper.
        if (inputType != HtmlInputType.date) {
            globalAttribute.clazz = MdcCreator.getInstance().text_field__input();
        }

        globalAttribute.id = XwebUtil.toEmenetId(inputName);

        globalAttribute.autocapiralize = Autocapiralize.off;

        // The caller's collection is copied into a new ArrayList, so the global attribute never
        // shares the caller's collection object.
        if (!BsCollectionUtil.isEmpty(customDataAttributeCollection)) {
            globalAttribute.dataAttributeCollection = new ArrayList<>(customDataAttributeCollection);
        }

        List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);

        boolean multiple = false;
        // The same datalist id is used for the input's list attribute and for the datalist written
        // below, which is what links suggestions to the input.
        String list = XwebUtil.toDataListId(inputName);
        List<HtmlTagAttribute> tagAttributeList2 = getHtmlBuilder().toInputAttributeList(
                inputType.name(), inputName, value, columnCount, maxlength,
                disabled, readonly, multiple,
                pattern, placeholder, list, autocomplete);

        // Global attributes come first, then the input-specific ones; the aria links and hook
        // attributes are appended after both.
        tagAttributeList.addAll(tagAttributeList2);

        // Computed even for readonly fields, where no helper line is written, so the aria
        // attributes then name an id that does not appear in this output.
        String helperTextId = globalAttribute.id + helperTextSuffux;

        // ヘルパーテキストとの関連付け
        tagAttributeList.add(new HtmlTagAttribute("aria-controls", helperTextId));
        tagAttributeList.add(new HtmlTagAttribute("aria-describedby", helperTextId));

        List<HtmlTagAttribute> tagAttributeList3 = getTagAttributeList(inputName);
        if (tagAttributeList3 != null) {
            tagAttributeList.addAll(tagAttributeList3);
        }

        String inputTag = null;

        // When rowCount is above 1, the textarea is built from globalAttribute and the size
        // arguments, while the single-line input uses the full tagAttributeList. Through create,
        // rowCount above 1 goes to createTextArea instead, so this branch is reached only by
        // calling createTextField directly.
        if (rowCount > 1) {
            inputTag = getHtmlBuilder().textArea(globalAttribute, inputName, value, columnCount, rowCount,
                    maxlength, disabled, readonly, script).toString();
        } else {
            inputTag = getHtmlBuilder().input(tagAttributeList, script).toString();
        }

        // A date input is wrapped in a label with class date_label, with value passed to
        // label_start; other types append the input tag directly.
        if (inputType == HtmlInputType.date) {
            HtmlGlobalAttribute globalAttributeLabel = new HtmlGlobalAttribute();
            globalAttributeLabel.clazz = "date_label";

            sb.append(getHtmlBuilder().label_start(globalAttributeLabel, value));
            sb.append(inputTag);
            sb.append(getHtmlBuilder().label_end());

        } else {
            sb.append(inputTag);
        }

        // The datalist is written only when options holds at least one entry, so a null or empty
        // array produces no datalist even though the input still carries the list attribute.
        if (!BsCollectionUtil.isEmpty(options)) {
            sb.append(htmlBuilder.datalist(list, Arrays.asList(options)));
        }

        // Opens the outline div, writes an empty leading div, then opens the notch div that stays
        // open for the floating label. The closing block below must match this nesting: notch
        // closed, trailing div written, outline closed.
        if (outline == Outline.notched) {
            sb.append(getHtmlBuilder().div_start(new String[]{MdcConstants.MdcClass.mdc_notched_outline.value}));
            sb.append(getHtmlBuilder()
                    .div_start(false, new Object[]{MdcConstants.MdcClass.mdc_notched_outline__leading.value}));
            sb.append(getHtmlBuilder().div_end());
            sb.append(getHtmlBuilder().div_start(new String[]{MdcConstants.MdcClass.mdc_notched_outline__notch.value}));
        }

        // A floating label is written only when floatingLabel is set and the label text is
        // non-empty. With a notched outline it lands inside the notch div; otherwise it follows
        // the input directly.
        if (floatingLabel && !BsStringUtil.isEmpty(label)) {
            globalAttribute = new HtmlGlobalAttribute();
            globalAttribute.clazz = MdcConstants.MdcClass.mdc_floating_label.value;

            sb.append(getHtmlBuilder().label_start(globalAttribute, inputName));
            sb.append(label);
            sb.append(getHtmlBuilder().label_end());
        }

        // Closes the notch, writes the trailing div and closes the outline div; these three steps
        // pair with the opening block above.
        if (outline == Outline.notched) {
            sb.append(getHtmlBuilder().div_end());

            sb.append(getHtmlBuilder()
                    .div_start(false, new Object[]{MdcConstants.MdcClass.mdc_notched_outline__trailing.value}));
            sb.append(getHtmlBuilder().div_end());

            sb.append(getHtmlBuilder().div_end());

        } else if (outline == Outline.line) {
            sb.append(getHtmlBuilder().div_start(false, new Object[]{MdcConstants.MdcClass.mdc_line_ripple.value}));
            sb.append(getHtmlBuilder().div_end());
        }

        // The trailing icon comes after the outline but still inside the wrapper, which is closed
        // on the next line.
        BsStringUtil.append(sb, trailingIconTag);

        sb.append(getHtmlBuilder().div_end());

        // ----------------------
        // ヘルパーテキスト
        // ----------------------
        if (!readonly) {
            String helperTextDiv = createHelperTextDiv(
                    helperTextId, helperText, errMsg, characterCounterEnabled);

            if (!BsStringUtil.isEmpty(helperTextDiv)) {
                sb.append(helperTextDiv);
            }
        }

        sb.append(getHtmlBuilder().lineSep);

        return sb.toString();
    }

    /**
     * Builds a textarea 100% wide inside a wrapper div that has no classes, with the header label
     * and, unless readonly, a helper line without a character counter. No outline, icons or
     * floating label are produced here.
     */
    public String createTextArea(
            String inputName,
            int columnCount,
            int rowCount,
            int maxlength,
            boolean disabled,
            boolean readonly,
            String value,
            boolean required,
            String helperText,
            String script,
            String errMsg,
            String label,
            Collection<HtmlCustomDataAttribute> customDataAttributeCollection) throws Exception {

        StringBuilder sb = new StringBuilder();

        // ----------------------
        // ヘッダーラベル
        // ----------------------
        if (!floatingLabel) {
            sb.append(createHeaderLebel(
                    label, readonly, required));
            sb.append(getHtmlBuilder().br());
        }

        // ----------------------
        // テキストエリア
        // ----------------------
        List divClassList = new ArrayList<>();

        // The class list is empty, so the wrapper carries no mdc classes, unlike the text-field
        // wrapper.
        sb.append(getHtmlBuilder().div_start(divClassList));

        HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();

        CssBuiler cssBuiler = new CssBuiler();
        cssBuiler.width("100%");

        globalAttribute.style = cssBuiler.build();
        globalAttribute.id = XwebUtil.toEmenetId(inputName);

        globalAttribute.autocapiralize = Autocapiralize.off;

        if (!BsCollectionUtil.isEmpty(customDataAttributeCollection)) {
            globalAttribute.dataAttributeCollection = new ArrayList<>(customDataAttributeCollection);
        }

        List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);

        String helperTextId = globalAttribute.id + helperTextSuffux;

        // ヘルパーテキストとの関連付け
        tagAttributeList.add(new HtmlTagAttribute("aria-controls", helperTextId));
        tagAttributeList.add(new HtmlTagAttribute("aria-describedby", helperTextId));

        List<HtmlTagAttribute> tagAttributeList3 = getTagAttributeList(inputName);
        if (tagAttributeList3 != null) {
            tagAttributeList.addAll(tagAttributeList3);
        }

        // The textarea is written from tagAttributeList, so the aria links and the hook's attributes
        // reach it.
        String textArea = getHtmlBuilder().textArea(tagAttributeList, inputName, value, columnCount, rowCount,
                maxlength, disabled, readonly, script);

        sb.append(textArea);

        sb.append(getHtmlBuilder().div_end());

        // ----------------------
        // ヘルパーテキスト
        // ----------------------
        if (!readonly) {
            // The Boolean is unboxed to the boolean parameter of createHelperTextDiv; the counter
            // is always off for textareas.
            Boolean characterCounterEnabled = false;
            String helperTextDiv = createHelperTextDiv(helperTextId, helperText, errMsg, characterCounterEnabled);

            if (!BsStringUtil.isEmpty(helperTextDiv)) {
                sb.append(helperTextDiv);
            }
        }

        sb.append(getHtmlBuilder().lineSep);

        return sb.toString();
    }

    /**
     * Returns the label text in a label tag sized by getLabelFontSize, then a required marker when
     * the field is editable and required. For example, label "Name" with readonly false and
     * required true gives label plus marker; the same with readonly true gives the label only; an
     * empty label that is not required gives an empty string.
     */
    public String createHeaderLebel(
            String label,
            boolean readonly,
            boolean required) throws Exception {

        StringBuilder sb = new StringBuilder();

        if (!BsStringUtil.isEmpty(label)) {

            CssBuiler cssBuiler = new CssBuiler();

            HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
            globalAttribute.style = cssBuiler.font_size(getLabelFontSize()).build();

            sb.append(getHtmlBuilder().label_start(globalAttribute, null));
            sb.append(label);
            sb.append(getHtmlBuilder().label_end());
        }

        if (!readonly && required) {
            sb.append(XwebUtil.getRequiredBox("0.8rem", "必須"));
        }

        return sb.toString();
    }

    /**
     * Builds the helper line: a helper-line div holding a helper-text div with the given id and
     * aria-hidden true, and an optional character-counter div. The helper-text div contains a gray
     * span for helperText, then a tomato span for errMsg, each written only when non-empty, so
     * both can appear together.
     */
    public String createHelperTextDiv(
            String helperTexId,
            String helperText,
            String errMsg,
            boolean characterCounterEnabled) throws Exception {

        boolean isPersistent = true;

        // ----------------------
        // ヘルパーテキスト
        // ----------------------

        StringBuilder sb1 = new StringBuilder();

        CssBuiler cssBuiler = new CssBuiler();
        HtmlGlobalAttribute globalAttribute;

        if (!BsStringUtil.isEmpty(helperText)) {

            globalAttribute = new HtmlGlobalAttribute();
            globalAttribute.style = cssBuiler.font_size(getHintFontSize()).color(HtmlColor.gray).build();

            sb1.append(getHtmlBuilder().span_start(globalAttribute));
            sb1.append(helperText);
            sb1.append(getHtmlBuilder().tagEnd(HtmlTag.span, true));
        }

        if (!BsStringUtil.isEmpty(errMsg)) {
            isPersistent = true;
            globalAttribute = new HtmlGlobalAttribute();
            globalAttribute.style = cssBuiler.font_size(getHintFontSize()).color(HtmlColor.tomato.code).build();

            sb1.append(getHtmlBuilder().span_start(globalAttribute));
            sb1.append(errMsg);
            sb1.append(getHtmlBuilder().tagEnd(HtmlTag.span, true));
        }

        // ----------------------
        // ヘルパーテキストライン
        // ----------------------

        StringBuilder sb2 = new StringBuilder();

        sb2.append(getHtmlBuilder().div_start(new String[]{MdcConstants.MdcClass.mdc_text_field_helper_line.value}));

        globalAttribute = new HtmlGlobalAttribute();

        if (isPersistent) {
            globalAttribute.clazz = MdcConstants.MdcClass.mdc_text_field_helper_text__persistent.value;
        } else {
            globalAttribute.clazz = MdcConstants.MdcClass.mdc_text_field_helper_text.value;
        }

        globalAttribute.id = helperTexId;

        // aria-hidden is added after the global attributes, so the id set above comes first in the
        // div.
        List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);
        tagAttributeList.add(new HtmlTagAttribute("aria-hidden", Boolean.toString(true)));
        sb2.append(getHtmlBuilder().div_start(tagAttributeList, true)); // helperText

        sb2.append(sb1);
        sb2.append(getHtmlBuilder().div_end());

        // The counter starts with the literal text "0 / 0".
        if (characterCounterEnabled) {
            globalAttribute = new HtmlGlobalAttribute();
            globalAttribute.clazz = MdcConstants.MdcClass.mdc_text_field_character_counter.value;

            tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);

            sb2.append(getHtmlBuilder().div_start(tagAttributeList, false)); // characterCounter
            sb2.append("0 / 0");
            sb2.append(getHtmlBuilder().div_end());
        }

        sb2.append(getHtmlBuilder().div_end());
        sb2.append(getHtmlBuilder().lineSep);

        return sb2.toString();
    }

    /**
     * Hook for extra attributes on the control, called by all three builders with the input name.
     * A null return, as here, adds nothing, because each caller checks for null before addAll.
     */
    public List<HtmlTagAttribute> getTagAttributeList(String inputName) throws Exception {
        return null;
    }

    /**
     * Font size for header labels; subclasses can override it to change every builder's label
     * size.
     */
    public String getLabelFontSize() throws Exception {
        return "0.9rem";
    }

    /**
     * Font size for both the helper text and the error message spans.
     */
    public String getHintFontSize() throws Exception {
        return "0.8rem";
    }

    /**
     * Each option string is used both as the value and as the displayed text. A null or empty
     * options array yields a select with no options. The select is written from tagAttributeList,
     * so its id, the aria links to the helper text and the hook's attributes reach it.
     */
    public String createSelect(
            String inputName,
            boolean disabled,
            boolean readonly,
            String label,
            String value,
            boolean required,
            String helperText,
            String script,
            String errMsg,
            String[] options) throws Exception {

        // Unlike the text field, the select gets no autocapitalize setting, no custom data
        // attributes and no outline or floating label. Only the header label, wrapper and helper
        // line are shared.
        StringBuilder sb = new StringBuilder();

        // ----------------------
        // ヘッダーラベル
        // ----------------------
        if (!floatingLabel) {
            sb.append(
                    createHeaderLebel(label, readonly, required));
            sb.append(getHtmlBuilder().br());
        }

        // ----------------------
        // セレクトボックス
        // ----------------------
        List divClassList = new ArrayList<>();

        sb.append(getHtmlBuilder().div_start(divClassList));

        HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();

        globalAttribute.id = XwebUtil.toEmenetId(inputName);

        List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);

        String helperTextId = globalAttribute.id + helperTextSuffux;

        // ヘルパーテキストとの関連付け
        tagAttributeList.add(new HtmlTagAttribute("aria-controls", helperTextId));
        tagAttributeList.add(new HtmlTagAttribute("aria-describedby", helperTextId));

        List<HtmlTagAttribute> tagAttributeList3 = getTagAttributeList(inputName);
        if (tagAttributeList3 != null) {
            tagAttributeList.addAll(tagAttributeList3);
        }

        StringBuilder selectTag = new StringBuilder();

        // Each option becomes a pair whose first and second values are both the option string.
        List<BsPair<String, String>> pairList = new ArrayList<>();
        if (!BsCollectionUtil.isEmpty(options)) {
            for (String option : options) {
                pairList.add(new BsPair<>(option, option));
            }
        }
        selectTag.append(getHtmlBuilder().select(tagAttributeList, inputName, pairList, value, null));

        sb.append(selectTag);

        sb.append(getHtmlBuilder().div_end());

        // ----------------------
        // ヘルパーテキスト
        // ----------------------
        if (!readonly) {
            // The Boolean is unboxed to false; selects never get a character counter.
            Boolean characterCounterEnabled = false;
            String helperTextDiv = createHelperTextDiv(helperTextId, helperText, errMsg, characterCounterEnabled);

            if (!BsStringUtil.isEmpty(helperTextDiv)) {
                sb.append(helperTextDiv);
            }
        }

        sb.append(getHtmlBuilder().lineSep);

        return sb.toString();
    }

    /**
     * Hook for a leading icon tag per input name. Null or empty means no icon and no
     * with-leading-icon class on the wrapper.
     */
    public String getLeadingIconTag(String inputName) throws Exception {
        return null;
    }

    /**
     * Hook for a trailing icon tag, with the same empty rule as the leading icon.
     */
    public String getTrailingIconTag(String inputName) throws Exception {
        return null;
    }

    /**
     * Dispatches on rowCount. A value above 1, such as 3, goes to createTextArea, which ignores
     * inputType, pattern, placeholder, autocomplete, the counter flag and options. A value of 1, 0
     * or less goes to createTextField with every argument.
     */
    public String create(
            HtmlInputType inputType,
            String inputName,
            int columnCount,
            int rowCount,
            int maxlength,
            boolean disabled,
            boolean readonly,
            String value,
            boolean required,
            String pattern,
            String placeholder,
            String autocomplete,
            boolean characterCounterEnabled,
            String[] options,
            String helperText,
            String errMsg,
            String script,
            String label,
            Collection<HtmlCustomDataAttribute> customDataAttributeCollection) throws Exception {

        String sb = null;
        if (rowCount > 1) {
            sb = createTextArea(
                    inputName, columnCount, rowCount, maxlength,
                    disabled, readonly, value,
                    required, helperText, script, errMsg, label,
                    customDataAttributeCollection);
        } else {
            sb = createTextField(
                    inputType, inputName, columnCount, rowCount, maxlength,
                    disabled, readonly, value,
                    required, pattern, placeholder, autocomplete, characterCounterEnabled,
                    options, helperText, errMsg, script, label,
                    customDataAttributeCollection);
        }

        return sb;
    }
}
