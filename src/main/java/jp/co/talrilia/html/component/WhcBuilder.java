/*
 * Turns WhcComponent trees into HTML strings by checking each object's runtime type and handing
 * the markup itself to the injected HtmlBuilder. createComponentHtml is the hub. Containers
 * (WhcDiv, WhcTable, and the rows and cells under it) recurse through createHtmlL2, which sends
 * components back to createComponentHtml and appends anything else as text. The isEdit flag is
 * passed unchanged down the whole tree. In edit mode, value fields become form inputs; otherwise
 * their value is shown as escaped text. A component type with no branch makes createComponentHtml
 * throw.
 */
package jp.co.talrilia.html.component;

import java.util.Collection;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;

public class WhcBuilder extends BsLoggableObject {
	
	/**
	 * HTMLビルダ
	 */
	protected HtmlBuilder htmlBuilder;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcBuilder(HtmlBuilder htmlBuilder) {
		// Every rendering method writes through this builder, so a null here fails with
		// NullPointerException at the first call that uses it.
		this.htmlBuilder = htmlBuilder;
	}
	
	// ================================================================================
	// Public Methods
	// ================================================================================
	/**
	 * HTMLを作成します（レベル２：基本的な要素を作成）。
	 */
	protected String createHtmlL2(Object object, boolean isEdit) throws Exception {
		StringBuilder sb = new StringBuilder();
		
		// A null object throws NullPointerException at getClass. Non-components go through
		// StringBuilder.append(Object), so their toString is added without escaping.
		if (WhcComponent.class.isAssignableFrom(object.getClass())) {
			// コンポーネントの場合
			WhcComponent whcComponent = (WhcComponent)object;
			String componentHtml = createComponentHtml(whcComponent, isEdit);
			sb.append(componentHtml);
		} else {
			// そのまま出力
			sb.append(object);
		}
		
		return sb.toString();
	}
	
	
	/**
	 * コンポーネントに応じたHTMLを作成します。
	 */
	public String createComponentHtml(WhcComponent whcComponent, boolean isEdit) throws Exception {
		StringBuilder sb = new StringBuilder();
		
		// Branches test with isAssignableFrom in this order and only the first match runs, so a
		// subclass of an earlier-listed type is rendered by that earlier branch.
		if (WhcLabel.class.isAssignableFrom(whcComponent.getClass())) {
			WhcLabel whcLabel = (WhcLabel)whcComponent;
			
			// The label value is converted to String and appended without escaping; a null or
			// empty result adds nothing.
			String valueStr = (String)BsObjectConvertor.getInstance().convert(whcLabel.value, String.class);
			if (!BsStringUtil.isEmpty(valueStr)) {
				sb.append(valueStr);
			}
			
		} else if (WhcHiddenField.class.isAssignableFrom(whcComponent.getClass())) {
			WhcHiddenField whcHiddenField = (WhcHiddenField)whcComponent;
			
			String valueStr = (String)BsObjectConvertor.getInstance().convert(whcHiddenField.getValue(), String.class);
			// Edit mode emits a hidden input. View mode shows the value as escaped text (for
			// example a<b becomes a&lt;b), or nothing when it is empty.
			if (isEdit) {
				sb.append(htmlBuilder.hidden(whcHiddenField.name, valueStr));
			} else {
				if (!BsStringUtil.isEmpty(valueStr)) {
					sb.append(escapeHtml(valueStr));
				}
			}
			
		} else if (WhcTextField.class.isAssignableFrom(whcComponent.getClass())) {
			WhcTextField whcTextField = (WhcTextField)whcComponent;
			
			String valueStr = (String)BsObjectConvertor.getInstance().convert(whcTextField.getValue(), String.class);
			// Edit mode passes every text-field attribute to the input builder; view mode behaves
			// like the hidden field.
			if (isEdit) {
				String inputHtml = htmlBuilder.input(
						whcTextField.getGlobalAttribute(),
						whcTextField.inputType,
						whcTextField.name,
						valueStr,
						whcTextField.size,
						whcTextField.maxSize,
						whcTextField.disabled,
						whcTextField.readonly,
						whcTextField.multiple,
						whcTextField.pattern,
						whcTextField.placeholder,
						whcTextField.list,
						whcTextField.autocomplete,
						whcTextField.script
				);
				sb.append(inputHtml);
				
			} else {
				if (!BsStringUtil.isEmpty(valueStr)) {
					sb.append(escapeHtml(valueStr));
				}
			}
			
		} else if (WhcTextArea.class.isAssignableFrom(whcComponent.getClass())) {
			WhcTextArea whcTextArea = (WhcTextArea)whcComponent;
			
			String valueStr = (String)BsObjectConvertor.getInstance().convert(whcTextArea.getValue(), String.class);
			
			if (isEdit) {
				sb.append(htmlBuilder.textArea(
						whcTextArea.getGlobalAttribute(),
						whcTextArea.name,
						valueStr,
						whcTextArea.columnCount,
						whcTextArea.rowCount,
						whcTextArea.script
				));
			} else {
				if (!BsStringUtil.isEmpty(valueStr)) {
					sb.append(escapeHtml(valueStr));
				}
			}
			
		} else if (WhcButton.class.isAssignableFrom(whcComponent.getClass())) {
			WhcButton whcButton = (WhcButton)whcComponent;
			
			// Buttons render the same way whatever isEdit is. getGlobalAttribute() must be
			// non-null, because its clazz is read directly.
			sb.append(htmlBuilder.inputButton(
					HtmlConstants.HtmlInputType.button,
					whcButton.name,
					whcButton.getValue(),
					whcButton.disabled,
					whcButton.getGlobalAttribute().clazz,
					whcButton.script
			));
			
		} else if (WhcSubmitButton.class.isAssignableFrom(whcComponent.getClass())) {
			WhcSubmitButton whcSubmitButton = (WhcSubmitButton)whcComponent;
			
			sb.append(htmlBuilder.inputButton(
					HtmlConstants.HtmlInputType.submit,
					whcSubmitButton.name,
					whcSubmitButton.getValue(),
					whcSubmitButton.disabled,
					whcSubmitButton.getGlobalAttribute().clazz,
					whcSubmitButton.script
			));
			
		} else if (WhcFile.class.isAssignableFrom(whcComponent.getClass())) {
			WhcFile whcFile = (WhcFile)whcComponent;
			
			// The file input is emitted whatever isEdit is.
			sb.append(htmlBuilder.file(
					whcFile.getGlobalAttribute(),
					whcFile.name,
					whcFile.getValue(),
					whcFile.size,
					whcFile.disabled,
					whcFile.multiple,
					whcFile.script
			));
			
		} else if (WhcButtonGroup.class.isAssignableFrom(whcComponent.getClass())) {
			WhcButtonGroup whcButtonGroup = (WhcButtonGroup)whcComponent;
			
			// Layout with three children: child1, lineSep, two spaces, child2, lineSep, two
			// spaces, child3, lineSep. The separator comes before every child but the first, and a
			// line separator follows each child. Children that are neither checkbox nor radio
			// contribute only those separators.
			for (int i = 0; i < whcButtonGroup.childList.size(); i++) {
				WhcInput whcImput = whcButtonGroup.childList.get(i);
				
				// 要素間にセパレータを挟む
				if (i > 0) sb.append(htmlBuilder.space(2));
				
				// HTML出力
				if (WhcCheckBox.class.isAssignableFrom(whcImput.getClass())) {
					WhcCheckBox whcCheckBox = (WhcCheckBox)whcButtonGroup.childList.get(i);
					
					// Checkboxes are named after the group rather than themselves, so all boxes in
					// a group share one name. Their text is wrapped in a span only when dispValue
					// is non-empty.
					String checkBoxHtml = htmlBuilder.checkBox(
							whcCheckBox.getGlobalAttribute(),
							whcButtonGroup.name,
							whcImput.getValue(),
							whcCheckBox.disabled,
							whcCheckBox.checked,
							whcCheckBox.script
					);
					sb.append(checkBoxHtml);
					
					if (!BsStringUtil.isEmpty(whcCheckBox.dispValue)) {
						sb.append(htmlBuilder.span(whcCheckBox.dispValue, true));
					}
					
				} else if (WhcRadioButton.class.isAssignableFrom(whcImput.getClass())) {
					WhcRadioButton whcRadioButton = (WhcRadioButton)whcButtonGroup.childList.get(i);
					
					// The label's for attribute is the radio's global id when an attribute object
					// exists, and null otherwise. The radio and its dispValue both sit inside the
					// label element.
					String forValue = null;
					if (whcRadioButton.getGlobalAttribute() != null) {
						forValue = whcRadioButton.getGlobalAttribute().id;
					}
					sb.append(htmlBuilder.label_start(null, forValue));
					
					String radioButtonHtml = htmlBuilder.radioButton(
							whcRadioButton.getGlobalAttribute(),
							whcButtonGroup.name,
							whcImput.getValue(),
							whcRadioButton.disabled,
							whcRadioButton.checked,
							whcRadioButton.script
					);
					sb.append(radioButtonHtml);
					
					BsStringUtil.append(sb, whcRadioButton.dispValue);
					
					sb.append(htmlBuilder.label_end());
					
				}
				
				// 改行する
				sb.append(htmlBuilder.lineSep);
			}
			
		} else if (WhcSelect.class.isAssignableFrom(whcComponent.getClass())) {
			WhcSelect whcSelect = (WhcSelect)whcComponent;
			
			String valueStr = (String)BsObjectConvertor.getInstance().convert(whcSelect.value, String.class);
			sb.append(htmlBuilder.select(whcSelect.name, whcSelect.getOptionList(), valueStr, whcSelect.script));
			
		} else if (WhcDiv.class.isAssignableFrom(whcComponent.getClass())) {
			WhcDiv div = (WhcDiv)whcComponent;
			
			// Children are rendered in list order through createHtmlL2, so nested divs and tables
			// recurse with the same isEdit.
			sb.append(htmlBuilder.div_start(div.getGlobalAttribute(), true));
			for (int i = 0; i < div.childList.size(); i++) {
				Object obj = div.childList.get(i);
				sb.append(createHtmlL2(obj, isEdit));
			}
			sb.append(htmlBuilder.div_end());
			
		} else if (CharSequence.class.isAssignableFrom(whcComponent.getClass())) {
			CharSequence charSequence = (CharSequence)whcComponent;
			sb.append(charSequence);
			
		} else if (WhcTable.class.isAssignableFrom(whcComponent.getClass())) {
			WhcTable whcTable = (WhcTable)whcComponent;
			
			sb.append(createTable(whcTable, isEdit));
			
		} else {
			throw new Exception("not supported : WhcComponent=" + whcComponent.getClass().getName());
		}
		
		// リストを追加
		if (WhcAbstractTextField.class.isAssignableFrom(whcComponent.getClass())) {
			WhcAbstractTextField whcImput = (WhcAbstractTextField)whcComponent;
			if (!BsStringUtil.isEmpty(whcImput.list) && whcImput.optionList != null) {
				sb.append(htmlBuilder.datalist(whcImput.list, whcImput.optionList));
			}
		}
		
		return sb.toString();
	}
	
	
	/**
	 * コンポーネントをHTMLに変換します。
	 */
	public String createComponentHtml(Collection<WhcComponent> whcComponentCollection, boolean isEdit) throws Exception {
		// Items are joined by lineSep, with none before the first or after the last, and an empty
		// collection yields an empty string. Because the check uses the buffer length, an item
		// that renders as an empty string gets no separator before the next item if nothing
		// preceded it.
		StringBuilder sb = new StringBuilder();
		for (WhcComponent whcComponent : whcComponentCollection) {
			if (sb.length() > 0) sb.append(htmlBuilder.lineSep);
			sb.append(createComponentHtml(whcComponent, isEdit));
		}
		return sb.toString();
	}
	
	
	/**
	 * 表を作成します。
	 */
	public String createTable(WhcTable whcTable, boolean isEdit) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Output order: line separator, table start, optional header row inside thead, each body
		// row by index, optional footer row inside tfoot, table end, line separator. A null header
		// or footer is skipped.
		sb.append(htmlBuilder.appLineSep());

