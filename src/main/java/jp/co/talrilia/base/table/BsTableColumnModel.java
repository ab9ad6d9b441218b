/*
 * Column model that sets each column's model index to its position at the time it is added,
 * renumbers the indexes on removal, and adds lookup by table column name and conversion between
 * view and model indexes.
 */
package jp.co.talrilia.base.table;

import java.io.Serializable;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class BsTableColumnModel extends DefaultTableColumnModel implements Serializable {

	private static final long serialVersionUID = -7874996292363184887L;

	/**
	 * Constructor
	 */
	public BsTableColumnModel() {
	}

	@Override
	public void addColumn(TableColumn tableColumn) {
		synchronized (this) {
			// Any model index already set on the column is overwritten; e.g. with two columns
			// present, the next one gets index 2.
			tableColumn.setModelIndex(tableColumns.size());
			super.addColumn(tableColumn);
		}
	}

	@Override
	public void removeColumn(TableColumn tableColumn) {
		synchronized (this) {
			for (int i = 0; i < getColumnCount(); i++) {
				// Every column must be a BsTableColumn or the cast fails; indexes above the
				// removed one shift down by one, so they stay contiguous from 0.
				BsTableColumn tableColumn2 = (BsTableColumn) getColumn(i);
				if (tableColumn2.getModelIndex() > tableColumn.getModelIndex()) {
					tableColumn2.setModelIndex(tableColumn2.getModelIndex() - 1);
				}
			}
			super.removeColumn(tableColumn);
		}
	}

	/**
	 * テーブルカラム名のインデックス取得
	 * @param tableColumnName テーブルカラム名
	 * @return テーブルカラム名のインデックス
	 */
	public int getIndexByTableColumnName(String tableColumnName) {
		return BsTableUtil.getColumnIndexByTableColumnName(this, tableColumnName);
	}

	/**
	 * テーブルカラム取得
	 * @param tableColumnName テーブルカラム名
	 * @return テーブルカラム
	 */
	public BsTableColumn getColumn(String tableColumnName) {
		int index = getIndexByTableColumnName(tableColumnName);
		if (index >= 0) {
			return (BsTableColumn) getColumn(index);
		}
		return null;
	}

	/**
	 * モデルインデクス取得
	 * @param columnIndex 列インデックス
	 * @return モデルインデクス
	 */
	public int toModelIndex(int columnIndex) {
		TableColumn tableColumn = getColumn(columnIndex);

		return tableColumn.getModelIndex();
	}

	/**
	 * ビューインデクス取得
	 * @param columnId 列ID
	 * @return ビューインデクス
	 */
	public int toViewIndex(int columnId) {
		// Linear scan of view positions; returns -1 when no column has that model index.
		for (int i = 0; i < getColumnCount(); i++) {
			BsTableColumn tableColumn = (BsTableColumn) getColumn(i);
			if (tableColumn.getModelIndex() == columnId) {
				return i;
			}
		}
		return -1;
	}

}
