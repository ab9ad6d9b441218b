/*
 * Builds the form controls for a data view's extraction conditions and wraps each one in an
 * XdtsHtmlControlUnit. One entry point makes a single full-width text area holding a custom SQL
 * statement. The other walks every select's control contexts in sorted order, gives each a control
 * name and passes General, OrderBy and RowLimit contexts to createComponentPack. That method picks
 * a text area, search field, datalist field, checkbox group, radio group or date-range pair from
 * the control type. Each component pack keeps the input components themselves in one list and what
 * is laid out for display, sometimes wrapped in MDC outlined-field divs, in another.
 */
package jp.co.talrilia.module.xdts.web;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.component.WhcBuilder;
import jp.co.talrilia.html.component.WhcButtonGroup;
import jp.co.talrilia.html.component.WhcCheckBox;
import jp.co.talrilia.html.component.WhcDiv;
import jp.co.talrilia.html.component.WhcRadioButton;
import jp.co.talrilia.html.component.WhcTextArea;
import jp.co.talrilia.html.component.WhcTextField;
import jp.co.talrilia.html.component.WhcUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlParserUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.web.mdc.MdcConstants;
import jp.co.talrilia.web.mdc.MdcCreator;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * データビューユーティリティ
 */
public class XdtsDataViewUtil extends BsLoggableObject {

    /**
     * カスタムSQL用Html制御構築リスト構築
     * @param wcbArg
     * @param customSql
     * @param elementName
     * @return List_XdtsHtmlControlUnit
     * @throws Exception
     */
    public static List<XdtsHtmlControlUnit> createControlUnitList(WbsArgument wcbArg, XdtsCustomSql customSql, String elementName) throws Exception {

        // Always returns a one-element list, so a custom SQL statement is handed back in the same
        // shape as the multi-control extraction path.
        List<XdtsHtmlControlUnit> controlUnitList = new ArrayList<XdtsHtmlControlUnit>();

        XdtsHtmlControlUnit controlUnit = new XdtsHtmlControlUnit();
        // The unit is named after the custom SQL, while the text area below uses elementName as
        // its form field name.
        controlUnit.name = customSql.name;
        // 送信された SQL 文は入力値としてコンテキストに記録されます (XdtsDataViewWCB.setConditionParam)
        controlUnit.controlContext = new XdtsControlContext();

        // The stored SQL text becomes the initial content of the text area.
        WhcTextArea textArea = new WhcTextArea(elementName, customSql.sql);
        CssBuiler cssBuiler = new CssBuiler();
        cssBuiler.width("100%").height("14em").padding("0.2rem").border("0px").background_color("var(--primary-bg)").outline("none");
        HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
        globalAttribute.style = cssBuiler.build();
        textArea.setGlobalAttribute(globalAttribute);

        // The same text area object goes into both lists, because here the input and the displayed
        // element are one and need no wrapper.
        WhcComponentPack componentPack = new WhcComponentPack();
        componentPack.valueComponentList.add(textArea);
        componentPack.dispComponentList.add(textArea);

        controlUnit.componentPack = componentPack;

        controlUnitList.add(controlUnit);

        return controlUnitList;
    }

