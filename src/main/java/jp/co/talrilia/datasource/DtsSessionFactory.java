/*
 * Builds sessions for one named data source. Each new session is bound to this factory and given
 * its logger and owner. When a connection manager is set, the session is also wired to that
 * manager and to its connection's SQL context. The session is then recorded in the factory's
 * session list. close tears down the connection manager and drops the list, so no sessions should
 * be created afterwards.
 */
package jp.co.talrilia.datasource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.context.SqlContext;

public class DtsSessionFactory extends BsLoggableObject implements AutoCloseable {
	private String name;
	private DtsConnectionManager connectionManager;
	/**
	 * Adds are guarded by synchronizing on the list itself. close sets it to null, so a
	 * createSession call after close throws NullPointerException at that synchronized block.
	 */
	private List<DtsSession> sessionList;

	public DtsWordManager wordManager = new DtsWordManagerImpl();
	public Map<String,Map<String, MmdField>> mmdFieldMap = new HashMap<>();

	/**
	 * コンストラクタ
	 *
	 * @param name
	 * @param connectionManager
	 */
	public DtsSessionFactory(String name, DtsConnectionManager connectionManager) {
		this.name = name;
		this.connectionManager = connectionManager;
		// The connection manager must be non-null here because its logger is read, although
		// createSession and close both check for a null manager.
		this.setLogger(connectionManager.getLogger());
		this.sessionList = new ArrayList<>();
	}

	/**
	 * データソース名を取得します。
	 *
	 * @return データソース名
	 */
	public String getName() {
		return name;
	}

	/**
	 * DBコネクションマネージャーを取得します。
	 *
	 * @return DBコネクションマネージャ
	 */
	public DtsConnectionManager getConnectionManager() {
		return connectionManager;
	}

	/**
	 * セッションのリストを取得します。
	 *
	 * @return セッションリスト
	 */
	public List<DtsSession> getSessionList() {
		return sessionList;
	}

	/**
	 * セッションを生成します。</br>
	 * セッションを生成する際にデータソースに基づいたコネクションを自動で設定します。
	 *
	 * @param owner
	 *            オーナ
	 * @return DB操作クラス
	 * @throws Exception
	 */
	public DtsSession createSession(Object owner) throws Exception {
		DtsSession dtsSession = new DtsSession(this);
		dtsSession.setLogger(getLogger());
		dtsSession.owner = owner;

		if (connectionManager != null) {
			dtsSession.setConnectionManager(connectionManager);
			// Taking the connection at creation lets the session receive that connection's SQL
			// context. With no manager this step is skipped and no SQL context is set here.
			SqlConnection sqlConn = dtsSession.getConnection();
			SqlContext sqlContext = sqlConn.getSqlContext();
			dtsSession.setSqlContext(sqlContext);
		}

		synchronized (sessionList) {
			sessionList.add(dtsSession);
		}

		return dtsSession;
	}

	/**
	 * コネクションを取得します。<br>
	 * このメソッドでは引数としてオーナを設定することができます。<br>
	 * コネクションはコネクションマネージャーから取得します。
	 *
	 * @param owner
	 *            オーナ
	 * @return コネクション
	 * @throws Exception
	 */
	public SqlConnection getConnection(Object owner) throws Exception {
		return connectionManager.getConnection(owner);
	}


	@Override
	public void close() throws Exception {
		if (connectionManager != null) {
			// The manager is destroyed before the list is cleared. Sessions in the list are only
			// dropped from it, not closed here.
			connectionManager.destruct();
			connectionManager = null;
		}
		if (sessionList != null) {
			sessionList.clear();
			sessionList = null;
		}
	}

}
