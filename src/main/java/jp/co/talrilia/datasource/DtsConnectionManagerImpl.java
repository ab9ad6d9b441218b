/*
 * Pools JDBC connections in two queues, one idle and one lent, so that a connection is in at most
 * one of them at a time. getConnection takes an idle connection (or opens a new one) and moves it
 * to the lending queue. returnConnection moves it back to the idle queue or destroys it. A Timer
 * started in setup runs validation repeatedly: it logs every lent connection and its statements,
 * closes lent connections held past their lending timeout, and refills the idle queue up to
 * minIdle. setup must be called once before any of this, and destruct ends it.
 */
package jp.co.talrilia.datasource;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContextFactory;

public class DtsConnectionManagerImpl extends DtsConnectionManager {
	public DtsConnectionManagerImpl() throws Exception {
	}

	/**
	 * The JDBC URL doubles as the "already set up" flag, so a second call throws.
	 * dataSourceProperties must be non-null, because the driver class name and URL are written
	 * into the caller's own Properties object before it is stored.
	 */
	public void setup(Driver driver, String jdbcUrl, Properties dataSourceProperties) throws Exception {
		if (this.getJdbcUrl() != null) {
			String msg = String.format("Setup is complete. JDBC-URL=%s", getJdbcUrl());
			throw new Exception(msg);
		}
		this.getLogger().info(String.format("Setting up... JDBC-URL=%s", jdbcUrl));
		this.setDriver(driver);
		if (driver != null) {
			dataSourceProperties.setProperty(SqlConstants.DataSourceProperty.driver.name(), driver.getClass().getName());
		}
		this.setJdbcUrl(jdbcUrl);
		dataSourceProperties.setProperty(SqlConstants.DataSourceProperty.url.name(), jdbcUrl);
		this.setDataSourceProperties(dataSourceProperties);
		this.getLogger().debug("validationInterval=" + BsTimeUtil.toDurationString2(this.getValidationInterval()));
		this.getLogger().debug("validationDelay=" + BsTimeUtil.toDurationString2(this.getValidationDelay()));
		this.getLogger().debug("minIdle=" + this.getMinIdle() + " maxIdle=" + this.getMaxIdle());
		this.getLogger().debug("maxConnection=" + this.getMaxConnection());
		this.getLogger().debug("maxUsage=" + this.getMaxUsage());
		this.getLogger().debug("queryTimeout=" + BsTimeUtil.toDurationString2(this.getQueryTimeout()));
		this.getLogger().debug("lendingTimeout=" + BsTimeUtil.toDurationString2(this.getLendingTimeout()));
		this.getLogger().debug("queryTimeoutForScroll=" + BsTimeUtil.toDurationString2(this.getQueryTimeoutForScroll()));
		this.getLogger().debug("lendingTimeoutForScroll=" + BsTimeUtil.toDurationString2(this.getLendingTimeoutForScroll()));
		// With the base-class defaults, the first validation runs 10000 ms after setup and then
		// every 10000 ms on the Timer's own thread.
		this.validationTask = new ValidationTask();
		this.validationTaskTimer = new Timer();
		validationTaskTimer.schedule(this.validationTask, this.getValidationDelay(), this.getValidationInterval());
	}

	/**
	 * The idle queue is polled first. A polled connection that is already closed makes this throw
	 * rather than fall back to a new one. One that fails isValid within its context's validation
	 * timeout is destroyed and replaced by createConnection.
	 */
	public SqlConnection getConnection(Object owner) throws Exception {
		SqlConnection sqlConn = null;
		sqlConn = idlingQueue.poll();
		if (sqlConn != null) {
			if (sqlConn.isClosed()) {
				throw new Exception("Connection status not valid.");
			}
			SqlContext sqlContext = sqlConn.getSqlContext();
			boolean isValid = sqlConn.isValid(sqlContext.getValidationTimeout());
			if (!isValid) {
				this.getLogger().warning("Connection is not valid.");
				try {
					sqlConn.desturuct();
				} catch (Exception ex) {
					this.getLogger().error(ex);
				}
				sqlConn = null;
			}
		}
		if (sqlConn == null) {
			sqlConn = this.createConnection();
		}
		// Lending state is reset on every loan. The start time and timeout set here are what
		// validation_L2 later compares, and the timeout time is cleared so a stamp from an earlier
		// loan doesn't carry over.
		sqlConn.setQueryTimeout(this.getQueryTimeout());
		sqlConn.setLendingStartTime(System.currentTimeMillis());
		sqlConn.setLendingTimeout(this.getLendingTimeout());
		sqlConn.setLendingTimeoutTime(null);
		sqlConn.usageCount = BsNumberUtil.addMax(sqlConn.usageCount, 1L);
		sqlConn.setOwner(owner);
		// The connection must be in the lending queue, because returnConnection accepts only
		// connections it can remove from there.
		this.lendingQueue.offer(sqlConn);
		return sqlConn;
	}

