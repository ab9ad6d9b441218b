/*
 * Builds the HTML for an entity's input fields from their field metadata and a validation result.
 * The create overloads turn an entity into a field pack when needed and put any overall validation
 * message first. They then pass each group to create_L2, each field to create_L3, and each field
 * or array element to createFiledHtml. createFiledHtml chooses between a hidden input, a sex
 * selection, a checkbox, a select and a labelled text field. The shared HtmlBuilder supplies tags
 * and line separators, and one MdcLabelAndInputBuilder renders selects, text fields and helper
 * text. The protected flag hooks read the metadata by default but receive the entity and array
 * index, so a subclass can decide per element.
 */
package jp.co.talrilia.module.xweb.common;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlCustomDataAttribute;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.html.common.HtmlTagAttribute;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.mmdx.MmdxUtil;
import jp.co.talrilia.module.mmdx.common.MmdxUtil3;
import jp.co.talrilia.module.mmdx.model.YwebFieldContext;
import jp.co.talrilia.module.mmdx.model.YwebFieldPack;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.web.mdc.MdcLabelAndInputBuilder;
import jp.co.talrilia.web.mdl.MdlConstants;
import jp.co.talrilia.web.mdl.MdlCreator;

public class WbsFiledHtmlCreator extends BsLoggableObject {

	/**
	 * Every create path reads getHtmlBuilder().lineSep, so the builder given here must not be
	 * null.
	 */
	public WbsFiledHtmlCreator(HtmlBuilder htmlBuilder) {
		setHtmlBuilder(htmlBuilder);
	}

	// ---------------------------------------------------------------------------------------------

	private HtmlBuilder htmlBuilder;

	public HtmlBuilder getHtmlBuilder() {
		return htmlBuilder;
	}

	public void setHtmlBuilder(HtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}

	/**
	 * One instance per creator, shared by the select, text field and checkbox helper-text paths
	 * and exposed through getInputBuilder.
	 */
	MdcLabelAndInputBuilder labelAndInputBuilder = new MdcLabelAndInputBuilder();

	// ---------------------------------------------------------------------------------------------



	String style = "display:flex; justify-content: left;";

	/**
	 * エラーメッセージ表示欄の色
	 */
	public String errorColorCode = HtmlConstants.HtmlColor.tomato.code;


	// ---------------------------------------------------------------------------------------------

	public String create(YwebFieldPack fieldPack, XsysValidationResult validationResult) throws Exception {

		StringBuilder sb = new StringBuilder();

		// The card is added only when createMsg returns non-empty text, and it always comes before
		// the fields.
		String msg = XwebUtil.createMsg(validationResult);
		if (BsStringUtil.isEmpty(msg) == false) {
			sb.append(MdlCreator.getInstance().card_supporting_text(msg, errorColorCode, null));
		}

		// Groups render in list order. A null group is skipped with no separator, while every
		// rendered group is followed by lineSep.
		for (int i = 0; i < fieldPack.groupList.size(); i++) {
			List<YwebFieldContext> fieldContextList = fieldPack.groupList.get(i);

			if (fieldContextList != null) {
				String html = create_L2(fieldContextList, validationResult);
				sb.append(html);
				sb.append(getHtmlBuilder().lineSep);
			}
		}

		return sb.toString();
	}

	public String create(Object entity, String entityName, XsysValidationResult validationResult) throws Exception {

		// The pack is built from the runtime class of the entity, so a null entity fails here
		// before any HTML is made.
		YwebFieldPack fieldPack = MmdxUtil3.creatFieldPack(entity.getClass(), entity, entityName);

		return create(fieldPack, validationResult);
	}

	public String create(Object entity, XsysValidationResult validationResult) throws Exception {
		// The entity name defaults to the simple class name, so an entity of class UserAccount
		// gets input names keyed under "UserAccount".
		return create(entity, entity.getClass().getSimpleName(), validationResult);
	}

	/**
	 * グループ化されたフィールドのHTMLを作成する。
	 *
	 * @param fieldContextCollection
	 *            null要素は使用できません。
	 * @param validationResult
	 *            各フィールドは個別にエラーがあればエラーメッセージを表示します。
	 */
	protected String create_L2(Collection<YwebFieldContext> fieldContextCollection, XsysValidationResult validationResult) throws Exception {

		StringBuilder sb = new StringBuilder();

		for (YwebFieldContext fieldContext : fieldContextCollection) {

			// Each context carries its own entity and entity name, so one group can mix fields
			// from several entities.
			String fieldHtml = create_L3(fieldContext.entity, fieldContext.entityName, validationResult, fieldContext.field, fieldContext.mmdField);

			sb.append(fieldHtml);
			sb.append(getHtmlBuilder().lineSep);
		}

		return sb.toString();
	}

