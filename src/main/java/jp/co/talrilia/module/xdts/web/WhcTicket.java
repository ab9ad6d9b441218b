/*
 * Per-session state for a web data view, holding its control units, table models, data source id,
 * custom SQL, extraction condition and title. Closing it releases the database connection behind
 * an online table model, which is reached through the result set's statement.
 */
package jp.co.talrilia.module.xdts.web;

import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xweb.common.HtmlTableModel;
import jp.co.talrilia.session.BsSessionImpl;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;

class WhcTicket extends BsSessionImpl {
	public List<XdtsHtmlControlUnit> controlUnitList;

	public BsTableModel tableModel;
	public Wb1OnlineTableModel onlineTableModel;

	public HtmlTableModel htmlTableModel;

	public long dataSourceId;
	public XdtsCustomSql customSql;
	public XdtsExtractionCondition extractionCondition;

	public String title;

	public SqlConnection sqlConnWk;

	@Override
	@Deprecated
	public void close() throws Exception {
		BsLogUtil.debug("WhcTicket#close:id=" + this.getId());
		// For any other table model type, close only logs the id and does nothing else.
		if (this.tableModel instanceof XdtsOnlineTableModel) {
			XdtsOnlineTableModel xdtsOnlineModel = (XdtsOnlineTableModel) this.tableModel;

			// Close the connection behind the online table's result set
			try {
				// TODO:余計なgetConnectionしてる？
				SqlResultSet sqlResultSet = (SqlResultSet) xdtsOnlineModel.geResultSet();
				// Any failure in this chain, including a failed cast, is logged and swallowed, so
				// close completes without throwing from here.
				SqlStatement sqlStatement = sqlResultSet.getStatement();
				SqlConnection sqlConn = sqlStatement.getConnection();
				sqlConn.close();

				BsLogUtil.debug("sqlConn closed.");
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}

		}
	}

}
