/*
 * Compares the schemas of two database sessions and reports the differences as error messages in a
 * BsResult. setCondition must run first; taskProcess then takes each session's SqlContext and, as
 * the condition flags select, runs compareTable and/or compareView. Each of those reads the table
 * or view names from both databases, loads them into MmdModel maps through XdtsServerUtil, and
 * passes the same maps to two paths. compareCommon fills the public display grids, and
 * compareModels_L1 reports missing objects and columns, field attribute mismatches and,
 * optionally, row count differences. All errors are merged into one result and logged.
 */
package jp.co.talrilia.module.xdts.server;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xdts.model.XsysCompareCondition;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.task.TskAbstractCallable;

public class XdtsCompareTask extends TskAbstractCallable<BsResult> {

	/**
	 * subName is put into the missing-object messages, so a view absent from DB2 is reported with
	 * VIEW followed by its name.
	 */
	public static enum Item {
		TABLE("TABLE"),
		VIEW("VIEW");

		public final String subName;

		Item(String subName) {
			this.subName = subName;
		}
	}

	/**
	 * isTable and isView choose which comparisons taskProcess runs, and rowCount adds a row count
	 * query per matched table.
	 */
	public XsysCompareCondition compareCondition;

	/**
	 * The sessions are set by setCondition, and the contexts are filled at the start of
	 * taskProcess. compareModels_L2 needs both pairs for row counts.
	 */
	DtsSession dtsSession1;
	SqlContext sqlContext1;
	DtsSession dtsSession2;
	SqlContext sqlContext2;

	/**
	 * Presence grid with the columns Table Name, DB1 and DB2, set by compareTable. It stays null
	 * if isTable is false. viewTable is the same grid for views.
	 */
	public BsTableModel tableTable;
	public BsTableModel viewTable;

	/**
	 * Column grid per object name, built by compareCommon_L2. Each compare call replaces the map
	 * with a new one.
	 */
	public Map<String, BsTableModel> tableFieldMap;
	public Map<String, BsTableModel> viewFieldMap;

	/**
	 * Must be called before taskProcess. It only stores the arguments and does no null checks.
	 */
	public void setCondition(XsysCompareCondition compareCondition, DtsSession dtsSession1, DtsSession dtsSession2) {
		this.compareCondition = compareCondition;
		this.dtsSession1 = dtsSession1;
		this.dtsSession2 = dtsSession2;
	}

	@Override
	public BsResult taskProcess() throws Exception {
		// The contexts are fetched here because every compare method reads them, so calling
		// compareTable directly on a fresh task would fail on a null sqlContext1.
		sqlContext1 = dtsSession1.getSqlContext();
		sqlContext2 = dtsSession2.getSqlContext();

		BsResult result = new BsResult();

		if (compareCondition.isTable) {
			BsResult result2 = compareTable();
			result.addResult(result2);
		}

		if (compareCondition.isView) {
			BsResult result2 = compareView();
			result.addResult(result2);
		}

		// Sub-results are merged through addResult, so this logs the errors of every comparison
		// that ran, at info level.
		for (Object oject : result.getErrorList()) {
			getLogger().info(oject);
		}

		return result;
	}

	/**
	 * Reads all table names from each connection, builds a model map for each database, then fills
	 * tableTable and tableFieldMap and returns the comparison errors.
	 */
	public BsResult compareTable() throws Exception {
		tableFieldMap = new HashMap<>();
		BsResult result = new BsResult();
		List<String> tableNameList1 = sqlContext1.getTableNameList(dtsSession1.getConnection());
		getLogger().info("DB1のテーブル数=" + tableNameList1.size());
		getLogger().info("DB1のテーブルマップを作成中...");
		Map<String, MmdModel> mmdMap1 = XdtsServerUtil
				.getInstance().createMmdModelMap(dtsSession1.getConnection(), tableNameList1);

		List<String> tableNameList2 = sqlContext2.getTableNameList(dtsSession2.getConnection());
		getLogger().info("DB2のテーブル数=" + tableNameList2.size());
		getLogger().info("DB2のテーブルマップを作成中...");
		Map<String, MmdModel> mmdMap2 = XdtsServerUtil
				.getInstance().createMmdModelMap(dtsSession2.getConnection(), tableNameList2);

		// compareCommon builds the presence grid and per-table column grids for display, while
		// compareModels_L1 produces the error messages; both read the same model maps.
		tableTable = compareCommon(mmdMap1, mmdMap2, tableFieldMap, Item.TABLE);
		BsResult result2 = compareModels_L1(mmdMap1, mmdMap2, Item.TABLE);
		result.addResult(result2);
		return result;
	}