	/**
	 * 1つのフィールドのHTMLを作成する。<br><br>
	 * フィールドが配列型の時は要素数分のインプットタグが作成される。<br>
	 * その際、インデックスを含むキーでHTMLのnameを作成する。
	 */
	protected String create_L3(Object entity, String entityName, XsysValidationResult validationResult, Field field, MmdField mmdField) throws Exception {
		StringBuilder sb = new StringBuilder();

		Class fieldType = field.getType();
		// For an array field, each enabled element gets its own input; a length-3 array yields up
		// to three inputs, for indexes 0, 1 and 2.
		if (fieldType.isArray()) {
			Object array = field.get(entity);
			
			// A null array produces an empty string and a warning instead of any input.
			if (array == null) {
				getLogger().warning(new StringBuilder()
						.append("フィールドが配列型でNULLのため処理しません。フィールド=")
						.append(BsReflectUtil.toClassFieldName(field))
						.toString());
				return sb.toString();
			}
			
			int arrayLength = Array.getLength(array);
			for (int i = 0; i < arrayLength; i++) {
				
				// The element index is passed so an overriding isEnabled can drop single elements.
				if (isEnabled(field, mmdField, i) == false) {
					continue;
				}
				
				String html = createFiledHtml(entity, entityName, validationResult, field, mmdField, i);
				
				sb.append(html);
				sb.append(getHtmlBuilder().lineSep);
			}
		}
		else {
			
			// -1 marks a non-array field all the way down, through key creation, value reading and
			// the label suffix.
			if (isEnabled(field, mmdField, -1) == false) {
				// 処理対象外
			}
			else {
				String html = createFiledHtml(entity, entityName, validationResult, field, mmdField, -1);
				sb.append(html);
				sb.append(getHtmlBuilder().lineSep);
			}
		}
		
		return sb.toString();
	}

	/**
	 * フィールドを処理する条件。
	 */
	protected boolean isEnabled(Field field, MmdField mmdField, int arrayIndex) throws Exception {
		// By default this ignores the field and the index and uses only the metadata flag.
		return mmdField.enabled;
	}

	/**
	 * HTML要素1つ分を作成する。
	 */
	protected String createFiledHtml(Object entity, String entityName, XsysValidationResult validationResult, Field field, MmdField mmdField, int arrayIndex)
			throws Exception {
		
		// エンティティ名とフィールド名を結合してnameの値を作る
		String inputName = MmdxFieldKeyCreator.getInstance().createKey(arrayIndex, entityName, mmdField.fieldName);
		
		// The string value is computed before the hidden check so that hidden inputs carry the
		// same text as visible ones.
		String strValue = toStringValue(entity, field, mmdField, arrayIndex);

		// The hidden match ignores case, and a hidden field returns a bare hidden input with no
		// label, error text or spacer div.
		if (HtmlConstants.HtmlInputType.hidden.name().equalsIgnoreCase(mmdField.inputType)) {
			// フィールドがhiddenの場合
			return getHtmlBuilder().hidden(inputName, strValue);
		}

		// Errors are looked up by the same input name that the input gets, so the key built above
		// must match the keys used in validation.
		List errMsgList = XwebUtil.getFieldErrorMsg(validationResult, inputName);
		boolean required = isRequired(entity, field, mmdField, arrayIndex);
		boolean disabled = isSubmitDisabled(entity, field, mmdField, arrayIndex);
		boolean readonly = isReadonly(entity, field, mmdField, arrayIndex);
		boolean characterCounterEnabled = characterCounterEnabled(entity, field, mmdField, arrayIndex);

		String label = MmdxUtil.getHeaderValueByString(mmdField);

		String script = null;
		StringBuilder sb = new StringBuilder();

		StringBuilder sexSelection = null;
		// This branch is chosen by field name alone and takes precedence over the field type and
		// inputType; it is the only branch that appends the required box itself.
		if (field.getName().equals("sexCode")) {
			sexSelection = XwebUtil.createSexSelection(inputName, strValue, false);
			sb.append(sexSelection);

			if (required) {
				sb.append(XwebUtil.getRequiredBox("0.8rem", "必須"));
			}

			sb.append(getHtmlBuilder().br());
		}
		else if (BsBooleanUtil.isBoolean(field.getType())) {
			Object fieldValue = getFieldValue(entity, field, mmdField, arrayIndex);

			String errMsg = HtmlUtil.encode(errMsgList);
			String checkbox = createCheckBox(inputName, mmdField.columnCount, disabled, readonly, label, strValue, field.getType(), required, mmdField.inputPattern,
					mmdField.placeholder, mmdField.inputDescription, script, errMsg, mmdField.autocomplete, characterCounterEnabled);
			
			sb.append(checkbox);
		}
		else if (HtmlConstants.HtmlTag.select.name().equals(mmdField.inputType)) {

			String errMsg = HtmlUtil.encode(errMsgList);

			sb.append(
					labelAndInputBuilder.createSelect(
							inputName
							, disabled
							, readonly
							, label
							, strValue
							, required
							, mmdField.inputDescription
							, script
							, errMsg
							, mmdField.options));
		}
		else {
			String labelAndTextField = labelAndTextField(inputName, entity, field, mmdField, strValue, errMsgList, arrayIndex, required, disabled, readonly, characterCounterEnabled);
			sb.append(labelAndTextField);
		}

		// Every non-hidden field ends with this spacer div.
		sb.append(htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));