    /**
     * SELECT抽出条件用Html制御構築リスト構築
     * @param extractionCondition
     * @param userSetting
     * @return List_XdtsHtmlControlUnit
     * @throws Exception
     */
    public static List<XdtsHtmlControlUnit> createControlUnitList(XdtsExtractionCondition extractionCondition, XdtsUserSetting userSetting) throws Exception {
        HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();
        new WhcBuilder(htmlBuilder);

        List<XdtsHtmlControlUnit> controlUnitList = new ArrayList<XdtsHtmlControlUnit>();

        // The select index i and the context index j together form the control name below.
        for (int i = 0; i < extractionCondition.selectList.size(); i++) {
            XdtsSelect xdtsContext = extractionCondition.selectList.get(i);

            // ＨＴＭＬ入力構築
            List<XdtsControlContext> sortedControlContextList = //
                    XdtsSqlParserUtil.sortControlContext(xdtsContext.controlContextList);
            // 列分繰り返す
            boolean isEdit = true; // NOTE:編集権を持っているかどうか
            // Because isEdit is set to true just above, every sorted context reaches
            // createControlUnit whatever its displayOrder is.
            for (int j = 0; j < sortedControlContextList.size(); j++) {
                XdtsControlContext controlContext = sortedControlContextList.get(j);
                // 編集権あるいは表示設定されている場合
                if (isEdit || controlContext.displayOrder > 0) {
                    // Example: the third sorted context (j = 2) of the second select (i = 1) is
                    // named "v1-2", which no other select or context can produce.
                    String name = "v" + i + "-" + j; // NOTE:一意性のある名前
                    // For these two types the context's own name replaces the index name, so two
                    // such contexts sharing a name would also share a control name.
                    if (controlContext.contextType == XdtsConstants.ContextType.RowLimit || controlContext.contextType == XdtsConstants.ContextType.OrderBy) {
                        // NOTE:LIMIT等はコンテキスト名をそのままコントロール名に使用する
                        name = controlContext.name;
                    }
                    XdtsHtmlControlUnit controlUnit = createControlUnit(xdtsContext, controlContext, userSetting, isEdit, name);
                    // createControlUnit returns null for context types other than General, OrderBy
                    // and RowLimit, and those contexts are dropped here.
                    if (controlUnit != null) {
                        controlUnitList.add(controlUnit);
                    }
                }
            }
        }

        return controlUnitList;
    }

    /**
     * コントロールユニット構築
     * @param xdtsContext
     * @param controlContext
     * @param userSetting
     * @param isEdit
     * @param name
     * @return XdtsHtmlControlUnit
     * @throws Exception
     */
    public static XdtsHtmlControlUnit createControlUnit(XdtsSelect xdtsContext, XdtsControlContext controlContext, XdtsUserSetting userSetting, //
            boolean isEdit, String name) throws Exception {

        XdtsHtmlControlUnit controlUnit = new XdtsHtmlControlUnit();
        controlUnit.name = name;
        controlUnit.xdtsSelect = xdtsContext;
        controlUnit.controlContext = controlContext;

        // The label shown for the control is the context's displayName.
        controlUnit.itemName = controlContext.displayName;

        // 通常コンテキストの場合
        if (controlContext.contextType == XdtsConstants.ContextType.General) {
            // Both branches make the same call; the split only decides which context types get a
            // unit at all.
            controlUnit.componentPack = createComponentPack(controlContext, userSetting, controlUnit.name);
            // ORDER_BY
        } else if (controlContext.contextType == XdtsConstants.ContextType.OrderBy || //
                controlContext.contextType == XdtsConstants.ContextType.RowLimit) {
            controlUnit.componentPack = createComponentPack(controlContext, userSetting, controlUnit.name);
        } else {
            // その他のコンテキストは表示しない。
            return null;
        }

        return controlUnit;
    }

