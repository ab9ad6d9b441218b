/*
 * Table model that shows a list of column settings, one row per entry, and writes display-order
 * edits straight back into the list's elements. Reads and writes both go through the list index,
 * so the row count follows the list's current size.
 */
package jp.co.talrilia.scf4.swg;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.scf4.table.ScfColumnContext;

/**
 * 列コンテキスト用テーブルモデル
 * <p>
 * 1 行が 1 列の表示設定で、列 0 が見出し、列 1 が表示順位（0 から、-1 は非表示）。
 * 表示順位だけ編集でき、数値にならない入力は -1（非表示）になる。
 * リストは複製せずに保持するので、編集はそのままリストの要素に入る。
 * </p>
 */
public class HswgColumnContextTableModel extends AbstractTableModel {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -2270962384934370431L;

	/** 列名 */
	protected static final String[] COLUMN_NAMES = { "列名", "表示順位" };

	/** 列コンテキストリスト */
	protected List<ScfColumnContext> columnContextList;

	/**
	 * コンストラクタ
	 * @param columnContextList 列コンテキストリスト
	 * @throws Exception 例外
	 */
	public HswgColumnContextTableModel(List<ScfColumnContext> columnContextList) throws Exception {
		this.columnContextList = columnContextList;
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int columnId) {
		return COLUMN_NAMES[columnId];
	}

	@Override
	public Class<?> getColumnClass(int columnId) {
		// Integer.class for the order column lets JTable use its number renderer and editor there.
		return columnId == 1 ? Integer.class : Object.class;
	}

	@Override
	public int getRowCount() {
		return columnContextList.size();
	}

	@Override
	public Object getValueAt(int rowId, int columnId) {
		ScfColumnContext columnContext = columnContextList.get(rowId);
		switch (columnId) {
		case 0:
			return columnContext.headerValue;
		case 1:
			return columnContext.index;
		default:
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowId, int columnId) {
		return columnId == 1;
	}

	@Override
	public void setValueAt(Object value, int rowId, int columnId) {
		if (columnId != 1) {
			return;
		}
		ScfColumnContext columnContext = columnContextList.get(rowId);
		columnContext.index = BsNumberUtil.parseInteger(value, -1);
		// Only this one cell is reported changed, and other rows are not touched, so two entries
		// can end up with the same order value.
		fireTableCellUpdated(rowId, columnId);
	}
}
