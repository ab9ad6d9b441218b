package jp.co.talrilia.datasource;

import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.sql.SqlConnection;

/**
 * DataSource接続情報管理クラス。
 */
public abstract class DtsConnectionManager extends BsLoggableObject {
	/**
	 * The constructor does nothing. Concrete managers receive their driver, URL and properties
	 * later through setup.
	 */
	public DtsConnectionManager() throws Exception {
	}

	/**
	 * セットアップする。
	 *
	 * @param driver
	 * @param jdbcUrl
	 * @param dataSourceProperties
	 * @throws Exception
	 */
	public abstract void setup(Driver driver, String jdbcUrl, Properties dataSourceProperties) throws Exception;

	/**
	 * コネクション情報を取得する。
	 * 
	 * @param owner
	 * @return
	 * @throws Exception
	 */
	public abstract SqlConnection getConnection(Object owner) throws Exception;

	/**
	 * コネクション情報を返却する。
	 * 
	 * @param sqlConn
	 * @throws Exception
	 */
	public abstract void returnConnection(SqlConnection sqlConn) throws Exception;

	/**
	 * 管理しているコネクション数を取得する。
	 * 
	 * @return
	 * @throws Exception
	 */
	public abstract int getConnectionCount() throws Exception;

	/**
	 * 破棄する。
	 * 
	 * @throws Exception
	 */
	public abstract void destruct() throws Exception;

	/**
	 * Set by setup and cleared to null by destruct. Connections are opened with this driver
	 * together with jdbcUrl and dataSourceProperties.
	 */
	private Driver driver;

	/**
	 * Driverを取得する。
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Driver getDriver() throws SQLException {
		return this.driver;
	}

	/**
	 * Driverを設定する。
	 * 
	 * @param driver
	 * @throws SQLException
	 */
	public void setDriver(Driver driver) throws SQLException {
		this.driver = driver;
	}

	/**
	 * A non-null value marks the manager as already set up. A second setup call is rejected while
	 * this is set.
	 */
	private String jdbcUrl;

	/**
	 * jdbcUrlを取得する。
	 * 
	 * @return
	 * @throws SQLException
	 */
	public String getJdbcUrl() throws SQLException {
		return this.jdbcUrl;
	}

	/**
	 * jdbcUrlを設定する。
	 * 
	 * @param jdbcUrl
	 * @throws SQLException
	 */
	public void setJdbcUrl(String jdbcUrl) throws SQLException {
		this.jdbcUrl = jdbcUrl;
	}

	private Properties dataSourceProperties;

	/**
	 * データソースプロパティを取得する。
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Properties getDataSourceProperties() throws SQLException {
		return this.dataSourceProperties;
	}

	/**
	 * データソースプロパティを設定する。
	 * 
	 * @param dataSourceProperties
	 * @throws SQLException
	 */
	public void setDataSourceProperties(Properties dataSourceProperties) throws SQLException {
		this.dataSourceProperties = dataSourceProperties;
	}

	/**
	 * This is the validation task period in milliseconds, passed to Timer.schedule. It must be
	 * positive, or scheduling fails. The default of 10000 runs the check every 10 seconds.
	 */
	private long validationInterval = 10000l;
	/**
	 * This is the wait in milliseconds before the first validation run, and it must not be
	 * negative. The default of 10000 means the first check runs 10 seconds after setup.
	 */
	private long validationDelay = 10000l;

	/**
	 * 検査の遅延時間を取得する。
	 * 
	 * @return
	 * @throws SQLException
	 */
	public long getValidationDelay() throws SQLException {
		return this.validationDelay;
	}

	/**
	 * 検査の遅延時間を設定する。
	 * 
	 * @param validationDelay
	 * @throws SQLException
	 */
	public void setValidationDelay(long validationDelay) throws SQLException {
		this.validationDelay = validationDelay;
	}

	/**
	 * 検査の間隔を設定する。
	 * 
	 * @param validationInterval
	 * @throws SQLException
	 */
	public void setValidationInterval(long validationInterval) throws SQLException {
		this.validationInterval = validationInterval;
	}

	/**
	 * 検査の間隔を取得する。
	 * 
	 * @return
	 * @throws SQLException
	 */
	public long getValidationInterval() throws SQLException {
		return this.validationInterval;
	}

	/**
	 * Each validation run creates connections until the idle queue holds at least this many. With
	 * the default of 2, an empty pool gains two connections on the first run.
	 */
	private int minIdle = 2;

	/**
	 * 最小アイドルコネクション数を設定する。
	 * 
	 * @param poolSizeMin 最小アイドルコネクション数
	 * @throws SQLException
	 */
	public void setMinIdle(int poolSizeMin) throws SQLException {
		this.minIdle = poolSizeMin;
	}

	/**
	 * 最小アイドルコネクション数を取得する。
	 * 
	 * @return 最小アイドルコネクション数
	 * @throws SQLException
	 */
	public int getMinIdle() throws SQLException {
		return this.minIdle;
	}

	/**
	 * When positive, a returned connection is destroyed instead of kept once the idle queue
	 * already holds this many. Zero or less means returned connections are never dropped for this
	 * reason.
	 */
	private int maxIdle = 4;

	public int getMaxIdle() throws SQLException {
		return this.maxIdle;
	}

	public void setMaxIdle(int maxIdle) throws SQLException {
		this.maxIdle = maxIdle;
	}

	/**
	 * Checked before each new connection is opened. Zero or less disables the limit.
	 */
	private int maxConnection = 10;