	/**
	 * Same steps as compareTable, but names come from getViewNameList and the grids go to
	 * viewTable and viewFieldMap.
	 */
	public BsResult compareView() throws Exception {
		viewFieldMap = new HashMap<>();
		BsResult result = new BsResult();
		List<String> viewNameList1 = sqlContext1.getViewNameList(dtsSession1.getConnection());
		getLogger().info("DB1のVIEW数=" + viewNameList1.size());
		getLogger().info("DB1のVIEWマップを作成中...");
		Map<String, MmdModel> mmdMap1 = XdtsServerUtil
				.getInstance().createMmdModelMap(dtsSession1.getConnection(), viewNameList1);

		List<String> viewNameList2 = sqlContext2.getViewNameList(dtsSession2.getConnection());
		getLogger().info("DB2のVIEW数=" + viewNameList2.size());
		getLogger().info("DB2のVIEWマップを作成中...");
		Map<String, MmdModel> mmdMap2 = XdtsServerUtil
				.getInstance().createMmdModelMap(dtsSession2.getConnection(), viewNameList2);

		viewTable = compareCommon(mmdMap1, mmdMap2, viewFieldMap, Item.VIEW);
		BsResult result2 = compareModels_L1(mmdMap1, mmdMap2, Item.VIEW);
		result.addResult(result2);
		return result;
	}

	/**
	 * Builds the union of object names: DB1 names first, then DB2 names not yet listed, sorted by
	 * natural String order. Each row marks presence with 〇 or null. For example, DB1 {a,b} and DB2
	 * {b,c} give a(〇,null), b(〇,〇), c(null,〇). Presence is looked up using each model's tableName
	 * as the map key.
	 */
	protected BsTableModel compareCommon(Map<String, MmdModel> mmdMap1, Map<String, MmdModel> mmdMap2,
			Map<String, BsTableModel> fieldMap, Item item) throws Exception {
		List<String> tableNameList = new ArrayList<>();

		for (Map.Entry<String, MmdModel> mapEntry : mmdMap1.entrySet()) {
			MmdModel mdx = mapEntry.getValue();
			tableNameList.add(mdx.tableName);
		}
		for (Map.Entry<String, MmdModel> mapEntry : mmdMap2.entrySet()) {
			MmdModel mdx = mapEntry.getValue();
			if (!tableNameList.contains(mdx.tableName)) {
				tableNameList.add(mdx.tableName);
			}
		}
		tableNameList.sort(Comparator.naturalOrder());
		BsTableModel tableTable = BsTableUtil.createTableModelByHeaderValues("Table Name", "DB1", "DB2");
		for (int i = 0; i < tableNameList.size(); i++) {
			String tableName = tableNameList.get(i);
			getLogger().info("テーブル名=" + tableName);
			List<Object> row = new ArrayList<>();
			row.add(tableName);
			MmdModel mdx1 = mmdMap1.get(tableName);
			if (mdx1 != null) {
				row.add("〇");
			} else {
				row.add(null);
			}
			MmdModel mdx2 = mmdMap2.get(tableName);
			if (mdx2 != null) {
				row.add("〇");
			} else {
				row.add(null);
			}
			tableTable.addRow(row);
			// A column grid is built for every name, including names found in only one database,
			// where the other side's cells are all null.
			BsTableModel filedTable = compareCommon_L2(mdx1, mdx2);
			fieldMap.put(tableName, filedTable);
		}
		return tableTable;
	}

	/**
	 * Column names are collected as DB1's fields in order, followed by DB2-only columns, unsorted.
	 * Each row is the name plus three DB1 cells and three DB2 cells, seven in all, which matches
	 * createTableColumnModel2.
	 */
	protected BsTableModel compareCommon_L2(MmdModel mdx1, MmdModel mdx2) throws Exception {
		List<String> colmnNameList = new ArrayList<>();
		if (mdx1 != null) {
			for (int i = 0; i < mdx1.getFieldCount(); i++) {
				MmdField mmdField = mdx1.getField(i);
				colmnNameList.add(mmdField.columnName);
			}
		}
		if (mdx2 != null) {
			for (int i = 0; i < mdx2.getFieldCount(); i++) {
				MmdField mmdField = mdx2.getField(i);
				if (!colmnNameList.contains(mmdField.columnName)) {
					colmnNameList.add(mmdField.columnName);
				}
			}
		}
		BsTableModel columnTable = BsTableUtil.createTableModel(createTableColumnModel2());
		for (int i = 0; i < colmnNameList.size(); i++) {
			String columnName = colmnNameList.get(i);
			List<Object> row = new ArrayList<>();
			row.add(columnName);
			MmdField mmdField1 = null;
			if (mdx1 != null) {
				mmdField1 = mdx1.getFieldByColumnName(columnName);
			}
			row.addAll(createFieldRow(mmdField1));
			MmdField mmdField2 = null;
			if (mdx2 != null) {
				mmdField2 = mdx2.getFieldByColumnName(columnName);
			}
			row.addAll(createFieldRow(mmdField2));
			columnTable.addRow(row);
		}
		return columnTable;
	}

