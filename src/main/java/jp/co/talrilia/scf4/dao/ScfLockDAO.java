package jp.co.talrilia.scf4.dao;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWarningException;
import jp.co.talrilia.datasource.DtsConnectionManager;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.orm.persistence.OrmEntityContext;
import jp.co.talrilia.orm.persistence.OrmEntityContextManager;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf4.model.ScfLock;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * ロックテーブル(frwk_lock)のDAOクラス
 */
public class ScfLockDAO extends OrmAbstractDAO<ScfLock> {

	/**
	 * Created lazily by getConnection on first use and then reused for every later call on this
	 * singleton.
	 */
	protected DtsConnectionManager connectionManager = null;

    /**
     * シングルトン インスタンス管理クラス
     */
    private final static class SingletonHolder {
        private final static ScfLockDAO instance = new ScfLockDAO();
    }

	private ScfLockDAO() {
		super(new ScfLock[0]);

		setTableName("frwk_lock");
	}

    /**
     * インスタンス取得
     * @return インスタンス
     */
    public static ScfLockDAO getInstance() {
        return SingletonHolder.instance;
    }

	/**
	 * ロック取得 ロック取得不能の場合falseを返却する
	 * @param lockName ロック名
	 * @param groupName 起動サーバホスト名（ロックグループ名：null可）
	 * @param owner ロック実行したインスタンス名
	 * @param note 備考
	 * @return 取得成功の場合true 失敗の場合false
	 * @throws Exception 例外
	 */
	public synchronized boolean lock(String lockName, String groupName, Object owner, String note) throws Exception {
        // Stays -1 when no row exists for lockName; only the value 0 lets an existing row be taken
        // over.
        int status = ScfConstants.LOCK_STATUS_null;			// -1 = 未登録 | 0 = 解除済 | 1 = ロック中
        boolean recordExist = false;	// True=レコードあり
        int updateCount = 0;		// UPDATE/INSERT件数

        // Each public lock call uses its own connection, commits once and closes it, so the row
        // lock taken by FOR UPDATE is held only until that commit.
        SqlConnection sqlConn = getConnection();
        SqlContext sqlContext = sqlConn.getSqlContext();
        try {
	        // ステータス確認（FOR UPDATEで取得）
	        String query =  "SELECT status"
	            + " FROM " + tableName
	            + " WHERE name" + sqlContext.toCondition_string("=", lockName)
	            + " FOR UPDATE";
	        // FOR UPDATE blocks here (no NOWAIT) while another session holds the row, so two
	        // callers can't both read status 0 and both take the lock.
	        Statement stmt = sqlConn.createStatement();
	        try {
	            ResultSet rs = stmt.executeQuery(query);
	            if (rs.next()) {
	                // Any value other than 0, including 1 or an unexpected code, counts as held.
	                status = rs.getShort(1);
	                recordExist = true;
	            }
	            rs.close();
	        } catch (Exception ex) {
	        	throw ex;
	        } finally {
				// ステートメントのクローズ
				stmt.close();
			}

	        if (recordExist) {			// レコードあり

	            if (status != ScfConstants.LOCK_STATUS_unlock) {		// 未解除
	                // Returning here skips commit; the finally block still closes the connection.
	                return false;		// 取得不能
	            } else {				// 解除済
	            	updateCount = updateToLock(sqlConn, lockName, groupName, owner, note);
	            }

	        } else {					// レコードなし

	        	// With no row there is nothing for FOR UPDATE to lock, so two callers can both
	        	// reach this INSERT; if name is unique in the table, the second one fails with an
	        	// exception rather than returning false.
	        	updateCount = insertLock(sqlConn, lockName, groupName, owner, note);

	        }

	        sqlConn.commit();

	    } catch (Exception ex) {
	    	throw ex;
		} finally {
	    	// コネクションのクローズ
			sqlConn.close();
		}

		// True only when the INSERT or UPDATE touched a row; a held lock gives false, not an
		// exception.
		if (updateCount > 0) {
	    	return true;
	    } else {
	    	return false;
	    }

	}

	/**
	 * ロック取得 ロック取得不能の場合falseを返却する
	 * @param lockName ロック名
	 * @param owner ロック実行したインスタンス名
	 * @param note 備考
	 * @return 取得成功の場合true 失敗の場合false
	 * @throws Exception 例外
	 */
	public synchronized boolean lock(String lockName, Object owner, String note) throws Exception {
		// Passes a null group name, which is stored as the group_name value.
		return lock(lockName, null, owner, note);
	}

