/*
 * For the data source named by the task, counts the rows of every table and then, for each integer
 * column that belongs to an index, measures how close its largest stored value is to the type's
 * upper limit. taskProcess dispatches to report, which opens a session and hands its connection to
 * report_L2. report_L2 gathers row counts and table metadata, writes the first CSV, and passes the
 * metadata to report_index. report_index runs procKey for each table and writes the second CSV
 * into the application's export directory.
 */
package jp.co.talrilia.module.xdts.server;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsNotSupportedException;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.server.XsysAbstractTaskBridge;
import jp.co.talrilia.poi.PoiCsvWriter4Table;
import jp.co.talrilia.poi.PoiUtil;
import jp.co.talrilia.poi.excel.PiexExportCondition;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlType;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

public class XdtsTaskBridge extends XsysAbstractTaskBridge {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected Object taskProcess() throws Exception {
		Object result = null;
		XsysConstants.TaskType taskType = XsysConstants.TaskType.getById(getTask().taskTypeId);

		if (taskType == XsysConstants.TaskType.report) {
			long dataSourceId = BsNumberUtil.parseLong(getTask().value1, -1);
			getLogger().debug("dataSourceId=" + dataSourceId);
			result = report(dataSourceId);
		}
		else {
			throw new BsNotSupportedException("taskType=" + getTask().taskTypeId);
		}

		return result;
	}

	protected Object report(long dataSourceId) throws Exception {
		Object result = null;

		// DtsSessionFactoryの取得
		DtsSessionFactory dtsSessionFactoryWk = XdtsSessionFactoryManager.getInstance().getSessionFactory(dataSourceId, true);
		// The session is opened in try-with-resources, so it is closed after both CSV files are
		// written and also when a query or write throws.
		try (DtsSession dtsSessionWk = dtsSessionFactoryWk.createSession(this);) {
			dtsSessionWk.getConnection().setLendingTimeout(-1);
			result = report_L2(dtsSessionWk.getConnection());
		}
		return result;
	}

	protected Object report_L2(SqlConnection sqlConn) throws Exception {
		Object result = null;
		SqlContext sqlContext;

		sqlContext = sqlConn.getSqlContext();

		List<String> tableNameList = sqlContext.getTableNameList(sqlConn);

		BsTableModel tableModel = BsTableUtil.createTableModelByHeaderValues("Table Name", "Row Count");
		List<MmdModel> mmdModelList = new ArrayList<>();

		// テーブルごとにレコード数を数え、テーブル名とともにテーブルモデルに追加する。
		for (int i = 0; i < tableNameList.size(); i++) {

			final String tableName = tableNameList.get(i);

			long cnt = sqlContext.getRowCount(sqlConn, tableName);
			getLogger().debug("tableName=" + tableName + " cnt=" + cnt);

			List<Object> row = new ArrayList<>();

			row.add(tableName); // String
			row.add(cnt); // long
			tableModel.addRow(row);

			// モデルを取得する
			final MmdModel mmdModel = sqlContext.createModelMetaData(sqlConn, tableName, true);
			mmdModelList.add(mmdModel);
		}

		// テーブルモデルをCSV形式で出力する。
		File exportDir = new File(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));
		File destFile = BsFileUtil.add_yyyyMMdd_HHmmssSSS("table_row_count." + BsCsvUtil.FileExtention.csv, exportDir);

		PiexExportCondition exportCondition = PoiUtil.createExportCondition();
		PoiCsvWriter4Table csvWriter4Table = new PoiCsvWriter4Table();
		csvWriter4Table.setCondition(exportCondition);
		csvWriter4Table.writeTable(tableModel.getTableColumnModel(), tableModel, destFile);

		// モデルを渡して、インデックスを解析する
		result = report_index(sqlConn, mmdModelList);