	/**
	 * A connection is reused only if both limits allow it. With the default maxUsage of 1, the
	 * first loan leaves usageCount at 1, and 1 >= 1 means it is destroyed. With maxIdle 4 and 4
	 * connections already idle, it is also destroyed. A zero or negative limit disables that
	 * check.
	 */
	public void returnConnection(SqlConnection sqlConn) throws Exception {
		if (lendingQueue.remove(sqlConn)) {
			boolean isReuse = true;
			if (sqlConn.maxUsageCount > 0) {
				if (sqlConn.usageCount >= sqlConn.maxUsageCount) {
					isReuse = false;
				}
			}
			if (this.getMaxIdle() > 0) {
				if (idlingQueue.size() >= this.getMaxIdle()) {
					isReuse = false;
				}
			}
			if (isReuse) {
				this.initConnection(sqlConn);
				idlingQueue.offer(sqlConn);
			} else {
				try {
					sqlConn.rollback();
				} catch (Exception ex) {
					this.getLogger().error(ex);
				}
				sqlConn.desturuct();
			}
		} else {
			throw new Exception("returnConnection:E1001");
		}
	}

	/**
	 * Readies a connection for the idle queue: pending work is rolled back, each statement still
	 * open is closed, and sqlConn.init() runs last. The loop goes over an array copy of
	 * statementList. A statement that fails to close is only logged.
	 */
	protected void initConnection(SqlConnection sqlConn) throws Exception {
		sqlConn.rollback();
		SqlStatement[] sqlStatements = sqlConn.statementList.toArray(new SqlStatement[sqlConn.statementList.size()]);
		for (int i = 0; i < sqlStatements.length; i++) {
			SqlStatement sqlStatement = sqlStatements[i];
			if (!sqlStatement.isClosed()) {
				try {
					sqlStatement.close();
				} catch (Exception ex) {
					this.getLogger().error(ex);
				}
			}
		}
		sqlConn.init();
	}

	protected SqlConnection createConnection() throws Exception {
		// The limit is compared with a strict greater-than against idle plus lent connections. The
		// exception reaches getConnection's caller, or the validation task, which logs it.
		if (this.getMaxConnection() > 0 && this.getConnectionCount() > this.getMaxConnection()) {
			String msg = "Datasource connection max over. getConnectionCount()=" + this.getConnectionCount();
			throw new Exception(msg);
		}
		Connection sqlConnTmp = SqlUtil.connect(this.getDriver(), this.getJdbcUrl(), this.getDataSourceProperties());
		SqlContext sqlContext = SqlContextFactory.getSqlContext(sqlConnTmp);
		// An empty or null validationQuery leaves whatever query the SqlContextFactory context
		// chose.
		if (!BsStringUtil.isEmpty(this.getValidationQuery())) {
			sqlContext.setValidationQuery(this.getValidationQuery());
		}
		SqlConnection sqlConn = new SqlConnection(sqlConnTmp, sqlContext, this);
		sqlConn.setLogger(this.getLogger());
		sqlConn.setCreateTime(System.currentTimeMillis());
		sqlContext.setTransactionIsolation(sqlConn);
		// New connections run with auto-commit off, which is why the rollback calls elsewhere
		// discard uncommitted work.
		sqlConn.setAutoCommit(false);
		sqlConn.maxUsageCount = this.getMaxUsage();
		sqlConn.setQueryTimeout(this.getQueryTimeout());
		sqlConn.setLongQueryTime(this.getLongQueryTime());
		return sqlConn;
	}

	/**
	 * Counts only connections held in the two queues, so a connection removed for lending timeout
	 * stops counting at once.
	 */
	public int getConnectionCount() throws Exception {
		int count = 0;
		count += idlingQueue.size();
		count += lendingQueue.size();
		return count;
	}