	/**
	 * ロック取得 ロック取得不能の場合falseを返却する
	 * @param lockName ロック名
	 * @param owner ロック実行したインスタンス名
	 * @return 取得成功の場合true 失敗の場合false
	 * @throws Exception 例外
	 */
	public synchronized boolean lock(String lockName, Object owner) throws Exception {
		return lock(lockName, owner, null);
	}

	/**
	 * ロック取得
	 * 他でロックされている場合 指定待ミリ秒待機し ロック取得を試行する
	 * ロック取得不能の場合falseを返却する
	 * @param lockName ロック名
	 * @param intervalMiilis 試行間隔（ミリ秒）
	 * @param tryMax 試行回数
	 * @param groupName 起動サーバホスト名（ロックグループ名：null可）
	 * @param owner ロック実行したインスタンス名
	 * @param note 備考
	 * @return 取得成功の場合true 失敗の場合false
	 * @throws Exception 例外
	 */
	public boolean lock(String lockName, long intervalMiilis, int tryMax, String groupName, Object owner, String note)
            throws Exception {
		int tryCnt = 0;
		// Tries exactly tryMax times; tryMax <= 0 returns false without querying. Sleeps after
		// every failure, including the last, so e.g. 3 tries at 500 ms wait 1500 ms before
		// returning false.
		while (++tryCnt <= tryMax) {
			// Each attempt runs under this object's monitor; the sleeps between attempts do not,
			// so other lock and unlock calls on the singleton can run meanwhile.
			if (lock(lockName, groupName, owner, note)) {
				return true;
			} else {
				BsLogUtil.debug("ロック失敗 ：ロック名=" + lockName + " 試行間隔（ミリ秒）="
				+ intervalMiilis + " 試行回数=" + tryCnt + "/" + tryMax);
                // A negative interval makes Thread.sleep throw IllegalArgumentException on the
                // first failure.
                Thread.sleep(intervalMiilis);
			}
		}
		return false;
	}

	/**
	 * ロック取得
	 * 他でロックされている場合 指定待ミリ秒待機し ロック取得を試行する
	 * ロック取得不能の場合falseを返却する
	 * @param lockName ロック名
	 * @param intervalMiilis 試行間隔（ミリ秒）
	 * @param tryMax 試行回数
	 * @param groupName 起動サーバホスト名（ロックグループ名：null可）
	 * @param owner ロック実行したインスタンス名
	 * @return 取得成功の場合true 失敗の場合false
	 * @throws Exception 例外
	 */
	public boolean lock(String lockName, long intervalMiilis, int tryMax, String groupName, Object owner)
            throws Exception {
		return lock(lockName, intervalMiilis, tryMax, groupName, owner, null);
	}

	/**
	 * ロック取得 ロック取得不能の場合falseを返却する
	 * @param lockName ロック名
	 * @param owner ロック実行したインスタンス名
	 * @param intervalMiilis 試行間隔（ミリ秒）
	 * @param tryMax 試行回数
	 * @return 取得成功の場合true 失敗の場合false
	 * @throws Exception 例外
	 */
	public boolean lock(String lockName, Object owner, long intervalMiilis, int tryMax)
            throws Exception {
		return lock(lockName, intervalMiilis, tryMax, null, owner);
	}

	/**
	 * ロック取得 ロック取得不能の場合Exeptionを投げる
	 * @param lockName ロック名
	 * @param groupName 起動サーバホスト名（ロックグループ名：null可）
	 * @param owner ロック実行したインスタンス名
	 * @param note 備考
	 * @return 取得成功の場合true 失敗の場合例外
	 * @throws Exception 例外
	 */
	public synchronized boolean lockExeption(String lockName, String groupName, Object owner, String note)
            throws Exception {
		boolean locked = lock(lockName, groupName, owner, note);
		if (!locked) {
			// The note is read on a new connection after the failed attempt, so it shows the
			// current holder's note, which may differ from what the failed call saw.
			throw new BsWarningException(lockSFailureMessage(lockName, getNote(lockName)));
		}
		return true;
	}

	/**
	 * ロック取得 ロック取得不能の場合Exeptionを投げる
	 * @param lockName ロック名
	 * @param owner ロック実行したインスタンス名
	 * @param note 備考
	 * @return 取得成功の場合true 失敗の場合例外
	 * @throws Exception 例外
	 */
	public synchronized boolean lockExeption(String lockName, Object owner, String note)
            throws Exception {
		return lockExeption(lockName, null, owner, note);
	}

