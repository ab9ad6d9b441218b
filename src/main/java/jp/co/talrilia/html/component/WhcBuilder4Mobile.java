/*
 * Mobile variant of the renderer. createHtml writes a table's body rows with literal tr and td
 * tags, and the createHtmlL2 overload here handles a smaller set of component types. Passing a
 * WhcComponent-typed argument selects this overload instead of the inherited createHtmlL2(Object,
 * boolean), so children reached through createHtml follow the mobile rules. Text fields in edit
 * mode fall back to the inherited createComponentHtml. Types with no branch are appended through
 * toString rather than throwing.
 */
package jp.co.talrilia.html.component;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;

public class WhcBuilder4Mobile extends WhcBuilder  {
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcBuilder4Mobile(HtmlBuilder htmlBuilder) {
		super(htmlBuilder);
	}
	
	// ================================================================================
	// Public Methods
	// ================================================================================
	/**
	 * 表をHTMLに変換します。
	 */
	public StringBuilder createHtml(WhcTable wcTable, boolean isEdit) throws Exception {
		// Only body rows are written; the table's header and footer are never read. Each cell gets
		// a td with spans 1 and the cell's own alignments, then its non-null children in order,
		// then a closing td and a line separator.
		StringBuilder sb = new StringBuilder();
		
		sb.append("<table>");
		
		for (int i = 0; i < wcTable.getRowCount(); i++) {
			WhcTableRow wcTableRow = wcTable.getRow(i);
			
			sb.append("<tr>");
			for (int j = 0; j < wcTableRow.valueList.size(); j++) {
				Object whcComponent = wcTableRow.valueList.get(j);
				
				if (WhcTableCell.class.isAssignableFrom(whcComponent.getClass())) {
					WhcTableCell whcTableCell = (WhcTableCell)whcComponent;
					
					// セル
					sb.append(htmlBuilder.tableCell(1, 1, whcTableCell.horizontalAlign, whcTableCell.verticalAlign));
					
					for (int k = 0; k < whcTableCell.childList.size(); k++) {
						Object obj = whcTableCell.childList.get(k);
						
						if (obj != null) {
							// The cast picks the mobile createHtmlL2; a child that is not a
							// WhcComponent throws ClassCastException.
							sb.append(createHtmlL2((WhcComponent)obj, isEdit));
						}
					}
					sb.append("</td>");
					sb.append(htmlBuilder.lineSep);
					
				} else {
					sb.append("<td>");
					sb.append(createHtmlL2((WhcComponent)whcComponent, isEdit));
					sb.append("</td>");
					sb.append(htmlBuilder.lineSep);
				}
			}
			sb.append("</tr>");
			sb.append(htmlBuilder.lineSep);
		}
		sb.append("</table>");
		sb.append(htmlBuilder.lineSep);
		
		// Returns the StringBuilder itself rather than a String.
		return sb;
	}
	
	
	// ================================================================================
	// Protected Methods
	// ================================================================================
	/**
	 * HTMLの特殊文字を文字参照に変換します。
	 */
	private static String escapeHtml(String str) {
		// The parent's escapeHtml is private and so cannot be called from here; this copy applies
		// the same five replacements.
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
	
	
	/**
	 * コンポーネントに応じたHTMLを作成します（モバイル用）。
	 */
	protected StringBuilder createHtmlL2(WhcComponent whcComponent, boolean isEdit) throws Exception {
		StringBuilder sb = new StringBuilder();
		
		// HTML出力
		if (WhcLabel.class.isAssignableFrom(whcComponent.getClass())) {
			WhcLabel whcLabel = (WhcLabel)whcComponent;
			// Uses the value's toString directly instead of the String conversion the parent
			// applies; a null value adds nothing.
			if (whcLabel.value != null) {
				sb.append(whcLabel.value.toString());
			}
			
		} else if (WhcHiddenField.class.isAssignableFrom(whcComponent.getClass())) {
			WhcHiddenField whcHiddenField = (WhcHiddenField)whcComponent;
			
			String valueStr = (String)BsObjectConvertor.getInstance().convert(whcHiddenField.getValue(), String.class);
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
			if (isEdit) {
				// Delegating to the inherited createComponentHtml also appends a datalist when
				// list and optionList are set.
				sb.append(createComponentHtml(whcComponent, isEdit));
			} else {
				if (!BsStringUtil.isEmpty(valueStr)) {
					sb.append(escapeHtml(valueStr));
				}
			}
			
		} else if (WhcTextArea.class.isAssignableFrom(whcComponent.getClass())) {
			WhcTextArea whcTextArea = (WhcTextArea)whcComponent;
			
			String valueStr = (String)BsObjectConvertor.getInstance().convert(whcTextArea.getValue(), String.class);
			if (isEdit) {
				// The textarea is built without the component's script.
				StringBuilder sb2 = new StringBuilder(htmlBuilder.textArea(
						whcTextArea.getGlobalAttribute(),
						whcTextArea.name,
						valueStr,
						whcTextArea.columnCount,
						whcTextArea.rowCount
				));
				sb.append(sb2);
				
			} else {
				if (!BsStringUtil.isEmpty(valueStr)) {
					sb.append(escapeHtml(valueStr));
				}
			}
			
		} else if (WhcSelect.class.isAssignableFrom(whcComponent.getClass())) {
			WhcSelect whcSelect = (WhcSelect)whcComponent;
			
			String valueStr = (String)BsObjectConvertor.getInstance().convert(whcSelect.value, String.class);
			// The select is rendered with a null script, unlike the parent's version.
			sb.append(htmlBuilder.select(whcSelect.name, whcSelect.getOptionList(), valueStr, null));
			
		} else if (WhcSubmitButton.class.isAssignableFrom(whcComponent.getClass())) {
			WhcSubmitButton whcSubmitButton = (WhcSubmitButton)whcComponent;
			
			String valueStr = (String)BsObjectConvertor.getInstance().convert(whcSubmitButton.getValue(), String.class);
			// getGlobalAttribute() must be non-null, because its clazz is read directly.
			sb.append(htmlBuilder.inputButton(
					HtmlConstants.HtmlInputType.submit,
					whcSubmitButton.name,
					whcSubmitButton.getValue(),
					whcSubmitButton.disabled,
					whcSubmitButton.getGlobalAttribute().clazz,
					whcSubmitButton.script
			));
			
		} else if (CharSequence.class.isAssignableFrom(whcComponent.getClass())) {
			CharSequence charSequence = (CharSequence)whcComponent;
			sb.append(charSequence);
			
		} else {
			// Every other type, including plain buttons, files, button groups, divs and tables, is
			// appended through toString.
			sb.append(whcComponent.toString());
		}
		
		return sb;
	}
}
