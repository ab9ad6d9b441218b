package jp.co.talrilia.module.xwdl.fx;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Exposes profileList to a Swing table: the row count follows the list size, and each cell is read
 * straight from the element at that row.
 */
class XwdlUrlTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -4292329821829269607L;

	public List<XwdlElemnt> profileList = new ArrayList<>();

	public XwdlUrlTableModel() throws Exception {

	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public Class<?> getColumnClass(int columnId) {
		return Object.class;
	}

	@Override
	public int getRowCount() {
		return profileList.size();
	}

	@Override
	public Object getValueAt(int rowId, int columnId) {
		XwdlElemnt xwdlElemnt = profileList.get(rowId);
		Object value = null;
		// Column ids 0, 1 and 2 give addTime, fixTime and url, and any other id gives null.
		switch (columnId) {
		case 0:
			value = xwdlElemnt.addTime;
			break;
		case 1:
			value = xwdlElemnt.fixTime;
			break;
		case 2:
			value = xwdlElemnt.url;
			break;
		}
		return value;
	}
}
