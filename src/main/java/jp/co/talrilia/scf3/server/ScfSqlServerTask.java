/*
 * Runs a query on a server-side statement: taskProcess splits the query text into statements,
 * executes them in order and keeps only the last outcome. A final result set goes through
 * resultSetComplete, which builds the column list from its metadata using the session, word
 * manager, supplement, locale and column names, and then stores the set. An update count or
 * timeout message is stored as is. dtsSession, query, stmt and the metadata helpers must be set
 * before taskProcess runs; handleException stores a throwable as the result.
 */
package jp.co.talrilia.scf3.server;

import java.util.List;
import java.util.Locale;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.etc.sql.ScfMmdUtilImpl;
import jp.co.talrilia.etc.sql.ScfMmdUtlIF;
import jp.co.talrilia.scf.common.ScfHandle;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;

/**
 * SQLタスク
 */
public class ScfSqlServerTask extends ScfAbstractSqlServerTask {

	/**
	 * taskProcess sets this when a statement without a result set reports a negative update count,
	 * and then calls removeHandle.
	 */
	public boolean canceled;

	public DtsSession dtsSession;
	public String query;
	public SqlStatement stmt;
	/*
	 * SQL文実行の結果格納するインスタンス
	 */
	public Object result;
	/*
	 * 言語情報
	 */
	public Locale locale;

	/**
	 * 単語管理クラス
	 */
	public DtsWordManager wordManager;

	/**
	 * 補完インタフェース
	 *   Result Set Meta Data Supplement
	 */
	public EtcRsmdSupplement rsmdSupplement;

	public List<String> tableColumnNameList;

	/**
	 * mmdUtlIF
	 */
	private ScfMmdUtlIF mmdUtlIF;

	/**
	 * @return mmdUtlIF
	 */
	public ScfMmdUtlIF getMmdUtlIF() {
		return mmdUtlIF;
	}

	/**
	 * @param mmdUtlIF セットする mmdUtlIF
	 */
	public void setMmdUtlIF(final ScfMmdUtlIF mmdUtlIF) {
		this.mmdUtlIF = mmdUtlIF;
	}

	/**
	 * コンストラクタ。
	 */
	public ScfSqlServerTask() {
		// The metadata utility defaults to the shared ScfMmdUtilImpl instance; setMmdUtlIF can
		// replace it.
		setMmdUtlIF(ScfMmdUtilImpl.getInstance());
	}

	/**
	 * クエリを文ごとに実行し、最後の文の結果を保持する。
	 * @throws Exception 例外
	 */
	@Override
	public Object taskProcess() throws Exception {

		List<String> sentenceList = SqlUtil.splitSentence(query);

		String sentence = null;
		Object tmpRes = null;
		// Each statement overwrites tmpRes, so for a select followed by an update only the update
		// count remains.
		for (int i = 0; i < sentenceList.size(); i++) {
			sentence = sentenceList.get(i);
			// stmt must already be set here; true means the statement produced a result set.
			boolean isResultSet = stmt.execute(sentence);
			if (isResultSet) {	// ResultSet
				SqlResultSet rs = stmt.getResultSet();
				tmpRes = rs;
			}
			else {	// Update
				int updateCount = -1;
				if (stmt != null) {
					 updateCount = stmt.getUpdateCount();
				}
				// A count of 0 or more is kept as an Integer; a negative count is treated as a
				// timeout, which marks the task cancelled and gives a message string as the
				// result.
				if (updateCount >= 0) {
					tmpRes = updateCount;
				}
				else {
					canceled = true;
					tmpRes = "Statement Timeout.";
				}
			}
		}

		// Only a result set from the last statement gets metadata completion; other outcomes are
		// stored directly.
		if (tmpRes instanceof SqlResultSet) {
			SqlResultSet rs = (SqlResultSet)tmpRes;
			resultSetComplete(rs);
		} else {
			result = tmpRes;
		}

		if (canceled) {
			removeHandle();
		}
		// The outcome is handed over through the result field, not the return value.
		return null;
	}

	/**
	 * 補完情報を追加して結果セットを完了する
	 * @throws Exception 例外
	 */
	public void resultSetComplete(final SqlResultSet rs) throws Exception {
		/*
		 * Result Set Meta Dataを補完する
		 */
		tableColumnList = mmdUtlIF.createTableColumnList(
				rs.getMetaData(),
				dtsSession.getSqlContext(),
				dtsSession.getSessionFactory().mmdFieldMap,
				wordManager, rsmdSupplement, locale, tableColumnNameList);

		// Set only after the column list is built, so a metadata failure leaves result unset by
		// this method.
		result = rs;
	}

	/**
	 * 例外発生時のハンドリング
	 * @param throwable 例外
	 */
	@Override
	protected void handleException(final Throwable throwable) {
		super.handleException(throwable);
		// Keeps the throwable as the result, so readers of result see the failure instead of data.
		result = throwable;
	}

	/**
	 * Handleを除去する。
	 */
	public void removeHandle() {
		ScfHandle handle = getHandle();
		// Without a handle there is nothing to unregister; removal errors are logged, not thrown.
		if (handle != null) {
			try {
				handle.getHandleManager().removeHandle(
						handle.getHandleId());
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}
	}
}
