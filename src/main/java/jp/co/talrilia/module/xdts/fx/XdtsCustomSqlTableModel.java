/*
 * Serves a list of custom SQL records to a Swing table as four columns: name, SQL text, note and
 * add timestamp. Every column reports Object as its class.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.talrilia.module.xdts.model.XdtsCustomSql;

class XdtsCustomSqlTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -1461911263506042742L;

	/**
	 * Must be set before the table asks for rows, since getRowCount reads its size directly.
	 */
	public List<XdtsCustomSql> customSqlList;

	public XdtsCustomSqlTableModel() throws Exception {
		super();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public Class<?> getColumnClass(int columnId) {

		return Object.class;
	}

	@Override
	public int getRowCount() {
		return customSqlList.size();
	}

	@Override
	public Object getValueAt(int rowId, int columnId) {
		XdtsCustomSql customSql = customSqlList.get(rowId);

		Object value = null;
		// A column index outside 0 to 3 yields null.
		switch (columnId) {
		case 0:
			value = customSql.name;
			break;
		case 1:
			value = customSql.sql;
			break;
		case 2:
			value = customSql.note;
			break;
		case 3:
			value = customSql.getAddTimestamp();
			break;
		}
		return value;
	}
}
