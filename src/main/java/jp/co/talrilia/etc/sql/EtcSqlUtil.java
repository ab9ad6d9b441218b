/*
 * Turns query results into BsTableModel tables and closes DtsSession objects. One createTableModel
 * reads an already open ResultSet with only its SQL context. The other runs a query on a
 * scrollable statement from the session and builds the columns with the session's metadata and
 * word lookups. Both pass the column list and rows to SqlUtil.getValueAsTable.
 */
package jp.co.talrilia.etc.sql;

import java.sql.ResultSet;
import java.util.List;

import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

public final class EtcSqlUtil {

	private EtcSqlUtil() {
	}

	public static BsTableModel createTableModel(ResultSet rs, SqlContext sqlContext) throws Exception {

		BsTableModel tableModel = null;
		try {
			// The column list comes from the result metadata alone, with no session maps,
			// supplement or locale; the finally block closes the ResultSet even when building the
			// table throws.
			List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(rs.getMetaData(), sqlContext);
			tableModel = SqlUtil.getValueAsTable(rs, tableColumnList);
			rs.close();
		} catch (Exception e) {
			throw e;
		} finally {
			rs.close();
		}

		return tableModel;
	}

	public static BsTableModel createTableModel(DtsSession dtsSession, String query, EtcRsmdSupplement rsmdSupplement) throws Exception {

		// The statement is created before the try, so a failure here propagates with nothing to
		// close; once created it is closed in finally even if the query or table building fails.
		SqlStatement stmt = dtsSession.getSqlContext().createStatementForScroll(dtsSession.getConnection());

		BsTableModel tableModel = null;
		try {
			SqlResultSet rs = stmt.executeQuery(query);
			List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession, rs.getMetaData(), rsmdSupplement);
			tableModel = SqlUtil.getValueAsTable(rs, tableColumnList);
			rs.close();
		} catch (Exception e) {
			throw e;
		} finally {
			stmt.close();
		}
		return tableModel;
	}

	/**
	 * A null session is ignored, and an exception from close is logged, not rethrown, so cleanup
	 * code can call this without hiding an earlier exception.
	 */
	public static void closeSession(DtsSession dtsSession, BsLogger logger) throws Exception {

		// スキップ条件
		if (dtsSession == null) {
			return;
		}
		try {
			dtsSession.close();
		} catch (Exception e) {
			logger.error(e);
		}
	}
}