		return result;
	}

	protected Object report_index(SqlConnection sqlConn, List<MmdModel> mmdModelList) throws Exception {
		Object result = null;
		SqlContext sqlContext;

		sqlContext = sqlConn.getSqlContext();

		// These are seven columns, and procKey_L2 must add its values in this same order.
		BsTableModel tableModel = BsTableUtil.createTableModelByHeaderValues("Table Name", "Column Name", "SQL Type", "Max Value", "Value", "Usage Rate(%)", "Index Name");

		for (int i = 0; i < mmdModelList.size(); i++) {
			final MmdModel mmdModel = mmdModelList.get(i);

			procKey(sqlConn, mmdModel, tableModel);
		}

		// テーブルモデルをCSV形式で出力する。
		File exportDir = new File(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));
		File destFile = BsFileUtil.add_yyyyMMdd_HHmmssSSS("index_usage." + BsCsvUtil.FileExtention.csv, exportDir);

		PiexExportCondition exportCondition = PoiUtil.createExportCondition();
		PoiCsvWriter4Table csvWriter4Table = new PoiCsvWriter4Table();
		csvWriter4Table.setCondition(exportCondition);
		csvWriter4Table.writeTable(tableModel.getTableColumnModel(), tableModel, destFile);

		return result;
	}

	/**
	 * 主キー、unique key を処理する。
	 *
	 * @param mmdModel
	 * @param tableModel
	 * @throws Exception
	 */
	protected void procKey(SqlConnection sqlConn, MmdModel mmdModel, BsTableModel tableModel) throws Exception {
		// One TreeMap per table is shared by all of that table's indexes. A column that appears in
		// several indexes is therefore reported once, under whichever index the indexMap iteration
		// reaches first. The map is created per call, so tracking restarts for each table.
		Map<String, MmdField> fieldMap = new TreeMap<>();

		for (Map.Entry<String, MmdIndex> mapEntry : mmdModel.indexMap.entrySet()) {

			final MmdIndex mmdIndex = mapEntry.getValue();

			procKey_L2(sqlConn, mmdModel, mmdIndex, tableModel, fieldMap);
		}
	}

	protected void procKey_L2(SqlConnection sqlConn, MmdModel mmdModel, MmdIndex mmdIndex, BsTableModel tableModel, Map<String, MmdField> fieldMap) throws Exception {
		SqlContext sqlContext = sqlConn.getSqlContext();

		getLogger().debug("mmdIndex.name=" + mmdIndex.name);

		for (int i = 0; i < mmdIndex.indexElementList.size(); i++) {
			final MmdIndexElement indexElement = mmdIndex.indexElementList.get(i);

			MmdField mmdField = mmdModel.getFieldByColumnName(indexElement.columnName);

			if (fieldMap.containsKey(mmdField.columnName)) {
				continue;
			}
			// The column is marked as seen before its type is checked, so a non-integer column
			// repeated by a later index is skipped at the check above.
			fieldMap.put(mmdField.columnName, mmdField);

			// Only the four JDBC integer types go on. The continue in default applies to the
			// enclosing for loop, so any other type adds no row. This also ensures that
			// getMaxValue below returns a non-zero limit.
			switch (mmdField.sqlTypeId) {
				case Types.INTEGER: // 4
				case Types.SMALLINT: // 5
				case Types.BIGINT: // -5
				case Types.TINYINT: // -6
					break;

				default:
					continue;
			}

			SqlType sqlType = SqlType.getById(mmdField.sqlTypeId);

			SqlSelectQuery selectQuery;
			// Ordering the column descending and keeping one row makes the query return the
			// column's largest stored value.
			selectQuery = createSelectQuery(mmdModel.tableName, mmdField.columnName);

			// 2. SQL生成
			String query;
			query = sqlContext.buildSelectQuery(selectQuery);
			getLogger().debug("querye=" + query);

			// 3. SQL実行
			Number number = (Number) SqlUtil.getValue(sqlConn, query);
			getLogger().debug("number=" + number);

			long maxValue = getMaxValue(mmdField.sqlTypeId);

			List<Object> row = new ArrayList<>();
			row.add(mmdModel.tableName);
			row.add(mmdField.columnName);
			row.add(sqlType.getName());
			row.add(maxValue);

			if (number != null) {
				// Usage is the largest value as a percentage of the type's maximum. For example, a
				// SMALLINT column whose largest value is 16384 gives 16384 / 32767 * 100 =
				// 50.0015, written as 50.00. An INTEGER column at 1000000 gives about 0.0466,
				// written as 0.05. When the query returns null, the row gets NULL and N/A instead.
				double d = (double) number.longValue() / (double) maxValue * 100.0;
				String usage = String.format("%.2f", d);

				getLogger().debug(MmdUtil.createTableColumnName(mmdModel.tableName, mmdField.columnName, true) + ":value=" + number + " usage=" + usage);
				row.add(number.longValue());
				row.add(usage);
			}
			else {
				row.add("NULL");
				row.add("N/A");
			}
			row.add(mmdIndex.name);
			tableModel.addRow(row);
		}
	}

	/**
	 * @param sqlTypeId
	 * @return
	 * @throws Exception
	 */
	public static long getMaxValue(int sqlTypeId) throws Exception {
		// Returns the largest positive value of the matching Java integer type, and 0 for any
		// other type id. procKey_L2 only calls it for the four listed types, so its division never
		// uses 0.
		long value = 0;
		switch (sqlTypeId) {
			case Types.INTEGER: // 4
				value = Integer.MAX_VALUE;
				break;

			case Types.SMALLINT: // 5
				value = Short.MAX_VALUE;
				break;

			case Types.BIGINT: // -5
				value = Long.MAX_VALUE;
				break;

			case Types.TINYINT: // -6
				value = Byte.MAX_VALUE;
				break;

			default:
				break;
		}
		return value;
	}

	/**
	 * @param fromClause
	 * @param columnName
	 * @return
	 * @throws Exception
	 */
	public SqlSelectQuery createSelectQuery(String fromClause, String columnName) throws Exception {
		// fromClause receives a bare table name from procKey_L2. The connection's SqlContext later
		// turns this model into SQL text.
		SqlSelectQuery selectQuery;
		selectQuery = new SqlSelectQuery();

		selectQuery.getSelectColumnList().add(columnName);
		selectQuery.setFromClause(fromClause);

		// 2.1.1. orderBy
		selectQuery.getOrderByList().add(columnName + " DESC");

		// 2.1.2. rowLimit
		selectQuery.rowLimit = 1;
		return selectQuery;
	}
}
