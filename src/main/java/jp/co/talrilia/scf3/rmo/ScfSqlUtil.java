/*
 * Runs SQL queries or background tasks on the server, wraps the result in a handle registered with
 * the container's handle manager, and writes the handle id and table metadata into the RMI
 * response. The generalList overloads fill in defaults (session, metadata field map, word manager,
 * locale, column names, table context) and end in the full generalList. That version runs the
 * query on a scrollable statement, builds the column list and calls setRespons, which stores
 * session, result set and columns in an ScfSqlHandleResource and fills the response. The
 * generalListNew methods register a handle, submit a prepared task to a thread pool and return
 * only the handle id. The setResponsForResolver methods follow the setRespons path and also attach
 * a resolver to the handle resource.
 */
package jp.co.talrilia.scf3.rmo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.etc.sql.ScfMmdUtilImpl;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.scf.common.ScfHandle;
import jp.co.talrilia.scf.common.ScfHandleImpl;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.scf2.server.ScfTableHandleResource;
import jp.co.talrilia.scf3.server.ScfSqlHandleResolver;
import jp.co.talrilia.scf3.server.ScfSqlHandleResource;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.scf3.server.ScfTableModelTask;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

public class ScfSqlUtil {

    /**
     * Every member is static, so instances are not needed.
     */
    private ScfSqlUtil() {
    }

    /**
     * Returns a handle that is not yet registered; callers set the timeout, attach resources and
     * add it to the handle manager themselves.
     */
    public static ScfHandleImpl cretaeHandle(Object owner) throws Exception {
        ScfHandleImpl handle = new ScfHandleImpl();
        handle.setOwner(owner);
        return handle;
    }

    /**
     * Creates a scrollable statement on the session's connection now, so the task later queries
     * over that same connection; the locale is copied from the session.
     */
    public static void setupSqlServerTaskField(ScfSqlServerTask sqlServerTask, RmiRmoArgument rmoArg, DtsSession dtsSession, DtsWordManager wordManager, EtcRsmdSupplement rsmdSupplement) throws Exception {

        sqlServerTask.stmt = dtsSession.getSqlContext().createStatementForScroll(dtsSession.getConnection());
        sqlServerTask.rmoArg = rmoArg;
        sqlServerTask.dtsSession = dtsSession;
        sqlServerTask.locale = dtsSession.getLocale();
        sqlServerTask.wordManager = wordManager;
        sqlServerTask.rsmdSupplement = rsmdSupplement;
    }

    /**
     * Uses the session factory's word manager and passes no result-set metadata supplement.
     */
    public static void setupSqlServerTaskField(ScfSqlServerTask sqlServerTask, RmiRmoArgument rmoArg, DtsSession dtsSession) throws Exception {

        DtsWordManager wordManager = dtsSession.getSessionFactory().wordManager;
        setupSqlServerTaskField(sqlServerTask, rmoArg, dtsSession, wordManager, null);
    }

    /**
     * Allocates a new task and fills it through the full setup overload, using the session
     * factory's word manager.
     */
    public static ScfSqlServerTask createSqlServerTask(RmiRmoArgument rmoArg, DtsSession dtsSession, EtcRsmdSupplement rsmdSupplement) throws Exception {

        ScfSqlServerTask sqlServerTask = new ScfSqlServerTask();

        DtsSessionFactory dtsSessionFactory = dtsSession.getSessionFactory();
        DtsWordManager wordManager = dtsSessionFactory.wordManager;

        setupSqlServerTaskField(sqlServerTask, rmoArg, dtsSession, wordManager, rsmdSupplement);

        return sqlServerTask;
    }

    public static ScfSqlServerTask createSqlServerTask(RmiRmoArgument rmoArg, DtsSession dtsSession) throws Exception {

        return createSqlServerTask(rmoArg, dtsSession, null);
    }

    /**
     * Opens a new session for the owner from the argument's session factory before building the
     * task.
     */
    public static ScfSqlServerTask createSqlServerTask(RmiRmoArgument rmoArg, Object owner) throws Exception {

        DtsSession dtsSession = rmoArg.getSessionFactory().createSession(owner);

        return createSqlServerTask(rmoArg, dtsSession);
    }

