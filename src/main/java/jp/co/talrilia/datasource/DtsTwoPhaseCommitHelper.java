/*
 * Drives PostgreSQL two-phase commit across several sessions: beginTransaction, then
 * prepareTransaction under one shared transaction id, then commitPrepared, or rollback with that
 * id after a failure. repairTransaction commits every prepared transaction still listed in
 * pg_prepared_xacts. Each step walks the sessions in argument order and runs the SQL through each
 * session's SqlContext or connection. The first failure becomes an XAException that stops the
 * loop, leaving later sessions untouched. When the helper is disabled, begin, prepare and repair
 * return at once, and commitPrepared falls back to an ordinary commit. commit and rollback do not
 * check the flag.
 */
package jp.co.talrilia.datasource;

import javax.transaction.xa.XAException;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

public class DtsTwoPhaseCommitHelper extends BsLoggableObject {
	
	// 2相コミットの有効・無効を制御するフラグ
	private boolean enabled = true;
	
	/**
	 * 2相コミットユーティリティが有効かどうかを取得します。
	 * @return 2相コミットユーティリティが有効な場合はtrue、無効の場合はfalse
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * 2相コミットユーティリティを有効・無効を設定します。
	 * @param enabled 有効にする場合はtrue、無効にする場合はfalse
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * PostgreSQLに対してトランザクション開始処理を実行します。</br>
	 * （SQL：BEGIN）
	 */
	public void beginTransaction(DtsSession... dtsSessions) throws Exception {
		if (isEnabled() == false) {
			getLogger().info("2相コミット無効");
			return;
		}
		getLogger().debug("beginTransaction:dtsSessions.length=" + dtsSessions.length);
		try {
			for (int i = 0; i < dtsSessions.length; i++) {
				DtsSession dtsSession = dtsSessions[i];
				getLogger().debug("connection=" + dtsSession.getSessionFactory().getName());

				try {
					SqlContext sqlContext = dtsSession.getSqlContext();
					sqlContext.beginTransaction(dtsSession.getConnection());
				} catch (Exception e) {
					// Only the message is carried over; the XAException does not wrap the original
					// exception.
					throw new XAException(e.getMessage());
				}

			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * PostgreSQLに対して2相コミット準備を実行します。</br>
	 * （SQL：PREPARE TRANSACTION トランザクションID）
	 */
	public void prepareTransaction(String transactionId, DtsSession... dtsSessions) throws Exception {
		if (isEnabled() == false) {
			getLogger().info("2相コミット無効");
			return;
		}
		getLogger().debug("prepareTransaction:TRX=" + transactionId);
		try {
			for (int i = 0; i < dtsSessions.length; i++) {
				DtsSession dtsSession = dtsSessions[i];
				getLogger().debug("connection=" + dtsSession.getSessionFactory().getName());

				try {
					SqlContext sqlContext = dtsSession.getSqlContext();
					// Every session is prepared under the same transactionId, so commitPrepared or
					// rollback must later be called with that same id.
					sqlContext.prepareTransaction(dtsSession.getConnection(), transactionId);

				} catch (Exception e) {
					throw new XAException(e.getMessage());
				}

			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * PostgreSQLに対してコミットを実行します。</br>
	 * （SQL：COMMIT PREPARED トランザクションID）
	 */
	public void commitPrepared(String transactionId, DtsSession... dtsSessions) throws Exception {
		if (isEnabled() == false) {
			getLogger().info("2相コミット無効");
			// In disabled mode each session is committed normally, so no prepared transaction
			// exists and transactionId is not used.
			commit(dtsSessions);
			return;
		}
		getLogger().info("commitPrepared:TRX=" + transactionId);
		for (int i = 0; i < dtsSessions.length; i++) {
			DtsSession dtsSession = dtsSessions[i];
			getLogger().debug("connection=" + dtsSession.getSessionFactory().getName());

			try {
				SqlContext sqlContext = dtsSession.getSqlContext();
				// Auto-commit is switched on because PostgreSQL refuses COMMIT PREPARED inside a
				// transaction block. The finally block restores false even when the commit fails.
				dtsSession.getConnection().setAutoCommit(true);
				sqlContext.commitPrepared(dtsSession.getConnection(),transactionId);
			} catch (Exception e) {
				throw new XAException(e.getMessage());
			} finally {
				dtsSession.getConnection().setAutoCommit(false);
			}
		}
	}

	/**
	 * トランザクションコミット処理を暗黙的に実行します。</br>
	 * （SQL：COMMIT）
	 */
	public void commit(DtsSession... dtsSessions) throws Exception {

		for (int i = 0; i < dtsSessions.length; i++) {
			DtsSession dtsSession = dtsSessions[i];
			try {
				// This calls the session's own commit rather than going through SqlContext, and it
				// does not check the enabled flag.
				dtsSession.commit();
			} catch (Exception e) {
				throw new XAException(e.getMessage());
			}
		}
	}

	/**
	 * PostgreSQLに対してロールバックを実行します。</br>
	 * （SQL：ROLLBACK PREPARED トランザクションID）
	 */
	public void rollback(String transactionId, DtsSession... dtsSessions) throws XAException {
		for (int i = 0; i < dtsSessions.length; i++) {
			DtsSession dtsSession = dtsSessions[i];
			try {
				getLogger().debug("connection=" + dtsSession.getSessionFactory().getName());

				// A session with no prepared transaction under this id is skipped. This lets
				// rollback run after prepareTransaction failed partway through, when only the
				// earlier sessions were prepared.
				if (this.existTransaction(dtsSession,transactionId) == false) {
					getLogger().debug("rollback:transaction not exist.");
					continue;
				}

				SqlContext sqlContext = dtsSession.getSqlContext();
				// Auto-commit is switched on for ROLLBACK PREPARED and always restored to false.
				dtsSession.getConnection().setAutoCommit(true);
				try {
					sqlContext.rollbackPrepared(dtsSession.getConnection(),transactionId);
				} finally {
					dtsSession.getConnection().setAutoCommit(false);
				}

			} catch (Exception e) {
				throw new XAException(e.getMessage());
			}
		}
	}

	/**
	 * xlogに存在する準備されたトランザクションをコミットします。</br>
	 * （SQL：SELECT * FROM pg_prepared_xacts →COMMIT PREPARED
	 * トランザクションID）
	 */
	public void repairTransaction(DtsSession... dtsSessions) throws Exception {

		if (isEnabled() == false) {
			getLogger().info("2相コミット無効");
			return;
		}
		for (int i = 0; i < dtsSessions.length; i++) {
			DtsSession dtsSession = dtsSessions[i];
			getLogger().debug("connection=" + dtsSession.getSessionFactory().getName());

			try {
				repairTransaction_L2(dtsSession);

			} catch (Exception e) {
				throw new XAException(e.getMessage());
			}
		}

	}

	protected static void repairTransaction_L2(DtsSession dtsSession) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		// Every row of pg_prepared_xacts is committed, whatever transaction id it was prepared
		// under, and auto-commit is switched on for the same reason as in commitPrepared.
		String query = "SELECT * FROM pg_prepared_xacts";
		dtsSession.getConnection().setAutoCommit(true);

		SqlStatement stmt = dtsSession.getConnection().createStatement();

		try {
			SqlResultSet rs = stmt.executeQuery(query);
			int gidCnt = 0;
			while (rs.next()) {

				String gid = rs.getString("gid");
				BsLogUtil.debug("repairTransaction_L2:gid=" + gid);
				gidCnt++;
				sqlContext.commitPrepared(dtsSession.getConnection(),gid);

			}
			// gidCnt only decides whether this log line is written; zero rows means nothing needed
			// repair.
			if (gidCnt <= 0) {
				BsLogUtil.info("修復が必要なトランザクションは存在しません。(hashCode:" + dtsSession.hashCode() + ")");
			}

			rs.close();
		} catch (Exception e) {
			throw e;
		}  finally {
			stmt.close();
			// Runs in finally after the statement is closed, so the connection returns to manual
			// commit even when a COMMIT PREPARED fails.
			dtsSession.getConnection().setAutoCommit(false);
		}
	}

	public static boolean existTransaction(DtsSession dtsSession, String gid) throws Exception {
		// シングルクォートをエスケープしてSQLリテラルに埋め込む
		String escapedGid = (gid == null) ? null : gid.replace("'", "''");
		String query = "SELECT * FROM pg_prepared_xacts WHERE gid='" + escapedGid + "'";

		SqlStatement stmt = dtsSession.getConnection().createStatement();
		boolean rtn = false;
		try {
			SqlResultSet rs = stmt.executeQuery(query);
			// One matching row is enough to return true; rtn stays false when the query finds
			// none.
			if (rs.next()) {
				rtn = true;
			}
			rs.close();
		} catch (Exception e) {
			throw e;
		} finally {
			stmt.close();
		}

		return rtn;
	}
}
