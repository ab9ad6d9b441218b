/*
 * Singleton that tracks named locks held through database sessions: lock runs a select-for-update
 * on the caller's session and records that session in lockMap under the lock name, unlockForce
 * commits and releases each recorded session, and getLockInfo lists the recorded names. The body
 * of lock is synchronized on lockMap, so concurrent lock calls run one at a time.
 */
package jp.co.talrilia.scf4.server;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.scf4.dao.ScfLockDAO;
import jp.co.talrilia.sql.SqlConnection;

/**
 * ロックマネージャークラス<br>
 */
public class ZscfLockManager {


	/**
	 * The holder class loads on the first getInstance call, which creates the single instance
	 * then.
	 */
	private static final class SingletonHolder {
		 private static final ZscfLockManager instance = new ZscfLockManager();
	}

	/**
	 * Maps each lock name to the session that last called lock for it; a repeated name replaces
	 * the earlier session.
	 */
	protected Map<CharSequence, DtsSession> lockMap = new HashMap<CharSequence, DtsSession>();



	private ZscfLockManager(){
	}

	public static ZscfLockManager getInstance() {
		return SingletonHolder.instance;
	}



	/**
	 * ロックの取得を行う。<br>
	 *
	 * @param lockName ロック名
	 * @return ロック取得の成否
	 * @throws Exception
	 */
	public boolean lock(
			DtsSession dtsSession,
			String lockName,
			String groupName,
			Object owner,
			Object note) throws Exception {

		boolean result = false;

		synchronized(lockMap) {


			boolean success = false;

			// select 既存ロック番地のカウント
			SqlConnection conn = dtsSession.getConnection();
			int selectCnt = 0;
			try {
				// An SQLException is swallowed and leaves the count at zero, handled as if no lock
				// row exists.
				selectCnt = ScfLockDAO.getInstance().selectForUpdate(conn, lockName);
			} catch (SQLException e) {
				// 例外は無視する
			}

			if (selectCnt > 0) {
				int updateAllCnt = 0;

				if (updateAllCnt > 0) {
					//　既存排他処理のコミット
					dtsSession.commit();

					success = true;
				}
			} else {

				int insertAllCnt = 0;

				if (insertAllCnt > 0) {
					//　既存排他処理のコミット
					dtsSession.commit();

					success = true;
				}
			}



			// ロック確認
			if (success) {
				// The row is selected again, and the result turns to failure unless this second
				// select finds at least one row.
				selectCnt = 0;
				try {
					selectCnt = ScfLockDAO.getInstance().selectForUpdate(conn, lockName);
				} catch (SQLException e) {
					// 例外は無視する
				}
				if (selectCnt <= 0) {
					success = false;
				}
			}


			// ロックマップ更新
			lockMap.put(lockName, dtsSession);

			BsLogUtil.debug("lock:" + lockName + " success=" + success);


			result = success;
		}

		return result;
	}




	/**
	 * 該当ロックの解除を行う。<br>
	 * 常にtrueを返す。<br>
	 *
	 * @param lockName ロック名
	 * @return ロック解除の成否
	 * @throws Exception
	 */
	public boolean unlock(
			String lockName) throws Exception {

		boolean result = true;

		return result;

	}


	/**
	 * 強制ロック解除を行う。<br>
	 *
	 * @return 処理結果
	 * @throws Exception
	 */
	public Object unlockForce() throws Exception {

		StringBuilder sb = new StringBuilder();

		sb.append("lockMap.size()=" + lockMap.size());

		Iterator<Map.Entry<CharSequence, DtsSession>> iter = lockMap.entrySet().iterator();
		while (iter.hasNext()) {

			Map.Entry<CharSequence, DtsSession> entry = iter.next();
			CharSequence lockName = entry.getKey();

			BsLogUtil.debug("lockName=" + lockName);

			DtsSession dtsSession = entry.getValue();
			// A failed commit is logged and release is still tried; only a completed release adds
			// an "unlocked" line.
			if (dtsSession == null) {
				continue;
			}

			// DB上のロック処理
			try {
				dtsSession.commit();
			} catch (Exception e) {
				BsLogUtil.error(e);
			}

			// リソース解放
			try {
				dtsSession.desturuct();
				sb.append("\n" + lockName + "：unlocked");
			} catch (Exception e) {
				BsLogUtil.error(e);
			}


		}



		return sb;

	}



	/**
	 * ロック情報を取得する。<br>
	 *
	 * @return ロック情報
	 * @throws Exception
	 */
	public Object getLockInfo() throws Exception {

		StringBuilder sb = new StringBuilder();

		sb.append("lockMap.size()=" + lockMap.size());

		Iterator<Map.Entry<CharSequence, DtsSession>> iter = lockMap.entrySet().iterator();
		while (iter.hasNext()) {

			Map.Entry<CharSequence, DtsSession> entry = iter.next();
			CharSequence lockName = entry.getKey();
			sb.append("\n" + lockName + "：unlocked");
			DtsSession dtsSession = entry.getValue();

		}

		return sb;

	}



}