    /**
     * The handle is registered before the task is submitted, so its id is already known to the
     * handle manager when the task runs; the response carries only "hId", because results arrive
     * asynchronously.
     */
    public static void generalListNew(ScfSqlServerTask sqlServerTask, Object owner) throws Exception {

        ScfSqlHandleResource sqlHandleResource = new ScfSqlHandleResource();
        sqlHandleResource.sqlServerTask = sqlServerTask;

        ScfHandleImpl handle = ScfSqlUtil.cretaeHandle(owner);
        // The handle timeout is the connection's lending timeout.
        handle.setTimeout(sqlServerTask.dtsSession.getConnection().getLendingTimeout());
        handle.addHandleResource(sqlHandleResource);

        // The task gets its handle before submission so it can reach the handle while it runs.
        sqlServerTask.setHandle(handle);

        ScfServerContainer.getInstance().getHandleManager().addHandle(handle);

        // The Future kept on the resource gives the handle access to the running task's outcome.
        ExecutorService executorService = Executors.newCachedThreadPool();
        sqlHandleResource.future = executorService.submit(sqlServerTask);

        RmiRespons rmiRes = sqlServerTask.rmoArg.getRespons();
        rmiRes.putData("hId", handle.getHandleId());
    }

    /**
     * Table-model variant: the task is stored in tmpObject and, unlike the SQL-task variant, no
     * timeout is set on the handle.
     */
    public static void generalListNew(ScfTableModelTask tableModelTask, Object owner) throws Exception {

        ScfTableHandleResource tableHandleResource = new ScfTableHandleResource();
        tableHandleResource.tmpObject = tableModelTask;

        ScfHandleImpl handle = ScfSqlUtil.cretaeHandle(owner);

        tableModelTask.setHandle(handle);

        handle.addHandleResource(tableHandleResource);

        ScfServerContainer.getInstance().getHandleManager().addHandle(handle);

        ExecutorService executorService = Executors.newCachedThreadPool();
        tableHandleResource.future = executorService.submit(tableModelTask);

        // Reads rmoArg from the task, so setTableModelTaskField or an equivalent assignment must
        // come before this call.
        RmiRespons rmiRes = tableModelTask.rmoArg.getRespons();
        rmiRes.putData("hId", handle.getHandleId());
    }

    /**
     * The success flag is stored under the Integer key 0, not a string key; for example setOk(res,
     * true) puts 0 -> true.
     */
    public static void setOk(RmiRespons rmiRes, boolean bool) throws Exception {
        rmiRes.putData(new Integer(0), bool);
    }

    /**
     * Puts four entries: 0 -> true, "hId", "tableColumnList" and "tb_ctx".
     */
    public static void setRespons(RmiRespons rmiRes, ScfHandle handle, List<BsTableColumn> tableColumnList, BsTableContext tableContext)
            throws Exception {

        ScfSqlUtil.setOk(rmiRes, true);
        rmiRes.putData("hId", handle.getHandleId());
        rmiRes.putData("tableColumnList", tableColumnList);
        rmiRes.putData("tb_ctx", tableContext);
    }

    public static void setRespons(SqlContext sqlContext, RmiRespons rmiRes, ScfHandle handle, List<BsTableColumn> tableColumnList,
            BsTableContext tableContext, SqlResultSet rs) throws Exception {

        setRespons(rmiRes, handle, tableColumnList, tableContext);

        // Counts rows only when the SQL context reports scroll support. With 25 rows, last() moves
        // to row 25, getRow() gives 25 and "tb_rs" becomes 25. beforeFirst() then rewinds, so
        // later reads through the handle start at the first row instead of past the end.
        if (sqlContext.isSupported(SqlContext.Function.resultSetScroll)) {
            rs.last();
            int rowCownt = rs.getRow();
            rmiRes.putData("tb_rs", rowCownt);
            rs.beforeFirst();
        }
        // Elapsed time comes from the result set's own timestamps; for example start 1000 and end
        // 1250 give 250.
        tableContext.elapsedTime = rs.getEndTime() - rs.getStartTime();
    }

    /**
     * Variant that stores any result object under the "tableColumnList" key.
     */
    public static void setRespons(RmiRespons rmiRes, ScfHandle handle, Object result) throws Exception {

        ScfSqlUtil.setOk(rmiRes, true);
        rmiRes.putData("hId", handle.getHandleId());
        rmiRes.putData("tableColumnList", result);
    }