		// Table開始
		sb.append(htmlBuilder.table_start(whcTable.getGlobalAttribute(), null, null, 0, -1, -1, null));
		
		// ヘッダ行追加
		WhcTableRow header = whcTable.getHeader();
		if (header != null) {
			sb.append(htmlBuilder.thead_start());
			sb.append(createTableRow(header, isEdit));
			sb.append(htmlBuilder.thead_end());
		}

		// Row追加
		for (int i = 0; i < whcTable.getRowCount(); i++) {
			WhcTableRow whcTableRow = whcTable.getRow(i);
			sb.append(createTableRow(whcTableRow, isEdit));
		}
		
		// フッタ行追加
		WhcTableRow footer = whcTable.getFooter();
		if (footer != null) {
			sb.append(htmlBuilder.tfoot(null));
			sb.append(createTableRow(footer, isEdit));
			sb.append(htmlBuilder.tfoot_end());
		}
		
		// Table終了
		sb.append(htmlBuilder.table_end());
		sb.append(htmlBuilder.appLineSep());

		return sb.toString();
	}
	
	
	/**
	 * 表の行を作成します。
	 */
	public String createTableRow(WhcTableRow whcTableRow, boolean isEdit) throws Exception {
		StringBuilder sb = new StringBuilder();
		
		// TR開始
		sb.append("  " + htmlBuilder.tr_start());
		
		// Cells are written in list order between a row start and row end, each indented by two
		// spaces.
		for (int i = 0; i < whcTableRow.valueList.size(); i++) {
			WhcTableCell whcTableCell = whcTableRow.valueList.get(i);
			sb.append(createTableCell(whcTableCell, isEdit));
		}
		
		// TR終了
		sb.append("  " + htmlBuilder.tr_end());
		
		return sb.toString();
	}
	
	
	/**
	 * 表のセルを作成します。
	 */
	public String createTableCell(WhcTableCell whcTableCell, boolean isEdit) throws Exception {
		StringBuilder sb = new StringBuilder();
		
		// Cells are indented by four spaces. rowSpan and colSpan are passed exactly as stored, so
		// cells built with the alignment constructors carry 0 for both.
		sb.append("    " + htmlBuilder.tableCell(whcTableCell.getGlobalAttribute(), whcTableCell.rowSpan, whcTableCell.colSpan, -1, -1, null, null, null));
		
		// セルに追加されたコンポーネントをHTMLに変換
		for (int i = 0; i < whcTableCell.childList.size(); i++) {
			Object obj = whcTableCell.childList.get(i);
			
			// Null children are skipped here, which keeps createHtmlL2 from failing on getClass.
			if (obj != null) {
				sb.append(createHtmlL2(obj, isEdit));
			}
		}
		
		sb.append(htmlBuilder.td_end());
		return sb.toString();
	}
	
	
	/**
	 * HTMLの特殊文字を文字参照に変換します。
	 */
	private static String escapeHtml(String str) {
		// Replaces only the five characters & < > " ' with entity references and copies everything
		// else, so Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;. A null input throws, which
		// is why callers test for emptiness first.
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
