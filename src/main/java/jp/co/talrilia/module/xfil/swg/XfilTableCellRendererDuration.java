/*
 * Renders numeric cells as duration text: zero or positive numbers go through BsTimeUtil to a
 * duration string, and negative numbers reach the base renderer as null.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;

import javax.swing.JTable;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.swing.SwgTableCellRenderer;

class XfilTableCellRendererDuration extends SwgTableCellRenderer {

	public XfilTableCellRendererDuration() throws Exception {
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
		// Any value that is not a Number leaves component null, so no base component is built for
		// it.
		if (value instanceof Number) {
			Number number = (Number)value;
			if (number.longValue() >= 0) {
				// The long is first split into a time structure, and the duration string is then
				// formatted from that.
				BsTimeUtil.TimeStructure timeStructure = BsTimeUtil.toTimeStructure(number.longValue());
				String duration = BsTimeUtil.toDurationString(timeStructure, false);
				component = super.getTableCellRendererComponent(tableView, duration, isSelected, hasFocus, rowIndex, columnIndex);
			} else {
				component = super.getTableCellRendererComponent(tableView, null, isSelected, hasFocus, rowIndex, columnIndex);
			}
		}
		return component;
	}

}
