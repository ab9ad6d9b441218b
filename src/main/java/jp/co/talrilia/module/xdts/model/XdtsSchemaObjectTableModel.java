/*
 * Swing table model over a list of schema objects: each row reads and writes the object at the
 * same list index, so edits change the shared objects in place. tableContextList must be set
 * before the table asks for rows.
 */
package jp.co.talrilia.module.xdts.model;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;

/**
 * スキーマオブジェクト選択テーブルモデル
 */
public class XdtsSchemaObjectTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 8769010313629641554L;

	public List<XdtsSchemaObject> tableContextList;

	public XdtsSchemaObjectTableModel() throws Exception {

	}

	@Override
	public int getColumnCount() {

		// Only columns 0 and 1, name and type, are reported; isCellEditable is not overridden, so
		// a JTable will not start edits on its own.
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {

		return Object.class;
	}

	@Override
	public int getRowCount() {

		return tableContextList.size();
	}

	@Override
	public Object getValueAt(int row, int column) {

		XdtsSchemaObject schemaObject = tableContextList.get(row);
		Object value = null;
		switch (column) {
		case 0:
			value = schemaObject.name;
			break;
		case 1:
			if (schemaObject.schemaObjectType != null) {
				// A constant Foo would show as FOO; a null type leaves the cell empty.
				value = schemaObject.schemaObjectType.name().toUpperCase();
			}
			break;
		case 2:
			value = schemaObject.enabled;
			break;
		default:
			break;
		}
		return value;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {

		BsLogUtil.debug("XdtsTableSelectionTableModel#setValueAt:rowId=" + row + " columnId=" + column + " value=" + value);
		XdtsSchemaObject schemaObject = tableContextList.get(row);
		switch (column) {
		case 0:
			schemaObject.name = (String) value;
			break;
		case 1:
			schemaObject.schemaObjectType = (XdtsConstants.SchemaObjectType) value;
			break;
		case 2:
			schemaObject.enabled = (Boolean) value;
			break;
		default:
			break;
		}
	}

}
