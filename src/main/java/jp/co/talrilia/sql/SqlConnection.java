/*
 * Wraps a JDBC Connection so that the statements it hands out are also wrapped and tracked. The
 * physical connection is kept in sqlConn1, and every delegated call goes through sqlConn2. init
 * points sqlConn2 at sqlConn1 and desturuct clears both, and isClosed and close read sqlConn2 to
 * decide whether the wrapper can still be used. The statement factory methods pass the driver
 * statement either to SqlContext or to the SqlPreparedStatement and SqlCallableStatement
 * constructors. The prepared and callable wrappers get this connection's query timeout, logger and
 * long-query threshold, and are added to statementList. The lending fields, owner and times are
 * only stored and returned here, and init resets them.
 */
package jp.co.talrilia.sql;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsConnectionManager;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * SQLコネクションやSQL関連情報を管理するクラス.<br>
 */
public class SqlConnection extends BsLoggableObject implements Connection {

    /** コネクション1. */
    private Connection sqlConn1;
    
    /** コネクション2. */
    private Connection sqlConn2;

    /** SQL関連情報コンテキスト. */
    private SqlContext sqlContext;

    /** コネクション管理クラス. */
    private DtsConnectionManager connectionManager;

    /**
     * Creation time as supplied through setCreateTime; unlike the lending fields, init does not
     * reset it.
     */
    private Long createTime;

    /**
     * Copied into each prepared or callable statement when it is created, after conversion by
     * BsTimeUtil.millisToSecond; init sets it to 0.
     */
    private long queryTimeout;

    /**
     * Lending timeout; init sets it to 0, and this class only stores and returns it.
     */
    private long lendingTimeout;

    /**
     * Boxed so that it can hold null, which init sets; the same holds for lendingTimeoutTime
     * below.
     */
    private Long lendingStartTime;

    private Long lendingTimeoutTime;
    
    /** 最大使用回数. */
    public long maxUsageCount = 2;
    
    /** 使用回数. */
    public long usageCount;
    
    /** 長時間クエリと判断する閾値. */
    public long longQueryTime;

    /** 貸出先オーナー. */
    private Object owner;

    /** 利用中のStatement. */
    public List<SqlStatement> statementList = new ArrayList<>();

    /**
     * コネクションセットコンストラクタ.<br>
     *
     * @param sqlConn SQLコネクション
     * @param sqlContext SQL関連情報コンテキスト
     * @param connectionManager コネクション管理クラス
     * @throws Exception 例外
     */
    public SqlConnection(Connection sqlConn, SqlContext sqlContext, DtsConnectionManager connectionManager) throws Exception {
        // sqlConn1 must be assigned before init, which reads it to turn off auto-commit and to
        // copy it into sqlConn2.
        sqlConn1 = sqlConn;
        this.sqlContext = sqlContext;
        this.connectionManager = connectionManager;

        init();
    }

    /**
     * コネクションセットコンストラクタ(コネクションプーリングなし).<br>
     *
     * @param sqlConn SQLコネクション
     * @param sqlContext SQL関連情報コンテキスト
     * @throws Exception 例外
     */
    public SqlConnection(Connection sqlConn, SqlContext sqlContext) throws Exception {
        // Without pooling, connectionManager stays null, so close() on this instance closes the
        // physical connection directly.
        sqlConn1 = sqlConn;
        this.sqlContext = sqlContext;

        init();
    }

    @Override
    public SqlStatement createStatement() throws SQLException {
        // The plain Statement wrapper is built by SqlContext rather than by the helpers at the end
        // of this class, so any timeout, logger or tracking it gets depends on
        // SqlContext.createStatement.
        SqlStatement stmt = sqlContext.createStatement(this, sqlConn2.createStatement());
        return stmt;
    }

    @Override
    public SqlPreparedStatement prepareStatement(String sql) throws SQLException {
        // Every delegating method goes through sqlConn2. After desturuct nulls it, these calls
        // fail with NullPointerException rather than SQLException.
        PreparedStatement ppst1 = sqlConn2.prepareStatement(sql);
        SqlPreparedStatement ppst2 = createSqlPreparedStatement(ppst1);
        return ppst2;
    }