	public int getMaxConnection() throws SQLException {
		return this.maxConnection;
	}

	public void setMaxConnection(int connectionMax) throws SQLException {
		this.maxConnection = connectionMax;
	}

	/**
	 * 最大使用回数を取得する。
	 * 
	 * @return
	 * @throws SQLException
	 */
	public int getMaxUsage() throws SQLException {
		return this.maxUsage;
	}

	/**
	 * 最大使用回数を設定する。
	 * 
	 * @param maxUsage
	 * @throws SQLException
	 */
	public void setMaxUsage(int maxUsage) throws SQLException {
		this.maxUsage = maxUsage;
	}

	/**
	 * This value is copied to each new connection. When positive, a connection whose usage count
	 * has reached it is destroyed on return. With the default of 1, every connection is used for
	 * one lending and then discarded.
	 */
	private int maxUsage = 1;

	/**
	 * クエリのタイムアウト値をミリ秒で取得する。
	 * 
	 * @return クエリのタイムアウト値（ミリ秒）
	 * @throws SQLException
	 */
	public long getQueryTimeout() throws SQLException {
		return this.queryTimeout;
	}

	/**
	 * クエリのタイムアウト値をミリ秒で設定する。
	 * 
	 * @param queryTimeout クエリのタイムアウト値（ミリ秒）
	 * @throws SQLException
	 */
	public void setQueryTimeout(long queryTimeout) throws SQLException {
		this.queryTimeout = queryTimeout;
	}

	/**
	 * Applied to a connection when it is created and again on every lending.
	 */
	private long queryTimeout = 0l;

	/**
	 * コネクション貸出のタイムアウト値をミリ秒で設定する。
	 * 
	 * @param lendingTimeout コネクション貸出のタイムアウト値をミリ秒
	 * @throws SQLException
	 */
	public void setLendingTimeout(long lendingTimeout) throws SQLException {
		this.lendingTimeout = lendingTimeout;
	}

	/**
	 * コネクション貸出のタイムアウト値をミリ秒で取得する。
	 * 
	 * @return コネクション貸出のタイムアウト値をミリ秒
	 * @throws SQLException
	 */
	public long getLendingTimeout() throws SQLException {
		return this.lendingTimeout;
	}

	/**
	 * 1000 * 60 * 5 = 300000 ms, which is 5 minutes. A lent connection held this long is closed by
	 * validation. Zero or less disables that check.
	 */
	private long lendingTimeout = 1000 * 60 * 5;

	/**
	 * スクロールモード用のクエリのタイムアウト値をミリ秒で取得する。
	 * 
	 * @return スクロールモード用のクエリのタイムアウト値（ミリ秒）
	 * @throws SQLException
	 */
	public long getQueryTimeoutForScroll() throws SQLException {
		return this.queryTimeoutForScroll;
	}

	/**
	 * スクロールモード用のクエリのタイムアウト値をミリ秒で設定する。
	 * 
	 * @param queryTimeoutForScroll スクロールモード用のクエリのタイムアウト値（ミリ秒）
	 * @throws SQLException
	 */
	public void setQueryTimeoutForScroll(long queryTimeoutForScroll) throws SQLException {
		this.queryTimeoutForScroll = queryTimeoutForScroll;
	}

	/**
	 * 1000 * 60 * 3 = 180000 ms, which is 3 minutes.
	 */
	private long queryTimeoutForScroll = 1000 * 60 * 3;

	/**
	 * コネクション貸出のタイムアウト値（スクロールモード用）をミリ秒で取得する。
	 * 
	 * @return コネクション貸出のタイムアウト値（スクロールモード用）をミリ秒
	 * @throws SQLException
	 */
	public long getLendingTimeoutForScroll() throws SQLException {
		return this.lendingTimeoutForScroll;
	}

	/**
	 * コネクション貸出のタイムアウト値（スクロールモード用）をミリ秒で設定する。
	 * 
	 * @param lendingTimeoutForScroll コネクション貸出のタイムアウト値（スクロールモード用）をミリ秒
	 * @throws SQLException
	 */
	public void setLendingTimeoutForScroll(long lendingTimeoutForScroll) throws SQLException {
		this.lendingTimeoutForScroll = lendingTimeoutForScroll;
	}

	/**
	 * 1000 * 60 * 3 = 180000 ms, which is 3 minutes.
	 */
	private long lendingTimeoutForScroll = 1000 * 60 * 3;

	/**
	 * 長時間クエリの判定時間をミリ秒で取得する。
	 * 
	 * @return 長時間クエリの判定時間をミリ秒
	 * @throws SQLException
	 */
	public long getLongQueryTime() throws SQLException {
		return this.longQueryTime;
	}

	/**
	 * 長時間クエリの判定時間をミリ秒で設定する。
	 * 
	 * @param longQueryTime 長時間クエリの判定時間をミリ秒
	 * @throws SQLException
	 */
	public void setLongQueryTime(long longQueryTime) throws SQLException {
		this.longQueryTime = longQueryTime;
	}

	/**
	 * Copied to each new connection when it is created.
	 */
	private long longQueryTime = 0;

	/**
	 * Passed to each new connection's SqlContext only when set; null keeps the database's own
	 * validation query (for example "SELECT 1 FROM dual" on Oracle).
	 */
	private String validationQuery;

	public String getValidationQuery() {
		return validationQuery;
	}

	public void setValidationQuery(String validationQuery) {
		this.validationQuery = validationQuery;
	}
}
