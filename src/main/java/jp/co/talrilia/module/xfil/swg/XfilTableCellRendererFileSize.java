/*
 * Renders numeric cells as byte-size text made by BsSIUnitUtil.toByteString, which the base
 * renderer then displays.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;

import javax.swing.JTable;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.swing.SwgTableCellRenderer;

class XfilTableCellRendererFileSize extends SwgTableCellRenderer {

	public XfilTableCellRendererFileSize() throws Exception {
	}


	@Override
	public Component getTableCellRendererComponent(JTable tableView, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
		Component component = null;
		try {
			component = getComponent(tableView, value, isSelected, hasFocus, rowIndex, columnIndex);
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
		return component;
	}
	protected Component getComponent(JTable tableView, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) throws Exception {
		Component component = null;
		// Values that are not Numbers get no component, and getComponent returns null for them.
		if (value instanceof Number) {
			Number number = (Number)value;
			// Converts the size with longValue, so a fractional Number loses its fraction before
			// it is formatted.
			String sizeStr = BsSIUnitUtil.toByteString(number.longValue());
			component = super.getTableCellRendererComponent(tableView, sizeStr, isSelected, hasFocus, rowIndex, columnIndex);
		}
		return component;
	}
}