	/**
	 * Cancels the timer first so no further validation runs are scheduled. It then rolls back and
	 * destroys every idle and every lent connection, logging failures so that one bad connection
	 * doesn't stop the rest. Both queues are nulled, so the manager can't hand out connections
	 * afterwards.
	 */
	public void destruct() throws Exception {
		this.getLogger().info("Destructing... JDBC-URL=" + this.getJdbcUrl());
		this.setDriver(null);
		this.setDataSourceProperties(null);
		try {
			this.validationTaskTimer.cancel();
		} catch (Exception ex) {
			this.getLogger().error(ex);
		}
		this.validationTaskTimer = null;
		this.validationTask = null;
		while (idlingQueue.size() > 0) {
			SqlConnection sqlConn = idlingQueue.poll();
			try {
				sqlConn.rollback();
				sqlConn.desturuct();
			} catch (Exception ex) {
				this.getLogger().error(ex);
			}
		}
		this.idlingQueue = null;
		while (lendingQueue.size() > 0) {
			SqlConnection sqlConn = lendingQueue.poll();
			try {
				sqlConn.rollback();
				sqlConn.desturuct();
			} catch (Exception ex) {
				this.getLogger().error(ex);
			}
		}
		lendingQueue = null;
		this.getLogger().info("Destructed. JDBC-URL=" + this.getJdbcUrl());
	}

	private Timer validationTaskTimer;

	private ValidationTask validationTask;

	/**
	 * Runs validation with removal enabled. Exceptions are caught and logged because an exception
	 * escaping a TimerTask would end the Timer thread and stop all later checks.
	 */
	class ValidationTask extends TimerTask {
		public void run() {
			try {
				DtsConnectionManagerImpl.this.validation(true, DtsConnectionManagerImpl.this.getLogger());
			} catch (Exception ex) {
				DtsConnectionManagerImpl.this.getLogger().error(ex);
			}
		}
	}

	/**
	 * Both queues are ConcurrentLinkedQueue because request threads and the Timer thread touch
	 * them without holding a common lock.
	 */
	private ConcurrentLinkedQueue<SqlConnection> idlingQueue = new ConcurrentLinkedQueue<SqlConnection>();

	private ConcurrentLinkedQueue<SqlConnection> lendingQueue = new ConcurrentLinkedQueue<SqlConnection>();

	/**
	 * Both getters return the live queues, not copies.
	 */
	public Queue<SqlConnection> getIdlingQueue() {
		return idlingQueue;
	}

	public Queue<SqlConnection> getLendingQueue() {
		return lendingQueue;
	}

	/**
	 * Works on an array snapshot of the lending queue, so connections removed during the pass
	 * don't disturb the loop. An error on one connection is logged and the next is checked. The
	 * top-up afterwards adds connections until the idle count reaches minIdle (2 by default). A
	 * failing createConnection ends the pass with an exception.
	 */
	public synchronized void validation(boolean doRemove, BsLogger logger) throws Exception {
		StringBuilder buf1 = new StringBuilder();
		SqlConnection[] sqlConArray = lendingQueue.toArray(new SqlConnection[0]);
		logger.debug("validation:JDBC-URL=" + this.getJdbcUrl());
		String suffix1 = BsStringUtil.fill(' ', 2);
		logger.debug(suffix1 + "idling=" + idlingQueue.size() + " lending=" + sqlConArray.length);
		for (int i = 0; i < sqlConArray.length; i++) {
			SqlConnection sqlConn = sqlConArray[i];
			try {
				logger.debug(suffix1 + "connection[" + (i + 1) + "/" + sqlConArray.length + "]" + ":");
				this.validation_L2(sqlConn, doRemove, suffix1, logger);
			} catch (Exception ex) {
				this.getLogger().error(ex);
			}
		}
		logger.debug("");
		while (idlingQueue.size() < this.getMinIdle()) {
			SqlConnection sqlConn = this.createConnection();
			idlingQueue.offer(sqlConn);
		}
	}

