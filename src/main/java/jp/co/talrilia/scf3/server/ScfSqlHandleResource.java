/*
 * Holds the database resources behind one handle (session, result set, column lists), together
 * with the owning SQL task and a per-row resolver, and releases them together. setDBResource fills
 * the session, result set and column list. releaseResource closes the result set and then its
 * statement, destroys the session, clears both column lists and asks the task to drop its handle.
 */
package jp.co.talrilia.scf3.server;

import java.sql.Statement;
import java.util.List;
import java.util.concurrent.Future;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.scf.common.ScfHandleResource;
import jp.co.talrilia.sql.SqlResultSet;

/**
 * SqlHandleリソースクラス
 */
public class ScfSqlHandleResource implements ScfHandleResource {
	/*
	 *  セッション情報
	 */
	private DtsSession dtsSession;
	/*
	 * 結果セット
	 */
	private SqlResultSet rs;
	/*
	 * テーブルの列情報リスト
	 */
	private List<BsTableColumn> tableColumnList;
	/*
	 * 主キー情報リスト
	 */
	private List primaryKeyTableColumnList;

	/**
	 * Task that produced the result set; releaseResource calls its removeHandle and then drops the
	 * reference, so a later release does not repeat it.
	 */
	public ScfSqlServerTask sqlServerTask;

	public Future future;
	/*
	 *  結果セット1行毎の処理を行う
	 */
	public ScfSqlHandleResolver sqlHandleResolver;

	public long rowCount = 0;

	/**
	 * DBリソースを設定する
	 * @param dtsSession セッション
	 * @param rs 結果セット
	 * @param tableColumnList テーブルの列情報リスト
	 * @throws Exception 例外
	 */
	public void setDBResource(
			final DtsSession dtsSession,
			final SqlResultSet rs,
			final List<BsTableColumn> tableColumnList) throws Exception {
		this.dtsSession = dtsSession;
		this.rs = rs;
		this.tableColumnList = tableColumnList;
	}
	/**
	 * Sessionを取得
	 * @return dtsSession
	 */
	public DtsSession getdtsSession() {
		return dtsSession;
	}

	/**
	 * ResultSetを取得
	 * @return rs
	 */
	public SqlResultSet getResultSet() {
		return rs;
	}

	/**
	 * テーブルの列リストを取得
	 * @return tableColumnList
	 */
	public List<BsTableColumn> getTableColumnList() {
		return tableColumnList;
	}
	/**
	 * 主キーの列リストを取得
	 * @return primaryKeyTableColumnList
	 */
	public List getPrimaryKeyTableColumnList() {
		return primaryKeyTableColumnList;
	}
	/**
	 * 主キーの列リストを設定
	 * @param primaryKeyTableColumnList
	 */
	public void setPrimaryKeyTableColumnList(final List primaryKeyTableColumnList) {
		this.primaryKeyTableColumnList = primaryKeyTableColumnList;
	}
	/**
	 * リソースを解放する
	 * @throws Exception
	 */
	@Override
	public void releaseResource()  throws Exception {
		/*
		 * closeする
		 */
		Statement stmt = null;

		if (rs != null) {
			try {
				// The statement is fetched before the result set is closed because it is closed on
				// its own afterwards; a failure in either step is only logged, so release goes on.
				stmt = rs.getStatement();
				rs.close();
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
			// Cleared even after a failed close, so a second release call skips this block.
			rs = null;
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
			stmt = null;
		}

		if (dtsSession != null) {
			try {
				// Errors here are logged and release continues with the column lists.
				dtsSession.desturuct();
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		}


		if (tableColumnList != null) {
			// Lists are cleared in place, so a caller still holding the list returned by
			// getTableColumnList sees it empty.
			tableColumnList.clear();
			tableColumnList	= null;
		}
		if (primaryKeyTableColumnList != null) {
			primaryKeyTableColumnList.clear();
			primaryKeyTableColumnList = null;
		}

		if (sqlServerTask != null) {
			sqlServerTask.removeHandle();
			sqlServerTask = null;
		}

	}

}
