package jp.co.talrilia.base.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.talrilia.base.util.BsIndexer;

/**
 * テーブルモデル.
 * <p>
 * 行は値のリスト(列IDの順)で持ち、列は BsTableColumnModel で持つ。
 * <ul>
 * <li>行ID(モデルID): 追加された順の位置。getRow / getValueAtModel / setValueAtModel が使う。</li>
 * <li>行インデックス(ビューID): 並べ替え後の位置。getValueAt / setValueAt / removeRow が使い、toRowId でモデルIDに変換する。</li>
 * <li>列ID: 行リスト内の位置(BsTableColumn のモデルインデックス)。</li>
 * </ul>
 * 並べ替え(BsTableUtil.sort)は行を動かさず、インデクサ(ビューID→モデルID)を作る。
 * インデクサが無い間はビューIDとモデルIDは等しい。
 */
public class BsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 4093418412880123407L;

	/** テーブルカラムモデル(行の追加・削除の同期にも使う) */
	protected BsTableColumnModel tableColumnModel;

	/** 行リスト(モデルIDの順) */
	protected List<List> rowList = new ArrayList<>();

	/** インデクサ(未ソート時は null) */
	protected BsIndexer indexer;

	/**
	 * コンストラクタ
	 */
	public BsTableModel() {
		this(new BsTableColumnModel());
	}

	/**
	 * コンストラクタ
	 * @param tableColumnModel テーブルカラムモデル
	 */
	public BsTableModel(BsTableColumnModel tableColumnModel) {
		this.tableColumnModel = tableColumnModel;
	}

	/**
	 * テーブルカラムモデル取得
	 * @return テーブルカラムモデル
	 */
	public BsTableColumnModel getTableColumnModel() {
		return tableColumnModel;
	}

	/**
	 * 列を追加します(モデルインデックスは列数の位置になる)
	 * @param tableColumn テーブルカラム
	 */
	public void addColumn(BsTableColumn tableColumn) {
		tableColumnModel.addColumn(tableColumn);
	}

	/**
	 * 列ID(モデルインデックス)でテーブルカラムを取得
	 * @param columnId 列ID
	 * @return テーブルカラム. 無い場合は null
	 */
	public BsTableColumn getColumn(int columnId) {
		// The column model looks columns up by view position, so the column ID is converted first.
		// An unknown ID gives null.
		int viewIndex = tableColumnModel.toViewIndex(columnId);
		if (viewIndex < 0) {
			return null;
		}
		return (BsTableColumn) tableColumnModel.getColumn(viewIndex);
	}

	@Override
	public int getColumnCount() {
		return tableColumnModel.getColumnCount();
	}

	@Override
	public int getRowCount() {
		return rowList.size();
	}

	/**
	 * インデクサ取得
	 * @return インデクサ. 未ソート時は null
	 */
	public BsIndexer getIndexer() {
		return indexer;
	}

	/**
	 * 行インデックス(ビューID)を行ID(モデルID)に変換
	 * @param rowIndex 行インデックス
	 * @return 行ID
	 */
	public int toRowId(int rowIndex) {
		if (indexer == null) {
			return rowIndex;
		}
		return indexer.toModelId(rowIndex);
	}

	/**
	 * 行を追加します
	 * @param row 行(列IDの順の値リスト)
	 * @return 追加した行の行ID
	 */
	@SuppressWarnings("rawtypes")
	public int addRow(List row) {
		int rowId;
		// Same lock as BsTableUtil.sort, so the row list and the indexer never change while a sort
		// is reading them. Events are fired outside the lock.
		synchronized (tableColumnModel) {
			rowList.add(row);
			rowId = rowList.size() - 1;
			if (indexer != null) {
				// The indexer must cover every row, so it is told of each added row.
				indexer.addIndex(1);
			}
		}
		// The event carries the row ID. It equals the view index only while there is no indexer.
		fireTableRowsInserted(rowId, rowId);
		return rowId;
	}

	/**
	 * 複数行を追加します
	 * @param rows 行のコレクション
	 */
	@SuppressWarnings("rawtypes")
	public void addRowList(Collection<? extends List> rows) {
		int firstRowId;
		int lastRowId;
		synchronized (tableColumnModel) {
			firstRowId = rowList.size();
			rowList.addAll(rows);
			lastRowId = rowList.size() - 1;
			if (indexer != null) {
				indexer.addIndex(rows.size());
			}
		}
		// An empty collection fires no event. For example, with 5 rows, adding none gives first 5
		// and last 4.
		if (lastRowId >= firstRowId) {
			fireTableRowsInserted(firstRowId, lastRowId);
		}
	}

	/**
	 * 行を削除します
	 * @param rowIndex 行インデックス(ビューID)
	 * @return 削除した行
	 */
	@SuppressWarnings("rawtypes")
	public List removeRow(int rowIndex) {
		List row;
		synchronized (tableColumnModel) {
			// The view index is converted before removal, while the indexer still maps it. The
			// indexer itself is then updated by view index.
			int rowId = toRowId(rowIndex);
			row = rowList.remove(rowId);
			if (indexer != null) {
				indexer.removeIndex(rowIndex, rowIndex);
			}
		}
		fireTableRowsDeleted(rowIndex, rowIndex);
		return row;
	}

	/**
	 * 複数行を削除します.
	 * 後ろの行から removeRow で削除するので、指定の行インデックスは削除前の位置でよい。
	 * @param rowIndexes 行インデックス(ビューID)の配列
	 * @return 削除した行(rowIndexes と同じ順)
	 */
	@SuppressWarnings("rawtypes")
	public List[] removeRows(int[] rowIndexes) {
		List[] rows = new List[rowIndexes.length];
		Integer[] order = new Integer[rowIndexes.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		// Indexes are removed highest first, so a removal never shifts a lower index still to be
		// removed. For example, [2, 5, 3] removes 5, then 3, then 2. Results go to rows[i], so
		// they keep the caller's order. A repeated index removes whatever row has moved into that
		// position.
		Arrays.sort(order, (a, b) -> Integer.compare(rowIndexes[b], rowIndexes[a]));
		for (int i : order) {
			rows[i] = removeRow(rowIndexes[i]);
		}
		return rows;
	}

	/**
	 * 行を取得
	 * @param rowId 行ID(モデルID)
	 * @return 行
	 */
	@SuppressWarnings("rawtypes")
	public List getRow(int rowId) {
		return rowList.get(rowId);
	}

	/**
	 * 行リスト(モデルIDの順)を取得
	 * @return 行リスト
	 */
	public List<List> getRowList() {
		return rowList;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnId) {
		// rowIndex is a view index; columnId indexes the row list directly.
		return getValueAtModel(toRowId(rowIndex), columnId);
	}

	/**
	 * 値を取得
	 * @param rowId 行ID(モデルID)
	 * @param columnId 列ID
	 * @return 値
	 */
	public Object getValueAtModel(int rowId, int columnId) {
		return getRow(rowId).get(columnId);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnId) {
		setValueAtModel(value, toRowId(rowIndex), columnId);
		// The event uses the view index, which is the position the view shows.
		fireTableCellUpdated(rowIndex, columnId);
	}

	/**
	 * 値を設定
	 * @param value 値
	 * @param rowId 行ID(モデルID)
	 * @param columnId 列ID
	 * @return 元の値
	 */
	@SuppressWarnings("unchecked")
	public Object setValueAtModel(Object value, int rowId, int columnId) {
		// List.set requires the element to exist, so a row shorter than columnId + 1 throws
		// IndexOutOfBoundsException.
		return getRow(rowId).set(columnId, value);
	}

	/**
	 * 列の BsTableColumn.isEditable に従います.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnId) {
		BsTableColumn tableColumn = getColumn(columnId);
		// A column ID with no column is never editable.
		return tableColumn != null && tableColumn.isEditable;
	}
}