    @Override
    public SqlCallableStatement prepareCall(String sql) throws SQLException {
        CallableStatement callableStmt1 = sqlConn2.prepareCall(sql);
        SqlCallableStatement callableStmt2 = createSqlCallableStatement(callableStmt1);
        return callableStmt2;
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return sqlConn2.nativeSQL(sql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        sqlConn2.setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return sqlConn2.getAutoCommit();
    }

    @Override
    public void commit() throws SQLException {
        // Locks the same monitor that the synchronized desturuct holds, so a commit cannot
        // interleave with desturuct closing and nulling the connection fields.
        synchronized(this) {
            sqlConn2.commit();
        }
    }

    @Override
    public void rollback() throws SQLException {
        // Same lock as commit, for the same reason; rollback(Savepoint) below does not take it.
        synchronized(this) {
            sqlConn2.rollback();
        }
    }

    @Override
    public void close() throws SQLException {
        // A non-null sqlConn2 means the connection is still lent out; the manager takes this
        // wrapper back, or without a manager the physical connection is closed.
        if (sqlConn2 != null) {
            if (connectionManager == null) {
                desturuct();
                return;
            }
            try {
                // Checked exceptions from the manager are wrapped in SQLException so that close
                // keeps the JDBC signature.
                connectionManager.returnConnection(this);
            } catch (Exception ex) {
                throw new SQLException(ex);
            }

        } else {
            // A repeated close is tolerated: it only logs a warning with this object's hash code
            // and does not throw.
            getLogger().warning(new StringBuilder().append("Connection flag is already closed. hashCode=").append(hashCode()).toString());
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        // Closed status comes only from sqlConn2, not from the driver. A physical connection
        // closed elsewhere still reports open here until desturuct runs.
        if (sqlConn2 == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return sqlConn2.getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        sqlConn2.setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return sqlConn2.isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        sqlConn2.setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return sqlConn2.getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        sqlConn2.setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return sqlConn2.getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return sqlConn2.getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        sqlConn2.clearWarnings();
    }

    @Override
    public SqlStatement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        Statement stmt1 = sqlConn2.createStatement(resultSetType, resultSetConcurrency);
        SqlStatement stmt2 = sqlContext.createStatement(this, stmt1);
        return stmt2;
    }

    @Override
    public SqlPreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        PreparedStatement ppst1 = sqlConn2.prepareStatement(sql, resultSetType, resultSetConcurrency);
        SqlPreparedStatement ppst2 = createSqlPreparedStatement(ppst1);
        return ppst2;
    }

    @Override
    public SqlCallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        CallableStatement callableStmt1 = sqlConn2.prepareCall(sql, resultSetType, resultSetConcurrency);
        SqlCallableStatement callableStmt2 = createSqlCallableStatement(callableStmt1);
        return callableStmt2;
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return sqlConn2.getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        sqlConn2.setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        sqlConn2.setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return sqlConn2.getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return sqlConn2.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return sqlConn2.setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        sqlConn2.rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        sqlConn2.releaseSavepoint(savepoint);
    }

