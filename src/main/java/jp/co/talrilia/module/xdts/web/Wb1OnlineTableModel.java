/*
 * Exposes a BsTableModel as an online table whose rows are loaded on request as lists of display
 * strings, with each cell formatted through its column's MmdField. The row count is copied once at
 * construction, so rows added to the source later are not counted.
 */
package jp.co.talrilia.module.xdts.web;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.scf4.table.ScfOnlineTableModel;

class Wb1OnlineTableModel extends ScfOnlineTableModel {
	private BsTableModel tableModel;

	public Wb1OnlineTableModel(BsTableModel tableModel) throws Exception {
		super(tableModel.getTableColumnModel());

		this.tableModel = tableModel;

		this.setRowCount(tableModel.getRowCount());
	}

	@Override
	protected List loadRow(int rowId) {

		List row = this.tableModel.getRow(rowId);

		List<String> strRow = new ArrayList<>();
		for (int i = 0; i < row.size(); i++) {
			BsTableColumn tableColumn = tableModel.getColumn(i);

			strRow.add(toString(tableColumn.getMmdField(), row.get(i)));

		}
		return strRow;
	}

	protected String toString(MmdField mmdField, Object value) {
		String strValue = null;
		try {
			strValue = MmdUtil.toSting(value, mmdField);
		} catch (Exception ex) {
			BsLogUtil.error(ex);
			// A failed conversion marks only this cell, so the rest of the row still loads.
			strValue = "#error";
		}
		return strValue;
	}

}