		return sb.toString();
	}

	protected String labelAndTextField(String inputName, Object entity, Field field, MmdField mmdField, String value, Collection errMsgCollection, int arrayIndex, boolean required,
			boolean disabled, boolean readonly, boolean characterCounterEnabled)
			throws Exception {

		// When getByValue finds no match, the field renders as a text input.
		HtmlConstants.HtmlInputType inputType = HtmlConstants.HtmlInputType.getByValue(mmdField.inputType);
		if (inputType == null) {
			inputType = HtmlConstants.HtmlInputType.text;
		}

		String script = null;
		String errMsg = HtmlUtil.encode(errMsgCollection);
		// For array elements the label gets an index suffix, so each element's input is labelled
		// separately.
		String label = getLabelText(entity, field, mmdField, arrayIndex);
		List<HtmlCustomDataAttribute> customDataAttributeList = null;
		return labelAndInputBuilder.create(inputType, inputName, mmdField.columnCount, mmdField.fieldDisplay.rowCount, mmdField.dataSize, disabled, readonly, value, required, mmdField.inputPattern, mmdField.placeholder, mmdField.autocomplete, characterCounterEnabled, mmdField.options, mmdField.inputDescription, errMsg, script, label, customDataAttributeList);
	}

	protected Object getFieldValue(Object entity, Field field, MmdField mmdField, int arrayIndex) throws Exception {

		Object value = null;
		// A non-negative index reads one element directly; otherwise the whole field value is read
		// through BsReflectUtil.
		if (arrayIndex >= 0) {
			// 配列の場合
			Object array = field.get(entity);
			// Array.get boxes primitive elements and throws for an index outside the array.
			value = Array.get(array, arrayIndex);

		}
		else {
			value = BsReflectUtil.getFieldValue(field, entity, true);
		}
		return value;
	}

	protected String toStringValue(Object entity, Field field, MmdField mmdField, int arrayIndex)
			throws Exception {

		Object value = getFieldValue(entity, field, mmdField, arrayIndex);
		
		// A null value stays null rather than becoming an empty string.
		if (value == null) {
			return null;
		}
		
		String strValue = null;
		// A date input accepts only a primitive int field holding yyyyMMdd digits, which are
		// formatted as yyyy-MM-dd. Any other field type, Integer included, throws.
		if (HtmlConstants.HtmlInputType.date.name().equalsIgnoreCase(mmdField.inputType)) {
			Class fieldType = field.getType();
			if (fieldType.equals(int.class) == false) {
				throw new Exception(new StringBuilder()
						.append("Not supported. type=")
						.append(fieldType.getName())
						.toString());
			}
			Integer yyyyMMdd = (Integer) value;
			strValue = BsTimeUtil.toString(yyyyMMdd, "yyyy-MM-dd");
		}
		else if (value instanceof java.util.Calendar) {
			// a hidden date-time goes back through the form in a form BsObjectConvertor reads (not Calendar.toString())
			strValue = BsTimeUtil.toString((java.util.Calendar) value, "yyyy/MM/dd HH:mm:ss.SSS");
		}
		else {
			// All remaining values, including numbers and enums, are converted by
			// BsStringUtil.toString.
			strValue = BsStringUtil.toString(value);
		}
		return strValue;
	}

	protected String getLabelText(Object entity, Field field, MmdField mmdField, int arrayIndex) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The label is the provisional header text, followed by the array-index text when an index
		// is given.
		sb.append(MmdUtil.getProvisionalHeaderValue(mmdField));
		
		//配列要素インデックス
		if (arrayIndex >= 0) {
			sb.append(MmdxFieldKeyCreator.getInstance().createArrayIndex(arrayIndex));
		}

		return sb.toString();
	}

	/**
	 * This hook and the three below return the matching metadata flag by default; overriding them
	 * lets a subclass decide per entity or array element.
	 */
	protected boolean isRequired(Object entity, Field field, MmdField mmdField, int arrayIndex) throws Exception {
		return mmdField.required;
	}

	protected boolean isSubmitDisabled(Object entity, Field field, MmdField mmdField, int arrayIndex) throws Exception {
		return mmdField.submitDisabled;
	}

	protected boolean isReadonly(Object entity, Field field, MmdField mmdField, int arrayIndex)
			throws Exception {
		return mmdField.readonly;
	}

	protected boolean characterCounterEnabled(Object entity, Field field, MmdField mmdField, int arrayIndex)
			throws Exception {
		return mmdField.characterCounter;
	}

	/**
	 * Lets subclasses reuse the same builder that this class's own paths use.
	 */
	protected MdcLabelAndInputBuilder getInputBuilder() throws Exception {
		return labelAndInputBuilder;
	}

	/**
	 * チェックボックスを１つ作成する。
	 */
	public String createCheckBox(String inputName, int columnCount, boolean disabled, boolean readonly, String label, Object value,
			Class valueClass, boolean required, String pattern, String placeholder, String helperText,
			String script, String errMsg, String autocomplete, boolean characterCounterEnabled)
			throws Exception {

		StringBuilder sb = new StringBuilder();

		//attr id
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		// The element id is derived from the input name; the label and the helper text are tied to
		// this id.
		globalAttribute.id = XwebUtil.toEmenetId(inputName);
		globalAttribute.clazz = BsStringUtil.toSsv(MdlConstants.MdlClass.mdl_checkbox__input);

		// The global attributes form the start of the list, and the input attributes are appended
		// to it.
		List<HtmlTagAttribute> tagAttributeList = getHtmlBuilder().toAttributeList(globalAttribute);

		boolean multiple = false;
		String list = XwebUtil.toDataListId(inputName);

		List<HtmlTagAttribute> inputAttributeList = getHtmlBuilder().toInputAttributeList(HtmlConstants.HtmlInputType.checkbox.name(),
				inputName, value,
				columnCount, columnCount,
				disabled,
				readonly,
				multiple,
				pattern,
				placeholder,
				list,
				autocomplete);

		tagAttributeList.addAll(inputAttributeList);

		// The helper div gets this same id, so for an element id "f1" the aria attributes point to
		// "f1__helperText".
		String helperTextId = globalAttribute.id + "__helperText";

		tagAttributeList.add(new HtmlTagAttribute("aria-controls", helperTextId));
		tagAttributeList.add(new HtmlTagAttribute("aria-describedby", helperTextId));
		tagAttributeList.add(new HtmlTagAttribute("autocapitalize", "off"));

		// 入力タグ---------------
		boolean checked = false;
		// The value class must be Boolean or a subclass of it, otherwise this throws before any
		// output. The checked state comes from BsBooleanUtil.isTrue applied to the passed value.
		if (Boolean.class.isAssignableFrom(valueClass)) {
			checked = BsBooleanUtil.isTrue(value);
		}
		else {
			String msg = new StringBuilder()
					.append("Not Supported valueClass. ")
					.append(valueClass.getName())
					.toString();
			throw new Exception(msg);
		}

		// The checkbox is written from tagAttributeList, so its id, its disabled and readonly flags and
		// the aria links reach it; MdlCreator.checkBox puts it in its label.
		if (checked) {
			// The checked attribute is added with a null value only for a true value.
			tagAttributeList.add(new HtmlTagAttribute("checked", null));
		}
		sb.append(MdlCreator.getInstance().checkBox(getHtmlBuilder().input(tagAttributeList, script), globalAttribute.id, label));

		//ヘルパーテキスト
		if (readonly == false) {
			String helperTextDiv = labelAndInputBuilder.createHelperTextDiv(helperTextId, helperText, errMsg, characterCounterEnabled);
			// An empty helper div is left out.
			if (BsStringUtil.isEmpty(helperTextDiv) == false) {
				sb.append(helperTextDiv);
			}
		}
		sb.append(getHtmlBuilder().lineSep);

		return sb.toString();
	}
}
