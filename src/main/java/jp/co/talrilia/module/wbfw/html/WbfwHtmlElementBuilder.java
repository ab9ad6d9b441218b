/*
 * Renders a data object as a two-column HTML table driven by an MmdModel. create walks the fields
 * in order, writing each field's provisional header in the first cell and the markup from
 * createValueHtml in the second. createValueHtml reads the field's value, converts it to a string
 * with the field's format and the given locale, and picks a text field or a text area from the
 * field's data class and size. One shared instance is reached through getInstance.
 */
package jp.co.talrilia.module.wbfw.html;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.orm.entity.OrmGeneralData;

public class WbfwHtmlElementBuilder {

	private static WbfwHtmlElementBuilder	instance	= new WbfwHtmlElementBuilder();

	protected HtmlBuilder					htmlBuilder	= new HtmlBuilder();

	private WbfwHtmlElementBuilder() {
		// default constructor
	}

	public static WbfwHtmlElementBuilder getInstance() {
		return instance;
	}

	public StringBuilder create(MmdModel mmdModel, Object dataObject, Locale locale) throws Exception {
		StringBuilder sb = new StringBuilder(BsJavaConstants.BINARY_BYTE_1K);
		sb.append(this.htmlBuilder.table_start());
		for (int i = 0; i < mmdModel.getFieldCount(); i++) {
			MmdField mmdField = mmdModel.getField(i);
			sb.append(this.htmlBuilder.tr_start(CssUtil.getTableRowClass(i)));
			sb.append(this.htmlBuilder.tableCell());
			sb.append(MmdUtil.getProvisionalHeaderValue(mmdField));
			sb.append(this.htmlBuilder.td_end());
			sb.append(this.htmlBuilder.tableCell());
			sb.append(createValueHtml(mmdModel, mmdField, dataObject, locale));
			sb.append(this.htmlBuilder.td_end());
			sb.append(this.htmlBuilder.tr_end());
		}
		sb.append(this.htmlBuilder.table_end());
		sb.append("\n");
		return sb;
	}

	public StringBuilder createValueHtml(MmdModel dataModel, MmdField mmdField, Object dataObject, Locale locale) throws Exception {
		StringBuilder sb = new StringBuilder(BsJavaConstants.BINARY_BYTE_1K);

		Object value = null;
		// Only an object whose class is exactly OrmGeneralData is read by position, so subclasses
		// take the MmdUtil.getValue path. The index is ordinalPosition minus one, so a field with
		// ordinalPosition 1 reads slot 0.
		if (dataObject.getClass().equals(OrmGeneralData.class)) {
			OrmGeneralData generalData = (OrmGeneralData) dataObject;
			value = generalData.getValue(mmdField.ordinalPosition - 1);
		} else {
			value = MmdUtil.getValue(mmdField, dataObject);
		}
		if (Number.class.isAssignableFrom(mmdField.dataClass)) {
			String valueStr = (String) BsObjectConvertor.getInstance().convert(value,
				String.class,
				mmdField.fieldDisplay.formatStr,
				locale);
			int textColCount = mmdField.dataSize;
			// A dataSize of zero or below would give no usable width, so number fields fall back
			// to 10 columns.
			if (textColCount <= 0) {
				textColCount = 10;
			}
			sb.append(this.htmlBuilder.textField(mmdField.fieldName, valueStr, textColCount, -1));
		} else if (Date.class.isAssignableFrom(mmdField.dataClass) || Calendar.class.isAssignableFrom(mmdField.dataClass)) {
			int textColCount = 10;
			String valueStr = (String) BsObjectConvertor.getInstance().convert(value,
				String.class,
				mmdField.fieldDisplay.formatStr,
				locale);
			sb.append(this.htmlBuilder.textField(mmdField.fieldName, valueStr, textColCount, -1));
		} else if (String.class.isAssignableFrom(mmdField.dataClass) || StringBuilder.class.isAssignableFrom(mmdField.dataClass)
			|| StringBuffer.class.isAssignableFrom(mmdField.dataClass)) {
			String valueStr = (String) BsObjectConvertor.getInstance().convert(value,
				String.class,
				mmdField.fieldDisplay.formatStr,
				locale);
			int textColCountMax = 60;
			// Integer division picks the widget. A dataSize of 100 gives 1 and a single text field
			// 100 columns wide. A dataSize of 250 gives 4 and a 60-column text area of 4 rows. A
			// dataSize of 300 gives 5, which is capped to 4 rows.
			int rowCount = mmdField.dataSize / textColCountMax;
			if (rowCount <= 1) {
				sb.append(this.htmlBuilder.textField(mmdField.fieldName, valueStr, mmdField.dataSize, -1));
			} else {
				if (rowCount > 4) {
					rowCount = 4;
				}
				sb.append(this.htmlBuilder.textArea(null, mmdField.fieldName, valueStr, textColCountMax, rowCount, null));
			}

		}
		// A field whose class is not a number, date, calendar or string type yields an empty
		// builder, which leaves its value cell blank.
		return sb;
	}
}