	/**
	 * Returns exactly three cells: ordinal, JDBC type name and size. A missing field gives three
	 * nulls, so every row keeps the seven-column layout.
	 */
	protected List<Object> createFieldRow(MmdField mmdField) throws Exception {
		List<Object> row = new ArrayList<>();
		if (mmdField == null) {
			for (int i = 0; i < 3; i++) {
				row.add(null);
			}
			return row;
		}

		row.add(mmdField.ordinalPosition);
		JDBCType jdbcType = SqlUtil.toJdbcType(mmdField.sqlTypeId);
		row.add(jdbcType.name());
		row.add(mmdField.dataSize);
		return row;
	}

	/**
	 * Seven columns get model indexes 0 to 6, taken from the list size at each add. Their order
	 * must match the cells built in compareCommon_L2. The group labels DB1 and DB2 pair the
	 * Ordinal, Type and Size headers per database.
	 */
	protected List<BsTableColumn> createTableColumnModel2() {
		List<BsTableColumn> tableColumnList = new ArrayList<>();
		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Column Name";
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnList.size());
		tableColumnList.add(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.fieldDisplay.displayValue = "Ordinal";
		mmdField.fieldDisplay.group = "DB1";
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnList.size());
		tableColumnList.add(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Type";
		mmdField.fieldDisplay.group = "DB1";
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnList.size());
		tableColumnList.add(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.fieldDisplay.displayValue = "Size";
		mmdField.fieldDisplay.group = "DB1";
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnList.size());
		tableColumnList.add(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.fieldDisplay.displayValue = "Ordinal";
		mmdField.fieldDisplay.group = "DB2";
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnList.size());
		tableColumnList.add(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		mmdField.fieldDisplay.displayValue = "Type";
		mmdField.fieldDisplay.group = "DB2";
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnList.size());
		tableColumnList.add(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		mmdField.fieldDisplay.displayValue = "Size";
		mmdField.fieldDisplay.group = "DB2";
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnList.size());
		tableColumnList.add(tableColumn);