	/**
	 * Logs one lent connection's timing, owner, usage and statements, then, only when doRemove is
	 * true, applies the lending timeout.
	 */
	protected synchronized void validation_L2(SqlConnection sqlConn, boolean doRemove, String suffix1, BsLogger logger) throws Exception {
		String suffix2 = suffix1 + BsStringUtil.fill(' ', 2);
		logger.debug(suffix2 + "createTime=" + BsTimeUtil.toString(sqlConn.getCreateTime(), "yyyy/MM/dd HH:mm:ss.SSS"));
		logger.debug(suffix2 + "isClosed=" + sqlConn.isClosed());
		logger.debug(suffix2 + "lendingStartTime=" + BsTimeUtil.toString(sqlConn.getLendingStartTime(), "yyyy/MM/dd HH:mm:ss.SSS"));
		logger.debug(suffix2 + "lendingTimeout=" + BsTimeUtil.toDurationString2(sqlConn.getLendingTimeout()));
		// lendingSpan stays -1 when the connection has no positive lending timeout, and the
		// timeout check below is then skipped.
		long lendingSpan = -1;
		if (sqlConn.getLendingTimeout() > 0) {
			lendingSpan = System.currentTimeMillis() - sqlConn.getLendingStartTime();
			logger.debug(suffix2 + "lendingSpan=" + BsTimeUtil.toDurationString2(lendingSpan));
		}
		if (sqlConn.getLendingTimeoutTime() != null) {
			logger.debug(suffix2 + "lendingTimeoutTime=" + BsTimeUtil.toString(sqlConn.getLendingTimeoutTime(), "yyyy/MM/dd HH:mm:ss.SSS"));
		}
		logger.debug(suffix2 + "owner=" + sqlConn.getOwner());
		logger.debug(suffix2 + "usage=" + sqlConn.usageCount);
		SqlStatement[] sqlStatements = sqlConn.statementList.toArray(new SqlStatement[sqlConn.statementList.size()]);
		for (int i = 0; i < sqlStatements.length; i++) {
			SqlStatement sqlStatement = sqlStatements[i];
			logger.debug(suffix2 + "statement[" + (i + 1) + "/" + sqlStatements.length + "]");
			try {
				this.validation_L3(sqlStatement, suffix2, logger);
			} catch (Exception ex) {
				this.getLogger().error(ex);
			}
		}
		logger.debug("");
		if (!doRemove) {
			return;
		}
		// Example with the default 300000 ms timeout: a connection lent at time T and checked at
		// T+300000 has a span of 300000 >= 300000. It is rolled back, closed and stamped with the
		// time, then dropped from the lending queue. The stamp is set only if close succeeds.
		// Removal happens even if rollback or close fails.
		if (sqlConn.getLendingTimeout() > 0 && lendingSpan >= sqlConn.getLendingTimeout()) {
			logger.debug("  lending timeout:sqlConn.hashCode=" + sqlConn.hashCode());
			try {
				sqlConn.rollback();
			} catch (Exception ex) {
				this.getLogger().error(ex);
			}
			try {
				sqlConn.close();
				sqlConn.setLendingTimeoutTime(System.currentTimeMillis());
			} catch (Exception ex) {
				this.getLogger().error(ex);
			}
			this.getLendingQueue().remove(sqlConn);
			logger.debug("  removed:sqlConn.hashCode=" + sqlConn.hashCode());
		}
	}

	/**
	 * Logs one statement. When the driver lacks query-timeout support, it cancels the statement
	 * itself once its query has run too long.
	 */
	protected synchronized void validation_L3(SqlStatement sqlStatement, String suffix2, BsLogger logger) throws Exception {
		String suffix3 = suffix2 + BsStringUtil.fill(' ', 2);
		StringBuilder buf = new StringBuilder();
		buf.append(suffix3);
		buf.append("createTime=" + BsTimeUtil.toString(sqlStatement.getCreateTime(), "yyyy/MM/dd HH:mm:ss.SSS") + ": isClosed="
				+ sqlStatement.isClosed());
		if (sqlStatement.getCloseTime() != null) {
			buf.append(" closeTime=" + BsTimeUtil.toString(sqlStatement.getCloseTime(), "yyyyMMddHHmmssSSS"));
		}
		logger.debug(buf);
		SqlContext sqlContext = sqlStatement.getSqlContext();
		// ドライバがクエリタイムアウトに対応していない場合は自前でキャンセルする
		if (!sqlContext.isSupported(SqlContext.Function.queryTimeout)) {
			if (sqlStatement.getQueryStartTime() != null) {
				long queryStartTime = sqlStatement.getQueryStartTime();
				if (sqlStatement.getQueryTimeout() > 0) {
					long querySpan = System.currentTimeMillis() - queryStartTime;
					logger.debug(suffix3 + "querySpan=" + BsTimeUtil.toDurationString2(querySpan));
					// The statement's query timeout is multiplied by 1000 before being compared
					// with elapsed milliseconds, so a value of 30 cancels the query once 30000 ms
					// have passed since it started.
					if (querySpan >= sqlStatement.getQueryTimeout() * 1000) {
						logger.debug(suffix3 + "Statement canceling...");
						sqlStatement.cancel();
						logger.debug(suffix3 + "Statement canceled.");
					}
				}
			}
		}
		logger.debug(suffix3 + "query=" + "\n" + sqlStatement.getQuery());
	}
}