	/**
	 * ロック取得
	 * 他でロックされている場合 指定待ミリ秒待機し ロック取得を試行する
	 * ロック取得不能の場合Exeptionを投げる
	 * @param lockName ロック名
	 * @param intervalMiilis 試行間隔（ミリ秒）
	 * @param tryMax 試行回数
	 * @param groupName 起動サーバホスト名（ロックグループ名：null可）
	 * @param owner ロック実行したインスタンス名
	 * @param note 備考
	 * @return 取得成功の場合true 失敗の場合例外
	 * @throws Exception 例外
	 */
	public boolean lockExeption(String lockName, long intervalMiilis, int tryMax, String groupName,
            Object owner, String note) throws Exception {
		boolean locked = lock(lockName, intervalMiilis, tryMax, groupName, owner, note);
		if (!locked) {
			throw new BsWarningException(lockSFailureMessage(lockName, getNote(lockName)));
		}
		return true;
	}

	/**
	 * ロック取得
	 * 他でロックされている場合 指定待ミリ秒待機し ロック取得を試行する
	 * ロック取得不能の場合Exeptionを投げる
	 * @param lockName ロック名
	 * @param owner ロック実行したインスタンス名
	 * @param note 備考
	 * @param intervalMiilis 試行間隔（ミリ秒）
	 * @param tryMax 試行回数
	 * @return 取得成功の場合true 失敗の場合例外
	 * @throws Exception 例外
	 */
	public boolean lockExeption(String lockName, Object owner, String note, long intervalMiilis, int tryMax)
            throws Exception {
		return lockExeption(lockName, intervalMiilis, tryMax, null, owner, note);
	}

	/**
	 * ロック取得
	 * 他でロックされている場合 指定待ミリ秒待機し ロック取得を試行する
	 * ロック取得不能の場合Exeptionを投げる
	 * @param lockName ロック名
	 * @param owner ロック実行したインスタンス名
	 * @param intervalMiilis 試行間隔（ミリ秒）
	 * @param tryMax 試行回数
	 * @return 取得成功の場合true 失敗の場合例外
	 * @throws Exception 例外
	 */
	public boolean lockExeption(String lockName, Object owner, long intervalMiilis, int tryMax)
            throws Exception {
		// Passes null as note; the retrying overload chosen is the one whose parameter order is
		// (name, owner, note, interval, tries).
		return lockExeption(lockName, owner, null, intervalMiilis, tryMax);
	}

	/**
	 * ロック解除
	 * @param lockName ロック名
	 * @param doDelete 削除モード（False:解除設定、True:レコード削除）
	 * @return 解除成功の場合true
	 * @throws Exception 例外
	 */
	public synchronized boolean unlock(String lockName, boolean doDelete) throws Exception {
        int updateCount = 0;        // UPDATE/DELETE件数

		SqlConnection sqlConn = getConnection();
        try {
        	// 解除処理
        	if (doDelete) {			// 削除モード

        		// Deletes only rows with status 1, so a row already released stays and the call
        		// returns false.
        		updateCount = deleteLock(sqlConn, lockName);

        	} else {				// 解除モード
        		// Sets status 0 whatever the current owner; any caller can release any lock name.
        		// Returns false when no row exists.
        		updateCount = updateToUnock(sqlConn, lockName);
        	}

	        sqlConn.commit();

        } catch (Exception ex) {
        	throw ex;
        } finally {
	    	// コネクションのクローズ
			sqlConn.close();
		}

        if (updateCount > 0) {
	    	return true;
	    } else {
	    	return false;
	    }
	}

	/**
	 * ロック解除 （解除設定モード)
	 * @param lockName ロック名
	 * @return 解除成功の場合true
	 * @throws Exception 例外
	 */
	public synchronized boolean unlock(String lockName) throws Exception {
		return unlock(lockName, false);
	}

    /**
     * 指定のフレームワークロックグループ名とステータスのデータリストを取得する。
     * <p>フレームワークロックグループ名がnullの場合、条件からすべてのフレームワークロックグループを対象とする。
     * <p>ステータスがnullの場合、条件からすべてのステータスを対象とする。
     *
     * @param dtsSession 対象DBセッション
     * @param groupName フレームワークロックグループ名
     * @param status ステータス
     * @return フレームワークロックモデルクラスのリスト
     * @throws Exception 例外
     */
    public List<ScfLock> getListByGroupName(DtsSession dtsSession, String groupName, Integer status)
            throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();