		return tableColumnList;
	}

	/**
	 * One String column at model index 0, used to sort the name-keyed tables in compareModels_L1.
	 */
	protected List<BsTableColumn> createTableColumnModelForSort() {
		List<BsTableColumn> tableColumnList = new ArrayList<>();
		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setModelIndex(tableColumnList.size());
		tableColumnList.add(tableColumn);
		return tableColumnList;
	}

	/**
	 * Splits the names into three tables. targetTable holds DB1 names also in DB2, with the model
	 * pair in column 1. notExistsTable2 holds names only in DB1, and notExistsTable1 holds names
	 * only in DB2. Matches are looked up by each model's tableName.
	 */
	protected BsResult compareModels_L1(Map<String, MmdModel> mmdMap1, Map<String, MmdModel> mmdMap2, Item item)
			throws Exception {
		BsResult result = new BsResult();
		BsTableModel targetTable = new BsTableModel();
		BsTableModel notExistsTable2 = new BsTableModel();
		BsTableModel notExistsTable1 = new BsTableModel();

		for (Map.Entry<String, MmdModel> mapEntry : mmdMap1.entrySet()) {
			MmdModel mdx1 = mapEntry.getValue();
			MmdModel mdx2 = mmdMap2.get(mdx1.tableName);
			if (mdx2 != null) {

				List<Object> row = new ArrayList<>();
				row.add(mdx1.tableName);
				row.add(new BsPair(mdx1, mdx2));
				targetTable.addRow(row);
			} else {
				List<Object> row = new ArrayList<>();
				row.add(mdx1.tableName);
				notExistsTable2.addRow(row);
			}
		}

		for (Map.Entry<String, MmdModel> mapEntry : mmdMap2.entrySet()) {
			MmdModel mdx2 = mapEntry.getValue();
			MmdModel mdx1 = mmdMap1.get(mdx2.tableName);
			if (mdx1 == null) {
				List<Object> row = new ArrayList<>();
				row.add(mdx2.tableName);
				notExistsTable1.addRow(row);
			}
		}
		// The tables are sorted before any message is written, so errors and the pair list come
		// out in name order.
		List<BsTableColumn> tableColumnList = createTableColumnModelForSort();
		BsTableUtil.sort(targetTable, tableColumnList);
		BsTableUtil.sort(notExistsTable2, tableColumnList);
		// Names missing from DB2 are reported before names missing from DB1, and both come before
		// the column-level errors.
		for (int i = 0; i < notExistsTable2.getRowCount(); i++) {
			String tableName = (String) notExistsTable2.getValueAt(i, 0);
			result.addError("DB2に存在しない" + item.subName + "：" + tableName);
		}
		BsTableUtil.sort(notExistsTable1, tableColumnList);
		for (int i = 0; i < notExistsTable1.getRowCount(); i++) {
			String tableName = (String) notExistsTable1.getValueAt(i, 0);
			result.addError("DB1に存在しない" + item.subName + "：" + tableName);
		}
		// Each matched pair is compared column by column, and the pairs are kept so they can be
		// returned.
		List<BsPair> mmdPairList = new ArrayList<>();
		for (int i = 0; i < targetTable.getRowCount(); i++) {
			BsPair pair = (BsPair) targetTable.getValueAt(i, 1);
			MmdModel mdx1 = (MmdModel) pair.getKey();
			MmdModel mdx2 = (MmdModel) pair.getValue();
			BsResult result2 = compareModels_L2(mdx1, mdx2);
			result.addResult(result2);
			mmdPairList.add(pair);
		}
		// The user object holds the matched model pairs in sorted name order.
		result.setUserObject(mmdPairList);
		return result;
	}

	/**
	 * Columns are matched by columnName in both directions. Missing ones are reported by
	 * tableColumnName, and only matched pairs are passed to compareField.
	 */
	protected BsResult compareModels_L2(MmdModel mdx1, MmdModel mdx2) throws Exception {
		BsResult result = new BsResult();
		List<BsPair> mmdFieldPairList = new ArrayList<>();
		for (int i = 0; i < mdx1.getFieldCount(); i++) {
			MmdField mmdField1 = mdx1.getField(i);
			MmdField mmdField2 = mdx2.getFieldByColumnName(mmdField1.columnName);
			if (mmdField2 != null) {
				mmdFieldPairList.add(new BsPair(mmdField1, mmdField2));
			} else {
				result.addError("DB2に存在しないカラム：" + mmdField1.tableColumnName);
			}
		}
		for (int i = 0; i < mdx2.getFieldCount(); i++) {
			MmdField mmdField2 = mdx2.getField(i);
			MmdField mmdField1 = mdx1.getFieldByColumnName(mmdField2.columnName);
			if (mmdField1 == null) {
				result.addError("DB1に存在しないカラム：" + mmdField2.tableColumnName);
			}
		}
		for (BsPair pair : mmdFieldPairList) {
			MmdField mmdField1 = (MmdField) pair.getKey();
			MmdField mmdField2 = (MmdField) pair.getValue();
			BsResult result2 = compareField(mmdField1, mmdField2);
			result.addResult(result2);
		}

		// Two extra queries per matched table, one on each connection. The counts are compared
		// only for equality.
		if (this.compareCondition.rowCount) {
			long recordCount1 = this.sqlContext1.getRowCount(this.dtsSession1.getConnection(), mdx1.tableName);
			long recordCount2 = this.sqlContext2.getRowCount(this.dtsSession2.getConnection(), mdx2.tableName);
			if (recordCount1 != recordCount2) {
				result.addError("レコード数が異なる：DB1=" + recordCount1 + " DB2=" + recordCount2);
			}
		}

		return result;
	}

	/**
	 * Four independent checks, so one column pair can produce up to four errors. Type and
	 * nullability are compared as raw values and converted to a JDBCType name or a boolean only
	 * for the message.
	 */
	protected BsResult compareField(MmdField mmdField1, MmdField mmdField2) throws Exception {
		BsResult result = new BsResult();
		if (mmdField1.dataSize != mmdField2.dataSize) {
			result.addError(
					"データサイズが異なる：" + mmdField1.tableColumnName + " DB1=" + mmdField1.dataSize + " DB2="
							+ mmdField2.dataSize);
		}
		if (mmdField1.sqlTypeId != mmdField2.sqlTypeId) {
			JDBCType jdbcType1 = SqlUtil.toJdbcType(mmdField1.sqlTypeId);
			JDBCType jdbcType2 = SqlUtil.toJdbcType(mmdField2.sqlTypeId);
			result.addError(
					"データ型が異なる：" + mmdField1.tableColumnName + " DB1=" + jdbcType1.name() + " DB2=" + jdbcType2.name());
		}

		if (mmdField1.decimalDigit != mmdField2.decimalDigit) {
			result.addError(
					"小数部桁数が異なる：" + mmdField1.tableColumnName + " DB1=" + mmdField1.decimalDigit + " DB2="
							+ mmdField2.decimalDigit);
		}

		if (mmdField1.nullable != mmdField2.nullable) {
			boolean nullable1 = BsBooleanUtil.toBoolean(mmdField1.nullable);
			boolean nullable2 = BsBooleanUtil.toBoolean(mmdField2.nullable);
			result.addError(
					"NULL制約が異なる：" + mmdField1.tableColumnName + " DB1=" + nullable1 + " DB2=" + nullable2);
		}

		return result;
	}
}
