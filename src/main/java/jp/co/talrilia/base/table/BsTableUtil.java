/*
 * Static helpers around BsTableModel and BsTableColumnModel. They build models and column lists
 * from header values or MmdField lists, find columns by database name, hide and show columns
 * through their width limits, pad rows, pull out values and sort. Sorting never moves rows: it
 * builds a BsIndexer that maps view positions to model IDs and stores it on the model, so
 * getValueAt and removeRow then work in sorted view positions. Sorting holds the same
 * tableColumnModel lock that BsTableModel holds while adding or removing rows.
 */
package jp.co.talrilia.base.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCompareUtil;
import jp.co.talrilia.base.util.BsIndexer;

/**
 * テーブルユーティリティ
 */
public final class BsTableUtil {

	/** 表示に戻すときの既定幅(TableColumn の既定値) */
	private static final int WIDTH_DEFAULT = 75;

	/** 表示に戻すときの最小幅(TableColumn の既定値) */
	private static final int WIDTH_MIN = 15;

	/**
	 * コンストラクタ
	 */
	private BsTableUtil() {
	}

	// ------------------------------------------------------------------
	// 列
	// ------------------------------------------------------------------

	/**
	 * 見出しの値ごとに列を持つテーブルモデルを作成します
	 * @param headerValues 見出しの値(列の順)
	 * @return テーブルモデル
	 */
	public static BsTableModel createTableModelByHeaderValues(Object... headerValues) {
		BsTableModel tableModel = new BsTableModel();
		// Columns are added in argument order; the new model has no rows, and with no arguments it
		// also has no columns.
		for (Object headerValue : headerValues) {
			BsTableColumn tableColumn = new BsTableColumn();
			tableColumn.setHeaderValue(headerValue);
			tableModel.addColumn(tableColumn);
		}
		return tableModel;
	}

	/**
	 * 列リストからテーブルモデルを作成します
	 * @param tableColumnList 列リスト
	 * @return テーブルモデル
	 */
	public static BsTableModel createTableModel(List<? extends BsTableColumn> tableColumnList) {
		return new BsTableModel(createTableColumnModel(tableColumnList));
	}

	/**
	 * 列リストからテーブルカラムモデルを作成します(モデルインデックスは列リストの順になる)
	 * @param tableColumnList 列リスト
	 * @return テーブルカラムモデル
	 */
	public static BsTableColumnModel createTableColumnModel(List<? extends BsTableColumn> tableColumnList) {
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();
		addTableColumn(tableColumnModel, tableColumnList);
		return tableColumnModel;
	}

	/**
	 * 列リストの列をテーブルカラムモデルに追加します
	 * @param tableColumnModel テーブルカラムモデル
	 * @param tableColumnList 列リスト
	 */
	public static void addTableColumn(BsTableColumnModel tableColumnModel, List<? extends BsTableColumn> tableColumnList) {
		for (BsTableColumn tableColumn : tableColumnList) {
			tableColumnModel.addColumn(tableColumn);
		}
	}

	/**
	 * フィールドごとの列リストを作成します(モデルインデックスはフィールドリストの順)
	 * @param mmdFieldList フィールドリスト
	 * @return 列リスト
	 */
	public static List<BsTableColumn> createTableColumnList(List<? extends MmdField> mmdFieldList) {
		List<BsTableColumn> tableColumnList = new ArrayList<>();
		for (int i = 0; i < mmdFieldList.size(); i++) {
			// The model index equals the field's list position, so rows must hold values in
			// mmdFieldList order; e.g. the third field reads row.get(2).
			BsTableColumn tableColumn = new BsTableColumn(i);
			tableColumn.setMmdField(mmdFieldList.get(i));
			tableColumnList.add(tableColumn);
		}
		return tableColumnList;
	}