        SqlSelectQuery selectQuery = new SqlSelectQuery();
        OrmEntityContext entityContext = OrmEntityContextManager.getInstance().getEntityContext(getEntityClass());
        // A null argument selects the full column list of the entity.
        selectQuery.getSelectColumnList().addAll(entityContext.getColumnNameList(null));
        selectQuery.setFromClause(tableName);
        // WHERE句
        {
            // group_name
            if (!BsStringUtil.isEmpty(groupName)) {
                SqlWhereElement whereElement = new SqlWhereElement();
                whereElement.setLogical_AND();
                whereElement.setFormula("group_name" + sqlContext.toCondition_string("=", groupName));
                selectQuery.addWhereElement(whereElement);
            }
            // status
            if (status != null) {
                SqlWhereElement whereElement = new SqlWhereElement();
                whereElement.setLogical_AND();
                // Concatenated as an Integer, so only numeric values reach the SQL.
                whereElement.setFormula("status = " + status);
                selectQuery.addWhereElement(whereElement);
            }
        }
		// Results are ordered by group_name and then by name.
		selectQuery.getOrderByList().add("group_name");
		selectQuery.getOrderByList().add("name");

        String query = sqlContext.buildSelectQuery(selectQuery);
        return getEntityList(dtsSession, query);
    }

	/**
	 * インサート
	 * @param sqlConn コネクション
	 * @param lockName ロック名
	 * @param groupName 起動サーバホスト名（ロックグループ名：null可）
	 * @param owner ロック実行したインスタンス名
	 * @param note 備考
	 * @return 0=変更なし
	 * @throws Exception 例外
	 */
	protected int insertLock(SqlConnection sqlConn, String lockName, String groupName, Object owner,
            Object note) throws Exception {
		SqlContext sqlContext = sqlConn.getSqlContext();

		String query = "INSERT INTO " + tableName
		+ " (name, status, start_timestamp, group_name, owner, note_)"
		+ " VALUES ("
		+ sqlContext.toSet(lockName)
		+ "," + ScfConstants.LOCK_STATUS_lock
		+ "," + sqlContext.func_clockTimestamp()
		+ "," + sqlContext.toSet(groupName)
		+ "," + sqlContext.toSet(BsStringUtil.toString(owner))
		+ "," + sqlContext.toSet(BsStringUtil.toString(note))
		+ ")";

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * UPDATE (ロック設定）
	 * @param sqlConn コネクション
	 * @param lockName ロック名
	 * @param groupName 起動サーバホスト名（ロックグループ名：null可）
	 * @param owner ロック実行したインスタンス名
	 * @param note 備考
	 * @return 0=変更なし
	 * @throws Exception 例外
	 */
	protected int updateToLock(SqlConnection sqlConn, String lockName, String groupName, Object owner,
            Object note) throws Exception {
		SqlContext sqlContext = sqlConn.getSqlContext();

		String query = "UPDATE " + tableName
		+ " SET "
		+ "status=" + ScfConstants.LOCK_STATUS_lock
		+ ",start_timestamp = " + sqlContext.func_clockTimestamp()
		+ ",end_timestamp = Null"
		+ ",group_name = " + sqlContext.toSet(groupName)
		+ ",owner = " + sqlContext.toSet(BsStringUtil.toString(owner))
		+ ",note_ = " + sqlContext.toSet(BsStringUtil.toString(note))
		+ " WHERE name" + sqlContext.toCondition_string("=", lockName);

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * UPDATE (ロック解除）
	 * @param sqlConn コネクション
	 * @param lockName ロック名
	 * @return 0=変更なし
	 * @throws Exception 例外
	 */
	protected int updateToUnock(SqlConnection sqlConn, String lockName) throws Exception {
		SqlContext sqlContext = sqlConn.getSqlContext();

		String query = "UPDATE " + tableName
		+ " SET "
		+ "status = " + ScfConstants.LOCK_STATUS_unlock
		+ ",end_timestamp = " + sqlContext.func_clockTimestamp()
		+ " WHERE name" + sqlContext.toCondition_string("=", lockName);

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * DELETE
	 * @param sqlConn コネクション
	 * @param lockName ロック名
	 * @return 0=変更なし
	 * @throws Exception 例外
	 */
	public int deleteLock(SqlConnection sqlConn, String lockName) throws Exception {
		SqlContext sqlContext = sqlConn.getSqlContext();

		String query = "DELETE FROM " + tableName
		+ " WHERE name" + sqlContext.toCondition_string("=", lockName)
		+ " AND status = " + ScfConstants.LOCK_STATUS_lock;

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * DELETE
	 * @param sqlConn コネクション
	 * @param lockName ロック名
	 * @return 0=変更なし
	 * @throws Exception 例外
	 */
	public int delete(SqlConnection sqlConn, String lockName) throws Exception {
		SqlContext sqlContext = sqlConn.getSqlContext();

		String query = "DELETE FROM " + tableName
		+ " WHERE name" + sqlContext.toCondition_string("=", lockName);

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * 備考取得
	 * @param lockName ロック名
	 * @return 備考
	 * @throws Exception 例外
	 */
	public String getNote(String lockName) throws Exception {
		// Stays null when no row exists for lockName or note_ is NULL; the failure message then
		// omits the extra information.
		String note = null;

		SqlConnection sqlConn = getConnection();
		String sql = "SELECT note_ FROM " + tableName
		+ " WHERE name" + sqlConn.getSqlContext().toCondition_string("=", lockName);
		try {
			// If executeQuery throws, the statement is not closed here; only the connection is
			// closed in finally.
			Statement stmt = sqlConn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				note = rs.getString(1);
			}
			rs.close();
			stmt.close();
		} catch (Exception ex) {
			throw ex;
		} finally {
			sqlConn.close();
		}
		return note;
	}

	/**
	 * データベースセッション取得
	 * @return データベースセッション
	 * @throws Exception 例外
	 */
	protected synchronized SqlConnection getConnection() throws Exception {
		SqlConnection sqlConn = null;
		// コネクションマネージャ取得
		if (connectionManager == null) {
		    final DtsSessionFactory dtsSessionFactoryMain
		    = DtsSessionFactoryManager.getInstance().getSessionFactoryMain();
			connectionManager = dtsSessionFactoryMain.getConnectionManager();
		}
		sqlConn = connectionManager.getConnection(this);
		return sqlConn;
	}

	/**
	 * ロック取得不能時の共通メッセージ
	 * @param lockName ロック名
	 * @param note 補足情報
	 * @return メッセージ
	 * @throws Exception 例外
	 */
	protected String lockSFailureMessage(String lockName, String note) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("ロック取得に失敗しました。");
		// The lock name is not part of the message; only a non-empty note is appended.
		if (!BsStringUtil.isEmpty(note)) {
			sb.append("補足情報:");
			sb.append(note);
		}
		return sb.toString();
	}

	/**
	 * ロック解除不能時の共通メッセージ
	 * @param lockName ロック名
	 * @param note 補足情報
	 * @return メッセージ
	 * @throws Exception 例外
	 */
	protected String unlockSFailureMessage(CharSequence lockName, CharSequence note) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("ロック解除に失敗しました。");
		if (!BsStringUtil.isEmpty(note)) {
			sb.append("補足情報:");
			sb.append(note);
		}
		return sb.toString();
	}

    // =========================================================================================
    // Lock (FOR UPDATE NOWAIT)
    // =========================================================================================

	/**
	 * SQLロック取得(FOR UPDATE NOWAIT）
	 * @param sqlConn コネクション
	 * @param lockName ロック名
	 * @return 0=ロック失敗
	 * @throws Exception 例外
	 */
	public int selectForUpdate(SqlConnection sqlConn, String lockName) throws Exception {
		SqlContext sqlContext = sqlConn.getSqlContext();

		String query = "SELECT name FROM " + tableName
		+ " WHERE name" + sqlContext.toCondition_string("=", lockName)
		+ " FOR UPDATE NOWAIT";

		// Unlike lock(), this does not commit or close the connection; the row lock lasts as long
		// as the caller's transaction.
		SqlStatement stmt = sqlConn.createStatement();
		int cnt = 0;
		try {
	        // With NOWAIT, a row held by another session makes the database raise an error rather
	        // than wait; a missing row returns 0.
	        SqlResultSet rs = stmt.executeQuery(query);
	        while (rs.next()) {
	        	cnt++;
	        }
	        rs.close();
	    } catch (Exception ex) {
	    	throw ex;
	    } finally {
			// ステートメントのクローズ
			stmt.close();
		}
		// Normally 0 or 1, and more only if name is not unique.
		return cnt;
	}

}