    /**
     * The handle is owned by the request's agent, and its timeout comes from the connection behind
     * the result set's statement. The handle is registered before the response is filled.
     */
    public static void setRespons(DtsSession dtsSession, SqlResultSet rs,
            List<BsTableColumn> tableColumnList, BsTableContext tableContext,
            RmiRmoArgument rmoArg) throws Exception {

        ScfSqlHandleResource sqlHandleResource = new ScfSqlHandleResource();
        sqlHandleResource.setDBResource(dtsSession, rs, tableColumnList);

        ScfHandleImpl handle = ScfSqlUtil.cretaeHandle(rmoArg.getAgent());
        handle.setTimeout(rs.getStatement().getConnection().getLendingTimeout());
        handle.addHandleResource(sqlHandleResource);

        ScfServerContainer.getInstance().getHandleManager().addHandle(handle);

        setRespons(dtsSession.getSqlContext(), rmoArg.getRespons(), handle, tableColumnList, tableContext, rs);
    }

    /**
     * Uses a new, empty table context.
     */
    public static void setRespons(DtsSession dtsSession, SqlResultSet rs,
            List<BsTableColumn> tableColumnList, RmiRmoArgument rmoArg) throws Exception {

        setRespons(dtsSession, rs, tableColumnList, new BsTableContext(), rmoArg);
    }

    public static void generalList(RmiRmoArgument rmoArg, DtsSession dtsSession, String query,
            Map<String, Map<String, MmdField>> mmdFieldMap,
            DtsWordManager wordManager,
            Locale locale, List<String> tableColumnNameList,
            BsTableContext tableContext) throws Exception {

        SqlContext sqlContext = dtsSession.getSqlContext();
        // A scrollable statement is needed so that setRespons can count rows with last() and
        // beforeFirst().
        SqlStatement stmt = sqlContext.createStatementForScroll(dtsSession.getConnection());

        try {

            SqlResultSet rs = stmt.executeQuery(query);

            List<BsTableColumn> tableColumnList =
                    ScfMmdUtilImpl.getInstance().createTableColumnList(
                            rs.getMetaData(),
                            sqlContext,
                            mmdFieldMap,
                            wordManager,
                            null,
                            locale,
                            tableColumnNameList);

            setRespons(dtsSession, rs, tableColumnList, tableContext, rmoArg);

        } catch (Exception ex) {
            stmt.close();
            throw ex;
        }
    }

    /**
     * Takes the metadata field map and word manager from the session factory, and the locale from
     * the session.
     */
    public static void generalList(RmiRmoArgument rmoArg, DtsSession dtsSession, String query, List<String> tableColumnNameList, BsTableContext tableContext) throws Exception {

        Map<String, Map<String, MmdField>> mmdFieldMap = dtsSession.getSessionFactory().mmdFieldMap;
        DtsWordManager wordManager = dtsSession.getSessionFactory().wordManager;
        generalList(rmoArg, dtsSession, query, mmdFieldMap, wordManager, dtsSession.getLocale(), tableColumnNameList, tableContext);
    }

    /**
     * Passes a null column-name list through to createTableColumnList.
     */
    public static void generalList(RmiRmoArgument rmoArg, DtsSession dtsSession, String query, BsTableContext tableContext) throws Exception {

        generalList(rmoArg, dtsSession, query, null, tableContext);
    }

    /**
     * The session's SQL context turns the query model into query text, and the column names come
     * from the model's select list.
     */
    public static void generalList(RmiRmoArgument rmoArg, DtsSession dtsSession, SqlSelectQuery selectQuery, BsTableContext tableContext) throws Exception {

        SqlContext sqlContext = dtsSession.getSqlContext();
        String query = sqlContext.buildSelectQuery(selectQuery);

        generalList(rmoArg, dtsSession, query, selectQuery.getSelectColumnList(), tableContext);
    }

    /**
     * The table title is the FROM clause text and the table name is the main table; the given
     * condition list is stored on the context.
     */
    public static void generalList(RmiRmoArgument rmoArg, DtsSession dtsSession, SqlSelectQuery selectQuery, List conditionList) throws Exception {

        BsTableContext tableContext = new BsTableContext();
        tableContext.title = selectQuery.getFromClause();
        tableContext.tableName = selectQuery.getMainTableName();

        tableContext.setConditionList(conditionList);
        generalList(rmoArg, dtsSession, selectQuery, tableContext);
    }

    public static void generalList(RmiRmoArgument rmoArg, DtsSession dtsSession, SqlSelectQuery selectQuery) throws Exception {

        // Uses an empty condition list.
        generalList(rmoArg, dtsSession, selectQuery, new ArrayList());
    }