	/**
	 * テーブルカラムモデルの列を表示順のリストにします
	 * @param tableColumnModel テーブルカラムモデル
	 * @param isClone 列を複製するか(false は同じインスタンス)
	 * @return 列リスト
	 * @throws Exception 複製できない場合
	 */
	public static List<BsTableColumn> createTableColumnList(BsTableColumnModel tableColumnModel, boolean isClone) throws Exception {
		List<BsTableColumn> tableColumnList = new ArrayList<>();
		// Walks view positions, so the result follows the on-screen column order, not model
		// indexes.
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			BsTableColumn tableColumn = (BsTableColumn) tableColumnModel.getColumn(i);
			// With isClone false the list holds the model's own column objects, so changing them
			// changes the model.
			if (isClone) {
				tableColumn = (BsTableColumn) tableColumn.clone();
			}
			tableColumnList.add(tableColumn);
		}
		return tableColumnList;
	}

	/**
	 * テーブルカラム名(MmdField.tableColumnName)から列の表示位置を取得します.
	 * DBの識別子として大文字小文字を区別しない。
	 * @param tableColumnModel テーブルカラムモデル
	 * @param tableColumnName テーブルカラム名
	 * @return 表示位置. 無い場合は -1
	 */
	public static int getColumnIndexByTableColumnName(BsTableColumnModel tableColumnModel, String tableColumnName) {
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			// Columns without an MmdField or tableColumnName are skipped and the first match wins;
			// a null tableColumnName matches nothing, because equalsIgnoreCase(null) is false.
			MmdField mmdField = ((BsTableColumn) tableColumnModel.getColumn(i)).getMmdField();
			if (mmdField != null && mmdField.tableColumnName != null
					&& mmdField.tableColumnName.equalsIgnoreCase(tableColumnName)) {
				// This is a view position for tableColumnModel.getColumn, not a model index; row
				// values need getColumnIds.
				return i;
			}
		}
		return -1;
	}

	/**
	 * テーブルカラム名から列ID(モデルインデックス)の配列を取得します
	 * @param tableColumnModel テーブルカラムモデル
	 * @param isRequired true の場合、見つからない名前があれば例外
	 * @param tableColumnNames テーブルカラム名
	 * @return 列IDの配列(見つからない名前は -1)
	 * @throws Exception isRequired で見つからない名前がある場合
	 */
	public static int[] getColumnIds(BsTableColumnModel tableColumnModel, boolean isRequired, String... tableColumnNames) throws Exception {
		int[] columnIds = new int[tableColumnNames.length];
		for (int i = 0; i < tableColumnNames.length; i++) {
			// With isRequired, the first missing name throws and no array is returned; otherwise,
			// e.g. names {"ID","X"} with only ID present, at model index 3, give {3, -1}.
			BsTableColumn tableColumn = tableColumnModel.getColumn(tableColumnNames[i]);
			if (tableColumn == null) {
				if (isRequired) {
					throw new Exception("Column not found. tableColumnName=" + tableColumnNames[i]);
				}
				columnIds[i] = -1;
			} else {
				columnIds[i] = tableColumn.getModelIndex();
			}
		}
		return columnIds;
	}

	/**
	 * 列の表示・非表示を切り替えます.
	 * 非表示は幅を 0 に固定し、表示は幅の固定を外して既定幅(defaultWidth、無ければ 75)に戻す。
	 * @param tableColumn テーブルカラム
	 * @param visible 表示するか
	 */
	public static void setColumnVisible(BsTableColumn tableColumn, boolean visible) {
		// Swing's TableColumn clamps widths between min and max, so the maximum is raised first;
		// otherwise setPreferredWidth and setWidth would stay clamped at the hidden maximum of 0.
		if (visible) {
			tableColumn.setMaxWidth(Integer.MAX_VALUE);
			tableColumn.setMinWidth(WIDTH_MIN);
			// E.g. a defaultWidth of 120 gives 120, while 0 or less gives 75.
			int width = (tableColumn.defaultWidth > 0) ? (int) tableColumn.defaultWidth : WIDTH_DEFAULT;
			tableColumn.setPreferredWidth(width);
			tableColumn.setWidth(width);
		} else {
			// The minimum drops to 0 first, because setMaxWidth never goes below the current
			// minimum; with the minimum still at e.g. 15, the column would keep 15 pixels.
			tableColumn.setMinWidth(0);
			tableColumn.setMaxWidth(0);
			tableColumn.setPreferredWidth(0);
			tableColumn.setWidth(0);
		}
		tableColumn.visible = visible;
	}

	// ------------------------------------------------------------------
	// 行
	// ------------------------------------------------------------------

	/**
	 * 列数に満たない分を穴埋めして行を追加します
	 * @param tableModel テーブルモデル
	 * @param row 行
	 * @param fillValue 穴埋め値
	 * @return 追加した行の行ID
	 */
	@SuppressWarnings("rawtypes")
	public static int addRow(BsTableModel tableModel, List row, Object fillValue) {
		// The same list object is padded and stored as the row, so the caller's list becomes part
		// of the model; longer rows are kept as they are.
		fillToColumnCount(row, tableModel.getColumnCount(), fillValue);
		return tableModel.addRow(row);
	}

	/**
	 * 穴埋め値だけの行を追加します
	 * @param tableModel テーブルモデル
	 * @param rowCount 追加行数
	 * @param fillValue 穴埋め値
	 */
	public static void addRow(BsTableModel tableModel, int rowCount, Object fillValue) {
		for (int i = 0; i < rowCount; i++) {
			// Each row gets its own new list, so rows never share storage; each addition fires its
			// own insert event, and a rowCount of 0 or less adds nothing.
			addRow(tableModel, new ArrayList<>(), fillValue);
		}
	}

	/**
	 * 列数に満たない行を穴埋めします(長い行はそのまま)
	 * @param tableModel テーブルモデル
	 * @param fillValue 穴埋め値
	 */
	@SuppressWarnings("rawtypes")
	public static void adjustToColmnCount(BsTableModel tableModel, Object fillValue) {
		int columnCount = tableModel.getColumnCount();
		// Rows are padded in place in model order, null rows are skipped, and no table event is
		// fired here.
		for (List row : tableModel.getRowList()) {
			if (row != null) {
				fillToColumnCount(row, columnCount, fillValue);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private static void fillToColumnCount(List row, int columnCount, Object fillValue) {
		if (row.size() < columnCount) {
			BsCollectionUtil.fill(row, columnCount, fillValue);
		}
	}

	/**
	 * Map のエントリーを [キー, 値] の行として追加します
	 * @param map Map
	 * @param tableModel テーブルモデル
	 */
	public static void toTableModel(Map<?, ?> map, BsTableModel tableModel) {
		// Rows follow the map's iteration order and are added without padding, so a model with
		// more than two columns gets two-element rows.
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			List<Object> row = new ArrayList<>();
			row.add(entry.getKey());
			row.add(entry.getValue());
			tableModel.addRow(row);
		}
	}

	// ------------------------------------------------------------------
	// 値
	// ------------------------------------------------------------------

	/**
	 * 指定した行・列の値を取得します
	 * @param tableModel テーブルモデル
	 * @param rowIndexes 行インデックス
	 * @param columnIds 列ID
	 * @return 行ごとの、columnIds の順の値リスト
	 */
	@SuppressWarnings("rawtypes")
	public static List<List> getValues(TableModel tableModel, int[] rowIndexes, int[] columnIds) {
		List<List> rowList = new ArrayList<>();
		// Row indexes pass through tableModel.getValueAt, so for a sorted BsTableModel they are
		// view positions; e.g. columnIds {2, 0} gives [column 2 value, column 0 value] for each
		// row.
		for (int rowIndex : rowIndexes) {
			List<Object> row = new ArrayList<>();
			for (int columnId : columnIds) {
				row.add(tableModel.getValueAt(rowIndex, columnId));
			}
			rowList.add(row);
		}
		return rowList;
	}

	/**
	 * 各行の指定位置の値のリストを取得します
	 * @param rowList 行リスト
	 * @param index 行内の位置
	 * @return 値リスト
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> List<T> getValueList(List<? extends List> rowList, int index) {
		List<T> valueList = new ArrayList<>();
		for (List row : rowList) {
			// The cast is unchecked, so a wrong T shows up as ClassCastException only when the
			// caller reads the element.
			valueList.add((T) row.get(index));
		}
		return valueList;
	}

	/**
	 * 指定列の値が値コレクションのどれかと等しい(comparator が 0 を返す)行の行インデックスを取得します
	 * @param tableModel テーブルモデル
	 * @param columnId 列ID
	 * @param valueCollection 値コレクション
	 * @param comparator 比較
	 * @return 行インデックスのリスト(昇順)
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<Integer> getSameValueRowIndex(TableModel tableModel, int columnId, Collection<?> valueCollection, Comparator comparator) {
		List<Integer> rowIndexList = new ArrayList<>();
		for (int r = 0; r < tableModel.getRowCount(); r++) {
			Object cellValue = tableModel.getValueAt(r, columnId);
			// The break stops at the first match, so each row index is added at most once; the
			// comparator gets the cell value, which may be null, as its first argument.
			for (Object value : valueCollection) {
				if (comparator.compare(cellValue, value) == 0) {
					rowIndexList.add(r);
					break;
				}
			}
		}
		return rowIndexList;
	}

	// ------------------------------------------------------------------
	// ソート
	// ------------------------------------------------------------------

	/**
	 * 列IDの順を優先度としてソートします(全列同じ向き)
	 * @param tableModel テーブルモデル
	 * @param ascending 昇順か
	 * @param columnIds 列ID(先が優先)
	 */
	public static void sort(BsTableModel tableModel, boolean ascending, int... columnIds) {
		// E.g. sort(model, false, 1, 0) sorts descending by column 1, and by column 0 where column
		// 1 ties.
		boolean[] ascendings = new boolean[columnIds.length];
		Arrays.fill(ascendings, ascending);
		sort(tableModel, columnIds, ascendings);
	}

	/**
	 * 列ごとの向き(BsTableColumn.ascending)で、列リストの順を優先度としてソートします
	 * @param tableModel テーブルモデル
	 * @param sortColumnList ソート列(モデルインデックスの列を比べる)
	 */
	public static void sort(BsTableModel tableModel, List<? extends BsTableColumn> sortColumnList) {
		int[] columnIds = new int[sortColumnList.size()];
		boolean[] ascendings = new boolean[sortColumnList.size()];
		for (int i = 0; i < columnIds.length; i++) {
			TableColumn tableColumn = sortColumnList.get(i);
			// The model index picks the row value, so a column moved on screen still compares the
			// same data.
			columnIds[i] = tableColumn.getModelIndex();
			ascendings[i] = sortColumnList.get(i).ascending;
		}
		sort(tableModel, columnIds, ascendings);
	}

	/**
	 * ソートします.
	 * 行は動かさず、モデルIDの並び(0..n-1)を安定ソートしてインデクサにする。
	 * 値は BsCompareUtil.compare で比べる(null は最小、文字列は Collator)。
	 * 全ソート列が等しい行は追加順のまま。
	 */
	private static void sort(BsTableModel tableModel, int[] columnIds, boolean[] ascendings) {
		// This is the same lock BsTableModel.addRow and removeRow take, so rows cannot be added or
		// removed while the order is built.
		synchronized (tableModel.tableColumnModel) {
			List<Integer> modelIdList = new ArrayList<>();
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				modelIdList.add(i);
			}
			// ArrayList.sort is stable; e.g. column values [B, A, B] sorted ascending give [1, 0,
			// 2], so view row 0 is model row 1, while descending negates each result and gives [0,
			// 2, 1].
			modelIdList.sort((rowId1, rowId2) -> {
				for (int c = 0; c < columnIds.length; c++) {
					Object value1 = tableModel.getValueAtModel(rowId1, columnIds[c]);
					Object value2 = tableModel.getValueAtModel(rowId2, columnIds[c]);
					int result = BsCompareUtil.compare(value1, value2);
					if (result != 0) {
						return ascendings[c] ? result : -result;
					}
				}
				// When every compared column is equal, or columnIds is empty, stability keeps
				// equal rows in model order.
				return 0;
			});
			// Replaces any earlier indexer; later addRow and removeRow calls update it through
			// addIndex and removeIndex.
			tableModel.indexer = new BsIndexer(modelIdList);
		}
		// Fired after the lock is released, so listeners run without holding tableColumnModel.
		tableModel.fireTableDataChanged();
	}
}