    /**
     * コントロール構築
     * @param controlContext
     * @param userSetting
     * @param inputName
     * @return WhcComponentPack
     * @throws Exception
     */
    public static WhcComponentPack createComponentPack(XdtsControlContext controlContext, XdtsUserSetting userSetting, String inputName) throws Exception {

        WhcComponentPack whcComponentPack = new WhcComponentPack();

        // One default string feeds every branch; the checkbox and date branches split it as a CSV
        // row holding several values.
        String defaultValue = XdtsUtil.getDefaultValue(controlContext, userSetting);

        if (controlContext.controlType == XdtsConstants.ControlType.Text) {
            // If the context yields suggestion values, a datalist-backed field is used whatever
            // rowCount is; otherwise rowCount above 1 picks a multi-line text area.
            List<String> optionValueList = XdtsUtil.createOptionListForTextField(controlContext);
            if (BsCollectionUtil.isEmpty(optionValueList)) {
                // 行数
                if (controlContext.rowCount > 1) {
                    WhcTextArea textArea = new WhcTextArea(inputName, BsStringUtil.toString(defaultValue));
                    textArea.columnCount = controlContext.columnCount;
                    textArea.rowCount = controlContext.rowCount;
                    whcComponentPack.valueComponentList.add(textArea);
                    whcComponentPack.dispComponentList.add(textArea);
                } else {
                    // A single-line field is a search-type input carrying the MDC input class.
                    WhcTextField textField = new WhcTextField(inputName, BsStringUtil.toString(defaultValue), controlContext.columnCount);
                    textField.inputType = HtmlConstants.HtmlInputType.search;
                    HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
                    globalAttribute.clazz = BsStringUtil.toSsv(MdcCreator.getInstance().text_field__input());
                    textField.setGlobalAttribute(globalAttribute);

                    whcComponentPack.valueComponentList.add(textField);
                    // The bare field is the value component, while the outlined MDC wrapper around
                    // it is what gets displayed.
                    whcComponentPack.dispComponentList.add(createMdcDiv(textField));
                }
            } else {
                WhcTextField textField = createWhcTextField_option(controlContext, inputName, optionValueList, defaultValue);
                whcComponentPack.valueComponentList.add(textField);
                whcComponentPack.dispComponentList.add(textField);
            }
        } else if (controlContext.controlType == XdtsConstants.ControlType.Select) {
            // A Select control is rendered as a search field with a datalist of the option values
            // rather than as a drop-down, so typed text is also possible.
            List<String> optionValueList = new ArrayList<String>();

            // デフォルトオプション取り出し
            XdtsOption selectOption = null;
            for (int i = 0; i < controlContext.optionList.size(); i++) {
                XdtsOption option = controlContext.optionList.get(i);
                if (BsStringUtil.equals(option.value, defaultValue)) {
                    selectOption = option;
                }

                // Every option value is added in list order, whether or not it matches the
                // default.
                optionValueList.add(option.value);
            }

            WhcTextField textField = createWhcTextField_option(controlContext, inputName, optionValueList, defaultValue);
            whcComponentPack.valueComponentList.add(textField);
            whcComponentPack.dispComponentList.add(textField);
        } else if (controlContext.controlType == XdtsConstants.ControlType.CheckBox) {

            // チェックボックス
            WhcButtonGroup buttonGroup = new WhcButtonGroup(inputName);

            // Example: a default of "A,B" ticks the boxes whose option values are A and B.
            List<String> valueList = BsCsvUtil.parseCsvRow(defaultValue, true);

            for (int i = 0; i < controlContext.optionList.size(); i++) {
                XdtsOption option = controlContext.optionList.get(i);
                // The checkbox value is the option value, and two trailing spaces pad its label
                // from the next box.
                WhcCheckBox checkBox = new WhcCheckBox(option.value, XdtsUtil.getDisplayName(option) + "  ");

                // The scan stops at the first match, so a value repeated in the default has no
                // further effect.
                for (int j = 0; j < valueList.size(); j++) {
                    String value = valueList.get(j);
                    if (BsStringUtil.equals(option.value, value)) {
                        checkBox.checked = true;

                        break;
                    }
                }

                buttonGroup.childList.add(checkBox);
            }

            // Only the group counts as the value component; display also carries the hidden field
            // below.
            whcComponentPack.valueComponentList.add(buttonGroup);

            // 隠しフィールド
            WhcTextField textField = new WhcTextField(inputName, null, -1);
            textField.inputType = HtmlConstants.HtmlInputType.hidden;
            whcComponentPack.dispComponentList.add(textField);

            whcComponentPack.dispComponentList.add(buttonGroup);
            // ラジオボタン
        } else if (controlContext.controlType == XdtsConstants.ControlType.RadioButton) {
            WhcButtonGroup buttonGroup = new WhcButtonGroup(inputName);

            for (int i = 0; i < controlContext.optionList.size(); i++) {
                XdtsOption option = controlContext.optionList.get(i);
                // A null option value becomes an empty string for the radio value, but the checked
                // test still compares the raw option value with the default.
                WhcRadioButton radioButton = new WhcRadioButton(BsStringUtil.toStringNotNull(option.value), XdtsUtil.getDisplayName(option));
                if (BsStringUtil.equals(option.value, defaultValue)) {
                    radioButton.checked = true;
                }

                buttonGroup.childList.add(radioButton);
            }

            whcComponentPack.valueComponentList.add(buttonGroup);

            whcComponentPack.dispComponentList.add(buttonGroup);
            // 日付（開始日付・終了日付）
        } else if (controlContext.controlType == XdtsConstants.ControlType.Date) {
            // The default's first CSV element goes to the start field and its second to the end
            // field.
            List<String> valueList = BsCsvUtil.parseCsvRow(defaultValue, true);

            WhcTextField startDateTextField = new WhcTextField(inputName, BsCollectionUtil.getElement(valueList, 0, false), -1);
            startDateTextField.inputType = HtmlConstants.HtmlInputType.date;

            // Example: a control named "v0-3" yields fields "v0-3" and "v0-3_end", so the two
            // bounds are submitted separately.
            WhcTextField endDateTextField = new WhcTextField(inputName + "_end", BsCollectionUtil.getElement(valueList, 1, false), -1);
            endDateTextField.inputType = HtmlConstants.HtmlInputType.date;

            WhcDiv whcDiv = WhcUtil.createDiv();
            whcDiv.childList.add(createMdcDiv(startDateTextField));
            whcDiv.childList.add("～");
            whcDiv.childList.add(createMdcDiv(endDateTextField));

            // Both date fields are value components, but only the div holding the two outlined
            // fields with "～" between them is displayed.
            whcComponentPack.valueComponentList.add(startDateTextField);
            whcComponentPack.valueComponentList.add(endDateTextField);
            whcComponentPack.dispComponentList.add(whcDiv);
        } else {
            // Any other control type fails, with the type and context name in the message.
            throw new UnsupportedOperationException("controlContext.controlType=" + controlContext.controlType + //
                    " name=" + controlContext.name);
        }

        return whcComponentPack;
    }

