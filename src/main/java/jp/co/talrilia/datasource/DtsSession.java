/*
 * Holds one database session for one owner, with at most one SqlConnection, taken lazily from the
 * connection manager on the first getConnection call. commit and rollback act on that connection
 * only if one has been obtained. desturuct closes the connection directly, clears all references
 * and removes the session from its factory's session list. close wraps desturuct and logs any
 * failure.
 */
package jp.co.talrilia.datasource;

import java.util.Locale;

import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * データベースセッションを表すクラス。
 */
public class DtsSession extends DtsAbstractSession {
	public DtsSession(DtsSessionFactory sessionFactory) {
		this.startTime = System.currentTimeMillis();
		this.sessionFactory = sessionFactory;
		this.setLogger(sessionFactory.getLogger());
	}

	private DtsSessionFactory sessionFactory;

	public DtsSessionFactory getSessionFactory() {
		return this.sessionFactory;
	}

	private Locale locale;

	/**
	 * ロケールを取得する。
	 * 
	 * @return ロケール
	 */
	public Locale getLocale() {
		// With no locale set, the JVM default locale is returned.
		if (locale != null) {
			return locale;
		}
		return Locale.getDefault();
	}

	/**
	 * ロケールを設定する。
	 * 
	 * @param locale ロケール
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	private DtsConnectionManager connectionManager;

	public DtsConnectionManager getConnectionManager() {
		return this.connectionManager;
	}

	public void setConnectionManager(DtsConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	private SqlContext sqlContext;

	/**
	 * コンテキストを取得する。
	 * 
	 * @return コンテキスト
	 */
	public SqlContext getSqlContext() {
		return this.sqlContext;
	}

	/**
	 * コンテキストを設定する。
	 * 
	 * @param sqlContext コンテキスト
	 */
	public void setSqlContext(SqlContext sqlContext) {
		this.sqlContext = sqlContext;
	}

	private SqlConnection sqlConn;

	/**
	 * The connection manager must be set before the first call. Later calls return the same
	 * connection until desturuct or setConnection replaces it.
	 */
	public SqlConnection getConnection() throws Exception {
		if (sqlConn == null) {
			sqlConn = connectionManager.getConnection(this.getOwner());
		}
		return sqlConn;
	}

	public void setConnection(SqlConnection sqlConn) {
		this.sqlConn = sqlConn;
	}

	public boolean hasConnection() {
		if (sqlConn != null) {
			return true;
		}
		return false;
	}

	public void commit() throws Exception {
		if (sqlConn != null) {
			// Commit is skipped for auto-commit connections. Connections from createConnection
			// start with auto-commit off.
			if (!sqlConn.getAutoCommit()) {
				sqlConn.commit();
			}
		}
	}

	public void rollback() throws Exception {
		if (sqlConn != null) {
			sqlConn.rollback();
		} else {
			this.getLogger().warning("sqlCon=" + sqlConn);
		}
	}

	public void desturuct() throws Exception {
		if (sqlConn != null) {
			if (!sqlConn.isClosed()) {
				try {
					sqlConn.close();
				} catch (Exception ex) {
					this.getLogger().error(ex);
				}
			}
			sqlConn = null;
		}
		locale = null;
		connectionManager = null;
		sqlContext = null;
		// The session unregisters itself so the factory's session list no longer holds it once
		// torn down.
		if (this.sessionFactory != null) {
			this.sessionFactory.getSessionList().remove(this);
		}
		sessionFactory = null;
	}

	public void close() {
		try {
			this.desturuct();
		} catch (Exception ex) {
			this.getLogger().error(ex);
		}
	}
}
