/*
 * Builds String-typed table columns from plain column names for CSV output and appends them to a
 * BsTableColumnModel. Each name becomes an MmdField wrapped in a BsTableColumn. The list and array
 * overloads both funnel into the single-name method, which numbers each column by the model's
 * current column count.
 */
package jp.co.talrilia.etc.util;

import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;

/**
 * EtcPoiUtil
 *
 */
public final class EtcPoiUtil {
	/**
	 * コンストラクタ.
	 */
	private EtcPoiUtil() {}

	/**
	 * 列名からCSV用MmdFieldを生成する.
	 * @param columnName 列名
	 * @return MmdField
	 */
	public static MmdField createMmdFieldForCSV(final CharSequence columnName) throws Exception {
		// Only dataClass and columnName are set; table name, format and display settings keep the
		// MmdField defaults.
		MmdField mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.columnName = BsStringUtil.toString(columnName);
		return mmdField;
	}
	
	/**
	 * 列名からCSV用TableColumnを生成する.
	 * @param columnName 列名
	 * @return TableColumn
	 */
	public static BsTableColumn createTableColumnForCSV(final CharSequence columnName) throws Exception {
		MmdField mmdField = createMmdFieldForCSV(columnName);
		BsTableColumn tableColumn = new BsTableColumn();
		tableColumn.setMmdField(mmdField);
		return tableColumn;
	}
	
	/**
	 * 列を追加し、TableColumnModelのモデルインデックスを設定する.
	 * @param tableColumnModel 列モデル
	 * @param columnName 列名
	 * @return TableColumn
	 */
	public static BsTableColumn addColumnNameForCSV(
		final BsTableColumnModel tableColumnModel,
		final CharSequence columnName
	) throws Exception {
		BsTableColumn tableColumn = createTableColumnForCSV(columnName);
		// Reading the count before addColumn makes the model index equal the column's position: an
		// empty model gives 0, then 1, 2 for the following names.
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);
		return tableColumn;
	}
	
	/**
	 * 列を追加し、TableColumnModelのモデルインデックスを設定する.
	 * @param tableColumnModel 列モデル
	 * @param columnNameList 列名リスト
	 */
	public static void addColumnNameForCSV(
		final BsTableColumnModel tableColumnModel,
		final List<? extends CharSequence> columnNameList
	) throws Exception {
		for(int i = 0; i < columnNameList.size(); i++) {
			CharSequence columnName = columnNameList.get(i);
			addColumnNameForCSV(tableColumnModel, columnName);
		}
	}
	
	/**
	 * 列を追加し、TableColumnModelのモデルインデックスを設定する.
	 * @param tableColumnModel 列モデル
	 * @param columnNames 列名の配列
	 */
	public static void addColumnNameForCSV(
		final BsTableColumnModel tableColumnModel,
		final CharSequence... columnNames
	) throws Exception {
		// Columns are added in argument order.
		List<? extends CharSequence> columnNameList = Arrays.asList(columnNames);
		addColumnNameForCSV(tableColumnModel, columnNameList);
	}
	

}