    /**
     * オプション付きWhcTextField構築
     * @param controlContext
     * @param inputName
     * @param optionValueList
     * @param defaultValue
     * @return WhcTextField
     * @throws Exception
     */
    public static WhcTextField createWhcTextField_option(XdtsControlContext controlContext, String inputName, List<String> optionValueList, String defaultValue)
            throws Exception {
        // columnCount sets the field width, and the default string is the initial text.
        WhcTextField textField = new WhcTextField(inputName, BsStringUtil.toString(defaultValue), controlContext.columnCount);
        textField.inputType = HtmlConstants.HtmlInputType.search;
        textField.optionList = new ArrayList<String>();
        // Example: input "v0-2" points at a datalist with id "v0-2-option", which links the field
        // to its suggestion values.
        textField.list = inputName + "-option";
        // The suggestions are copied into a new list, so later changes to optionValueList do not
        // reach the field.
        textField.optionList.addAll(optionValueList);
        return textField;
    }

    /**
     * MDC用Div構築
     * @param textField
     * @return WhcDiv
     * @throws Exception
     */
    public static WhcDiv createMdcDiv(WhcTextField textField) throws Exception {
        // Builds the outlined Material Components text field markup: an outer div with three
        // classes holding the input, followed by a notched-outline div with leading, notch and
        // trailing children in that order.
        WhcDiv mdcDiv = //
                WhcUtil.createDiv(MdcConstants.MdcClass.mdc_text_field, MdcConstants.MdcClass.mdc_text_field__dense, MdcConstants.MdcClass.mdc_text_field__outlined);
        mdcDiv.childList.add(textField);
        WhcDiv notchedOutlineDiv = WhcUtil.createDiv(MdcConstants.MdcClass.mdc_notched_outline);
        mdcDiv.childList.add(notchedOutlineDiv);

        WhcDiv leadingDiv = WhcUtil.createDiv(MdcConstants.MdcClass.mdc_notched_outline__leading);
        notchedOutlineDiv.childList.add(leadingDiv);

        WhcDiv notchDiv = WhcUtil.createDiv(MdcConstants.MdcClass.mdc_notched_outline__notch);
        notchedOutlineDiv.childList.add(notchDiv);

        WhcDiv trailingDiv = WhcUtil.createDiv(MdcConstants.MdcClass.mdc_notched_outline__trailing);
        notchedOutlineDiv.childList.add(trailingDiv);

        return mdcDiv;
    }