    public static void generalList(RmiRmoArgument rmoArg, String query, BsTableContext tableContext) throws Exception {

        // Creates the session from the argument; the result of getSqlContext() is not used.
        DtsSession dtsSession = rmoArg.createDtsSession();
        dtsSession.getSqlContext();
        generalList(rmoArg, dtsSession, query, null, tableContext);
    }

    public static void generalList(RmiRmoArgument rmoArg, SqlSelectQuery selectQuery) throws Exception {

        DtsSession dtsSession = rmoArg.createDtsSession();
        generalList(rmoArg, dtsSession, selectQuery);
    }

    /**
     * Sets only rmoArg, which generalListNew reads to reach the response.
     */
    public static void setTableModelTaskField(ScfTableModelTask tableModelTask, RmiRmoArgument rmoArg) throws Exception {
        tableModelTask.rmoArg = rmoArg;
    }

    /**
     * Same as the handle-building setRespons, but also stores the resolver on the resource and
     * always sends a new, empty table context.
     */
    public static void setResponsForResolver(RmiRmoArgument rmoArg,
            DtsSession dtsSession,
            SqlResultSet rs,
            List<BsTableColumn> tableColumnList,
            ScfSqlHandleResolver sqlHandleResolver) throws Exception {

        ScfSqlHandleResource sqlHandleResource = new ScfSqlHandleResource();
        sqlHandleResource.setDBResource(dtsSession, rs, tableColumnList);
        sqlHandleResource.sqlHandleResolver = sqlHandleResolver;

        ScfHandleImpl handle = ScfSqlUtil.cretaeHandle(rmoArg.getAgent());
        handle.setTimeout(rs.getStatement().getConnection().getLendingTimeout());
        handle.addHandleResource(sqlHandleResource);

        ScfServerContainer.getInstance().getHandleManager().addHandle(handle);

        ScfSqlUtil.setRespons(dtsSession.getSqlContext(), rmoArg.getRespons(), handle, tableColumnList, new BsTableContext(), rs);
    }

    /**
     * Delegates to the five-argument overload.
     */
    public static void setResponsForResolver(RmiRmoArgument rmoArg,
            DtsSession dtsSession,
            SqlResultSet rs,
            List<BsTableColumn> tableColumnList,
            ScfSqlHandleResolver sqlHandleResolver, Object owner) throws Exception {

        setResponsForResolver(rmoArg, dtsSession, rs, tableColumnList, sqlHandleResolver);
    }

    /**
     * Opens a new session for the owner from the argument's session factory.
     */
    public static void setResponsForResolver(RmiRmoArgument rmoArg,
            SqlResultSet rs,
            List<BsTableColumn> tableColumnList,
            ScfSqlHandleResolver sqlHandleResolver, Object owner) throws Exception {

        DtsSession dtsSession = rmoArg.getSessionFactory().createSession(owner);

        ScfSqlUtil.setResponsForResolver(rmoArg, dtsSession, rs, tableColumnList, sqlHandleResolver);
    }

    /**
     * Columns are built by ScfMmdServerUtil from the result metadata and the given names.
     */
    public static void setResponsForResolver(RmiRmoArgument rmoArg, DtsSession dtsSession, String sql,
            List<String> columnNameList, ScfSqlHandleResolver sqlHandleResolver, Object owner)
            throws Exception {

        SqlContext sqlContext = dtsSession.getSqlContext();
        SqlStatement stmt = sqlContext.createStatementForScroll(dtsSession.getConnection());

        try {
            SqlResultSet rs = stmt.executeQuery(sql);

            List<BsTableColumn> tableColumnList = ScfMmdServerUtil.createTableColumnList(dtsSession, rs.getMetaData(), columnNameList);

            setResponsForResolver(rmoArg, dtsSession, rs, tableColumnList, sqlHandleResolver, owner);
        } catch (Exception ex) {
            stmt.close();
            throw ex;
        }
    }

    public static void setResponsForResolver(RmiRmoArgument rmoArg, SqlSelectQuery selectQuery, ScfSqlHandleResolver sqlHandleResolver, Object owner)
            throws Exception {

        // The query text is built with a session created here, and the query then runs on the
        // session returned by rmoArg.getDtsSession(owner).
        DtsSession dtsSession = rmoArg.getSessionFactory().createSession(owner);

        String query = dtsSession.getSqlContext().buildSelectQuery(selectQuery);

        setResponsForResolver(rmoArg, rmoArg.getDtsSession(owner), query, selectQuery.getSelectColumnList(), sqlHandleResolver, owner);
    }

}