    @Override
    public SqlStatement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        Statement stmt1 = sqlConn2.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
        SqlStatement stmt2 = sqlContext.createStatement(this, stmt1);
        return stmt2;
    }

    @Override
    public SqlPreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        PreparedStatement ppst1 = sqlConn2.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        SqlPreparedStatement ppst2 = createSqlPreparedStatement(ppst1);
        return ppst2;
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        CallableStatement callableStmt1 = sqlConn2.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        SqlCallableStatement callableStmt2 = createSqlCallableStatement(callableStmt1);
        return callableStmt2;
    }

    @Override
    public SqlPreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        PreparedStatement ppst1 = sqlConn2.prepareStatement(sql, autoGeneratedKeys);
        SqlPreparedStatement ppst2 = createSqlPreparedStatement(ppst1);
        return ppst2;
    }

    @Override
    public SqlPreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        PreparedStatement ppst1 = sqlConn2.prepareStatement(sql, columnIndexes);
        SqlPreparedStatement ppst2 = createSqlPreparedStatement(ppst1);
        return ppst2;
    }

    @Override
    public SqlPreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        PreparedStatement ppst1 = sqlConn2.prepareStatement(sql, columnNames);
        SqlPreparedStatement ppst2 = createSqlPreparedStatement(ppst1);
        return ppst2;
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return sqlConn2.getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return sqlConn2.getClientInfo();
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        sqlConn2.setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        sqlConn2.setClientInfo(properties);
    }

    @Override
    public Blob createBlob() throws SQLException {
        return sqlConn2.createBlob();
    }

    @Override
    public Clob createClob() throws SQLException {
        return sqlConn2.createClob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return sqlConn2.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return sqlConn2.createSQLXML();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return sqlConn2.createArrayOf(typeName, elements);
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return sqlConn2.createStruct(typeName, attributes);
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        boolean isValid = false;

        // A closed wrapper is reported invalid without touching the driver or running the
        // validation query.
        if ( !isClosed() ) {
            if ( sqlContext.isSupported(SqlContext.Function.statementIsClosed) ) {
                // Statement.isClosed()対応の場合はそのまま呼び出す。
                isValid = sqlConn2.isValid(timeout);
            } else {
                try {
                    // Statement.isClosed()非対応の場合は検証SQLを実行して判断する。
                    Object res = SqlUtil.execute(this, sqlContext.getValidationQuery());
                    // The result is not read, so its statement is closed here.
                    if (res instanceof ResultSet) {
                        ((ResultSet) res).getStatement().close();
                    }
                    // Reached only when the validation query and the statement close both ran
                    // without throwing; any exception is logged and leaves isValid false.
                    isValid = true;
                } catch (Exception ex) {
                    getLogger().error(ex);
                }
            }
        }

        return isValid;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return sqlConn2.isWrapperFor(iface);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwrapping is delegated to the driver connection, so the result comes from the physical
        // connection rather than from this wrapper.
        return sqlConn2.unwrap(iface);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        sqlConn2.setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return sqlConn2.getSchema();
    }

    @Override
    public void abort(Executor executor) throws SQLException {
        sqlConn2.abort(executor);
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        sqlConn2.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return sqlConn2.getNetworkTimeout();
    }

    // 初期化時に講ずべき措置を行う
    public void init() throws Exception {
        // Runs on every init, so each use starts with auto-commit off and transactions must be
        // ended by an explicit commit or rollback.
        sqlConn1.setAutoCommit(false);
        // Re-enables the delegating methods. sqlConn1 must be non-null at this point, so init
        // fails with NullPointerException after desturuct has nulled it.
        sqlConn2 = sqlConn1;
        setQueryTimeout(0);
        setLendingTimeout(0);
        setLendingStartTime(null);
        setLendingTimeoutTime(null);
        setOwner(null);
        // Drops references to the statements tracked during the previous use; those statements are
        // not closed here.
        statementList.clear();
    }

    /**
     * Null for instances built with the two-argument constructor.
     */
    public DtsConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Returns the physical connection itself, bypassing this wrapper; it is null after desturuct.
     */
    public Connection getConnection() {
        return sqlConn1;
    }

    // このコネクションクラスでの処理を不可にするメソッド
    public synchronized void desturuct() throws SQLException {
    	// The physical close runs first. If it throws, both fields keep their values and isClosed
    	// still reports false.
    	sqlConn1.close();
        sqlConn1 = null;
        sqlConn2 = null;
    }
    
    public SqlContext getSqlContext() {
        return sqlContext;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public long getQueryTimeout() {
        return queryTimeout;
    }

    public void setQueryTimeout(long queryTimeout) {
        this.queryTimeout = queryTimeout;
    }

    public long getLendingTimeout() {
        return lendingTimeout;
    }

    public void setLendingTimeout(long lendingTimeout) {
        this.lendingTimeout = lendingTimeout;
    }

    public Long getLendingStartTime() {
        return lendingStartTime;
    }

    public void setLendingStartTime(Long lendingStartTime) {
        this.lendingStartTime = lendingStartTime;
    }

    public Long getLendingTimeoutTime() {
        return lendingTimeoutTime;
    }

    public void setLendingTimeoutTime(Long lendingTimeoutTime) {
        this.lendingTimeoutTime = lendingTimeoutTime;
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public long getLongQueryTime() {
        return longQueryTime;
    }

    /**
     * Copied into each prepared or callable statement as it is created.
     */
    public void setLongQueryTime(long longQueryTime) {
        this.longQueryTime = longQueryTime;
    }

    public boolean removeStatement(SqlStatement statement) throws SQLException {
        // Uses List.remove(Object): it removes the first entry equal to the statement and returns
        // false when the statement is not tracked.
        return statementList.remove(statement);
    }


    protected SqlPreparedStatement createSqlPreparedStatement(PreparedStatement ppst1) throws SQLException {
        // Every prepareStatement overload uses this to wrap the driver statement and copy in this
        // connection's current timeout, logger and long-query threshold.
        SqlPreparedStatement ppst2 = new SqlPreparedStatement(this, ppst1, sqlContext);
        // JDBC setQueryTimeout takes seconds, so the stored value is converted by
        // BsTimeUtil.millisToSecond first.
        ppst2.setQueryTimeout(BsTimeUtil.millisToSecond(getQueryTimeout()));
        ppst2.setLogger(getLogger());
        ppst2.setLongQueryTime(longQueryTime);
        // The statement is registered only after all setters succeed, so a setter that throws
        // leaves nothing in statementList.
        statementList.add(ppst2);
        return ppst2;
    }


    protected SqlCallableStatement createSqlCallableStatement(CallableStatement callableStmt1) throws SQLException {
        // Same steps as createSqlPreparedStatement, applied to the callable statements built by
        // the prepareCall overloads.
        SqlCallableStatement callableStmt2 = new SqlCallableStatement(this, callableStmt1, sqlContext);
        callableStmt2.setQueryTimeout(BsTimeUtil.millisToSecond(getQueryTimeout()));
        callableStmt2.setLogger(getLogger());
        callableStmt2.setLongQueryTime(longQueryTime);
        statementList.add(callableStmt2);
        return callableStmt2;
    }
}