    /**
     * 条件作成
     * @param htmlBuilder
     * @param inputName
     * @param optionList
     * @param displayNameList
     * @param defaultValue
     * @param title
     * @return String
     * @throws Exception
     */
    public static String createCondition(HtmlBuilder htmlBuilder, String inputName, List<String> optionList, //
            @SuppressWarnings("rawtypes") List displayNameList, String defaultValue, String title) throws Exception {

        StringBuilder sb = new StringBuilder();
        // The condition box is a div with rounded-corner, shadow and padding classes, headed by
        // the title paragraph.
        sb.append(htmlBuilder.div_start(ExtwCssUtil.ExtwClass.extw_box_radius_8px.className, //
                ExtwCssUtil.ExtwClass.extw_box_shadow_6px.className, ExtwCssUtil.ExtwClass.extw_padding_08rem.className));
        sb.append(htmlBuilder.p(title, true, true));

        // A throwaway context forced to CheckBox makes createComponentPack take the checkbox
        // branch, and defaultValue is the CSV of values to pre-tick.
        XdtsControlContext controlContext = new XdtsControlContext();
        controlContext.controlType = XdtsConstants.ControlType.CheckBox;
        controlContext.defaultValue = defaultValue;

        // オプション指定
        if (!BsCollectionUtil.isEmpty(optionList)) {
            for (int i = 0; i < optionList.size(); i++) {
                XdtsOption option = new XdtsOption();
                option.value = optionList.get(i);
                // Display names are matched to options by index; if the name list is empty,
                // displayName stays unset.
                if (!BsCollectionUtil.isEmpty(displayNameList)) {
                    option.displayName = BsStringUtil.toString(BsCollectionUtil.getElement(displayNameList, i));
                }
                controlContext.optionList.add(option);
            }
        }

        // No user setting is passed, so the default placed on the context above is the only
        // default given to the builder.
        XdtsUserSetting userSetting = null;
        WhcComponentPack componentPack = createComponentPack(controlContext, userSetting, inputName);

        WhcBuilder whcBuilder = new WhcBuilder(htmlBuilder);
        // Only the display list is turned into HTML; the value list is not used here.
        sb.append(whcBuilder.createComponentHtml(componentPack.dispComponentList, true));
        sb.append(htmlBuilder.div_end());
        return sb.toString();
    }

    /**
     * 条件作成
     * @param htmlBuilder
     * @param inputName
     * @param optionCollection
     * @param defaultValue
     * @param title
     * @return String
     * @throws Exception
     */
    public static String createCondition(HtmlBuilder htmlBuilder, String inputName, Collection<? extends Map.Entry> optionCollection, //
            String defaultValue, String title) throws Exception {

        // Entry keys become option values through toString and entry values become display names,
        // in the collection's iteration order.
        List optionList = new ArrayList();
        List displayNameList = new ArrayList();
        for (@SuppressWarnings("rawtypes") Map.Entry mapEntry : optionCollection) {
            // Example: an entry 1 → "Open" yields a checkbox with value "1" labelled "Open".
            optionList.add(BsStringUtil.toString(mapEntry.getKey()));
            displayNameList.add(mapEntry.getValue());
        }

        return createCondition(htmlBuilder, inputName, optionList, displayNameList, defaultValue, title);
    }

    /**
     * 一意値構築
     * @param valueCollection
     * @param prefix
     * @return String
     * @throws Exception
     */
    public static String createUniqueValue(Collection<String> valueCollection, String prefix) throws Exception {
        // 一意値探索
        String uniqueValue = null;
        // Tries prefix0, prefix1 and so on, returning the first candidate absent from the
        // collection; each try scans the whole collection.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {

            // Example: with prefix "NULL_" and a collection {"NULL_0", "NULL_1"}, the result is
            // "NULL_2".
            uniqueValue = prefix + i;

            boolean flag = true;
            for (String value : valueCollection) {
                if (BsStringUtil.equals(value, uniqueValue)) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                break;
            }
        }

        BsLogUtil.debug("uniqueValuee=" + uniqueValue);
        return uniqueValue;
    }

    /**
     * 一意値構築（接頭辞 NULL_）
     * @param valueCollection
     * @return String
     * @throws Exception
     */
    public static String createUniqueValue(Collection<String> valueCollection) throws Exception {
        // Uses "NULL_" as the fixed prefix.
        return createUniqueValue(valueCollection, "NULL_");
    }

}
