/*
 * Serves remote database calls from clients, mostly through a server-side handle whose id the
 * client sends with each request. For a handle, the code looks at its first resource, which is
 * either a running SQL task or a table model task, and branches on which kind it is.
 * getTableHeader waits for the background task to finish, builds the column header response and
 * stores the result set or table model on the handle resource. getNextRecord and the row-number
 * readers depend on that stored state, so getTableHeader must run first, and the resource's row
 * counters carry over from one call to the next. Other calls start queries, cancel running
 * statements, report data source settings and word definitions, realign sequence numbers and
 * validate connections.
 */
package jp.co.talrilia.scf3.rmo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.common.ScfHandle;
import jp.co.talrilia.scf.common.ScfHandleResource;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.scf2.server.ScfTableHandleResource;
import jp.co.talrilia.scf3.common.Scf3Words;
import jp.co.talrilia.scf3.server.ScfSqlHandleResource;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.scf3.server.ScfTableModelTask;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

public class ScfDatabaseRMO extends RmiAbstractRMO {

  /**
   * Remote method names; each value matches the name of a public method below that takes an
   * RmiRmoArgument.
   */
  public static final String METHOD_getTableHeader              = "getTableHeader";
  public static final String METHOD_cancelQuery                 = "cancelQuery";
  public static final String METHOD_getNextRecord               = "getNextRecord";
  public static final String METHOD_getRowByRowNumbers          = "getRowByRowNumbers";
  public static final String METHOD_getRowByRowNumber           = "getRowByRowNumber";
  public static final String METHOD_generalList                 = "generalList";
  public static final String METHOD_getDatasourceProperties     = "getDatasourceProperties";
  public static final String METHOD_getMmdFieldMap              = "getMmdFieldMap";
  public static final String METHOD_remakeSequenceTable         = "remakeSequenceTable";

  /**
   * Method constants for calls routed through RmiRemoteMethod; getMethodName returns the
   * constant's own name, so checkDatasource resolves to the method of the same name.
   */
  public enum Method implements RmiRemoteMethod {

    checkDatasource;

    public String getMethodName() {
      return name();
    }
  }

  /**
   * コンストラクタです。
   */
  public ScfDatabaseRMO() {
    this.objectPoolEnabled = true;
  }

  /**
   * SQL Handle（カーソルID）で指定されたSQLクエリ実行結果の Column情報等を取得します。
   *
   * @param rmoArg
   * @throws Exception
   */
  public void getTableHeader(RmiRmoArgument rmoArg) throws Exception {

    // The handle id is read from the request's string data.
    String handleId = rmoArg.getRequest().getDataAsString();

    ScfHandle handle = ScfServerContainer.getInstance().getHandleManager().getHandle(handleId);
    // An unknown handle is an error here, whereas cancelQuery only logs a warning for it.
    if(handle == null) {
      String msg = "handle '" + handleId + "' is not found.";
      throw new Exception(msg);
    }

    // Only the first resource of the handle is checked; if it is neither resource type, nothing is
    // added to the response.
    ScfHandleResource handleResource = handle.getHandleResource(0);
    if(ScfSqlHandleResource.class.isAssignableFrom(handleResource.getClass())) {
      ScfSqlHandleResource sqlHandleResource = (ScfSqlHandleResource)handleResource;
      getTableHeaderByQueryTask(rmoArg, handle, sqlHandleResource);

    } else if(ScfTableHandleResource.class.isAssignableFrom(handleResource.getClass())) {
      ScfTableHandleResource tableHandleResource = (ScfTableHandleResource)handleResource;
      getTableHeaderByTableModelTask(rmoArg, handle, tableHandleResource);
    }
  }

  /**
   * Polls the SQL task every 100 ms. The loop ends only when the task has failed, has been
   * canceled, or has set a non-null result. The request thread is blocked for as long as the query
   * runs.
   */
  private void getTableHeaderByQueryTask(
      RmiRmoArgument rmoArg, ScfHandle handle, ScfSqlHandleResource sqlHandleResource)
      throws Exception {

    RmiRespons rmiRes = rmoArg.getRespons();
    // The response is marked not ok before waiting, so the canceled path returns with that flag
    // plus the task's result.
    ScfSqlUtil.setOk(rmiRes, false);

    ScfSqlServerTask sqlServerTask = sqlHandleResource.sqlServerTask;

    int tryCnt = 0;
    while(true) {
      tryCnt++;
      if(sqlServerTask.getThrowable() != null) {
        // On failure the handle is removed before throwing, so a later call with the same id will
        // not find it. Exceptions are rethrown unchanged, and any other Throwable is wrapped.
        sqlServerTask.removeHandle();

        if(Exception.class.isInstance(sqlServerTask.getThrowable())) {
          Exception exception = (Exception)sqlServerTask.getThrowable();
          throw exception;
        }

        throw new Exception(sqlServerTask.getThrowable());

      } else if(sqlServerTask.canceled) {

        getLogger().debug("sqlServerTask.result=" + sqlServerTask.result);
        rmiRes.putData("result", sqlServerTask.result);
        return;

      } else if(sqlServerTask.result == null) {

        // A null result with no error and no cancel means the query is still running.
        Thread.sleep(100);
        continue;
      }

      break;
    }

    // A query yields a result set, which is cast to SqlResultSet and kept on the handle for later
    // row reads. An update yields a Number, which is sent as a count. Any other result type adds
    // nothing more.
    if(sqlServerTask.result instanceof ResultSet) {
      SqlResultSet rs = (SqlResultSet)sqlServerTask.result;
      sqlHandleResource.setDBResource(sqlServerTask.dtsSession, rs, sqlServerTask.tableColumnList);

      ScfSqlUtil.setRespons(
          sqlServerTask.dtsSession.getSqlContext()
          , rmiRes
          , handle
          , sqlServerTask.tableColumnList
          , sqlServerTask.tableContext
          , rs
      );

    } else if(sqlServerTask.result instanceof Number) {
      Number updateCount = (Number)sqlServerTask.result;//UpdateCountの場合
      ScfSqlUtil.setRespons(rmiRes, handle, updateCount.longValue());
    }
  }

  private void getTableHeaderByTableModelTask(
      RmiRmoArgument rmoArg, ScfHandle handle, ScfTableHandleResource tableHandleResource)
      throws Exception {

    RmiRespons rmiRes = rmoArg.getRespons();
    // The first positional data item is false; setRespons adds the header data after it.
    rmiRes.addData(false);

    // For table handles, the background task is kept in the resource's tmpObject.
    ScfTableModelTask tableModelTask = (ScfTableModelTask)tableHandleResource.tmpObject;

    int tryCnt = 0;
    while(true) {
      tryCnt++;
      if(tableModelTask.getThrowable() != null) {
        throw new Exception(tableModelTask.getThrowable());
      } else if(tableModelTask.tableColumnList != null) {
        tableHandleResource.tableModel   = tableModelTask.tableModel;
        tableHandleResource.tableContext = tableModelTask.tableContext;

        ScfSqlUtil.setRespons(
            rmiRes
            , handle
            , tableModelTask.tableColumnList
            , tableModelTask.tableContext
        );

        break;
      }
      Thread.sleep(100);
    }
  }

  /**
   * SQLの実行をキャンセルします。
   *
   * @param rmoArg
   * @throws Exception
   */
  public void cancelQuery(RmiRmoArgument rmoArg) throws Exception {

    String handleId = rmoArg.getRequest().getDataAsString();

    ScfHandle handle = ScfServerContainer.getInstance().getHandleManager().getHandle(handleId);
    if(handle == null) {
      // A missing handle, such as one already removed after a failure, is logged and not treated
      // as an error.
      getLogger().warning("handle '" + handleId + "' is not found.");
      return;
    }

    ScfHandleResource handleResource = handle.getHandleResource(0);
    if(ScfSqlHandleResource.class.isAssignableFrom(handleResource.getClass())) {
      ScfSqlHandleResource sqlHandleResource = (ScfSqlHandleResource)handleResource;
      cancelQuery(sqlHandleResource);
    }
  }

  /**
   * SQL の実行タスクをキャンセルします。
   *
   * @param sqlHandleResource
   * @throws Exception
   */
  public void cancelQuery(ScfSqlHandleResource sqlHandleResource) throws Exception {

    // Teardown order is: cancel the statement, close it and clear the field, destroy the session,
    // then remove the handle. If there is no statement, it throws instead.
    ScfSqlServerTask sqlServerTask = sqlHandleResource.sqlServerTask;
    if(sqlServerTask == null) {
      getLogger().warning("sqlServerTask=" + sqlServerTask);
      return;
    }

    if(sqlServerTask.stmt != null) {
      try {
        getLogger().info("stmt canceling... hashCode=" + sqlServerTask.stmt.hashCode());
        // A failure to cancel is only logged, so the close and cleanup still run.
        sqlServerTask.stmt.cancel();
        getLogger().info("stmt canceled. hashCode=" + sqlServerTask.stmt.hashCode());

      } catch(Exception ex) {
        String msg = ex.getMessage() + " Statement.cancel() にて例外";
        getLogger().error(msg);

      }
      // An exception from close propagates and skips the session teardown and handle removal
      // below.
      sqlServerTask.stmt.close();
      sqlServerTask.stmt = null;

      if(sqlServerTask.dtsSession != null) {
        try {
          sqlServerTask.dtsSession.desturuct();

        } catch(SQLException ex) {
          getLogger().error(ex);
        }
      } else {
        String msg = "sqlServerTask.dtsSession is null.";
        getLogger().warning(msg);
      }

      sqlServerTask.removeHandle();

    } else {
      String msg = "stmt is null.";
      throw new Exception(msg);
    }
  }

  /**
   * SqlResultSetから１行分のデータを取得します。
   *
   * @param tableColumnList
   * @param rs
   * @param valueList
   * @throws Exception 例外
   */
  public void getRow(List<BsTableColumn> tableColumnList, SqlResultSet rs, List valueList) throws Exception {
    // Result set columns are 1-based while the list is 0-based, so result set column i+1 is paired
    // with tableColumnList entry i. The list must have at least as many entries as the result set
    // has columns.
    ResultSetMetaData rsmd = rs.getMetaData();
    for(int i = 0; i < rsmd.getColumnCount(); i++) {
      // カラム情報のリスト
      BsTableColumn tableColumn = tableColumnList.get(i);
      // 値を取得する
      Object value = SqlUtil.getValue(rs, i + 1, tableColumn);//値を取得
      valueList.add(value);
    }

  }

  /**
   * 次のレコードを指定件数分取得します。
   *
   * @param rmoArg
   * @throws Exception
   */
  public void getNextRecord(RmiRmoArgument rmoArg) throws Exception {

    String handleId = rmoArg.getRequest().getDataAsString();
    // reqRecCnt is the batch size; 0 means read every remaining row.
    int reqRecCnt = rmoArg.getRequest().getDataAsNumber().intValue();

    ScfHandle handle = ScfServerContainer.getInstance().getHandleManager().getHandle(handleId, true);

    ScfHandleResource handleResource = handle.getHandleResource(0);
    if(ScfSqlHandleResource.class.isAssignableFrom(handleResource.getClass())) {
      ScfSqlHandleResource sqlHandleResource = (ScfSqlHandleResource)handleResource;
      getNextRecord(rmoArg, handle, sqlHandleResource, reqRecCnt);

    } else if(ScfTableHandleResource.class.isAssignableFrom(handleResource.getClass())) {
      ScfTableHandleResource tableHandleResource = (ScfTableHandleResource)handleResource;
      getNextRecord(rmoArg, handle, tableHandleResource, reqRecCnt);
    }
  }

  public void getNextRecord(
      RmiRmoArgument rmoArg
      , ScfHandle handle
      , ScfSqlHandleResource sqlHandleResource
      , int reqRecCnt
  ) throws Exception {

    SqlResultSet rs = sqlHandleResource.getResultSet();
    List<BsTableColumn> tableColumnList = sqlHandleResource.getTableColumnList();
    ScfSqlServerTask sqlServerTask = sqlHandleResource.sqlServerTask;

    // Reading from a canceled task fails with its cancel flag and result in the message.
    if(sqlServerTask != null && sqlServerTask.canceled == true) {
      throw new Exception("canceled=" + sqlServerTask.canceled + " " + sqlServerTask.result);
    }

    // 最大行数まで一気に読み込む
    List<List> rowList = new ArrayList<List>(reqRecCnt);

    // The batch-size test comes before rs.next(), so a full batch does not move the cursor past a
    // row it will not return.
    while((reqRecCnt <= 0 || rowList.size() < reqRecCnt) && rs.next()) {
      // rowCount is kept across calls, so rowLimit caps the total rows sent for the handle, not a
      // single batch. For example, with rowLimit 100, rowCount 95 and reqRecCnt 10, rows 96 to 100
      // are returned; the next read raises rowCount to 101 and stops, so the call sends 5 rows and
      // eod is True.
      sqlHandleResource.rowCount++;
      if(sqlServerTask != null && sqlServerTask.rowLimit > 0L && sqlHandleResource.rowCount > sqlServerTask.rowLimit) {
        break;
      }

      List row = new ArrayList();
      // A resolver on the resource builds the row itself using the session. Otherwise columns are
      // read through the column list.
      if(sqlHandleResource.sqlHandleResolver != null) {
        sqlHandleResource.sqlHandleResolver.getCurrentRow(sqlHandleResource.getdtsSession(), rs, row);
      } else {
        // 通常の処理 tableColumnList を使用する
        getRow(tableColumnList, rs, row);
      }
      rowList.add(row);
    }

    // eod is True only when fewer rows than requested were read. If exactly reqRecCnt rows
    // remained, eod is False and the next call returns an empty list with eod True. With reqRecCnt
    // 0, eod is always False.
    if(rowList.size() < reqRecCnt) {
      rmoArg.getRespons().putData("eod", BsConstants.Existence.True.value);//件数に満たなければ、EOD（End of Data）とみなす。
    } else {
      rmoArg.getRespons().putData("eod", BsConstants.Existence.False.value);
    }

    // Rows are returned under "tb_rl" as a list of value lists.
    rmoArg.getRespons().putData("tb_rl", rowList);
  }

  public void getNextRecord(
      RmiRmoArgument rmoArg
      , ScfHandle handle
      , ScfTableHandleResource tableHandleResource
      , int reqRecCnt
  ) throws Exception {

    List<List> rowList = new ArrayList<List>(reqRecCnt);
    BsTableModel tableModel = tableHandleResource.tableModel;
    // rowSeq is the index of the last row already sent and is kept on the resource between calls.
    // For example, with 5 rows, rowSeq 1 and reqRecCnt 10, the loop returns rows 2, 3 and 4,
    // leaves rowSeq at 4 and sets eod True.
    while((tableHandleResource.rowSeq < tableModel.getRowCount()-1) && (reqRecCnt <= 0 || rowList.size() < reqRecCnt)) {
      tableHandleResource.rowSeq++;
      List row = tableModel.getRow(tableHandleResource.rowSeq);
      rowList.add(row);
    }

    if(rowList.size() < reqRecCnt) {
      rmoArg.getRespons().putData("eod", BsConstants.Existence.True.value);//件数に満たなければ、EOD（End of Data）とみなす。
    } else {
      rmoArg.getRespons().putData("eod", BsConstants.Existence.False.value);
    }

    rmoArg.getRespons().putData("tb_rl", rowList);
  }

  /**
   * Reads specific rows by number from the stored result set, which must be a scrollable SQL
   * handle resource.
   */
  public void getRowByRowNumbers(RmiRmoArgument rmoArg) throws Exception {
    // 入力パラメータ取得
    String handleId = rmoArg.getRequest().getDataAsString();
    String rowNumbers = rmoArg.getRequest().getDataAsString();

    // レコードを取得する
    ScfHandle handle = ScfServerContainer.getInstance().getHandleManager().getHandle(handleId, true);

    ScfHandleResource handleResource = handle.getHandleResource(0);
    ScfSqlHandleResource sqlHandleResource = (ScfSqlHandleResource)handleResource;
    SqlResultSet rs = sqlHandleResource.getResultSet();

    // Row numbers arrive as a comma-separated string. Each one is passed to absolute, so they are
    // 1-based, are returned in the given order, and a repeated number returns the same row twice.
    // A non-numeric entry throws NumberFormatException.
    String[] rowNumberArray = rowNumbers.split(BsStringUtil.COMMA_STR);

    List<List> rowList = new ArrayList<List>();

    for(int i=0; i<rowNumberArray.length; i++) {
      Integer rowNumber = Integer.parseInt(rowNumberArray[i]);
      rs.absolute(rowNumber);
      List row = new ArrayList();
      getRow(sqlHandleResource.getTableColumnList(), rs, row);
      rowList.add(row);
    }

    // データ設定
    rmoArg.getRespons().addData(rowList);
  }

  public void getRowByRowNumber(RmiRmoArgument rmoArg) throws Exception {
    // 入力パラメータ取得
    String handleId = rmoArg.getRequest().getDataAsString();
    // Same as getRowByRowNumbers, but for a single row number, and the row is added directly
    // rather than inside a list.
    Integer rowNumber = rmoArg.getRequest().getDataAsInteger();

    // レコードを取得する
    ScfHandle handle = ScfServerContainer.getInstance().getHandleManager().getHandle(handleId, true);

    ScfHandleResource handleResource = handle.getHandleResource(0);
    ScfSqlHandleResource sqlHandleResource = (ScfSqlHandleResource)handleResource;
    SqlResultSet rs = sqlHandleResource.getResultSet();

    rs.absolute(rowNumber);
    List row = new ArrayList();
    getRow(sqlHandleResource.getTableColumnList(), rs, row);

    // データ設定
    rmoArg.getRespons().addData(row);
  }

  /**
   * Starts a query on a new session for the named data source. The task that generalListNew runs
   * is later read through the handle calls above.
   */
  public void generalList(RmiRmoArgument rmoArg) throws Exception {

    String datasourceName = rmoArg.getRequest().getDataAsString();
    Object sqlObj = rmoArg.getRequest().getData();

    DtsSession dtsSessionWk = DtsSessionFactoryManager.getInstance().createSession(datasourceName, this);

    // Any CharSequence, including String, is used as raw SQL text.
    if(CharSequence.class.isAssignableFrom(sqlObj.getClass())) {//java.lang.StringはここでＯＫ
      ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSessionWk);
      sqlServerTask.query = sqlObj.toString();
      ScfSqlUtil.generalListNew(sqlServerTask, this);

    } else if(SqlSelectQuery.class.isAssignableFrom(sqlObj.getClass())) {
      ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSessionWk);
      SqlSelectQuery selectQuery = (SqlSelectQuery)sqlObj;

      // A SqlSelectQuery is turned into SQL by the session's SqlContext, and its select column
      // list is passed to the task as the column names.
      SqlContext sqlContextWk = dtsSessionWk.getSqlContext();

      // TableColumn を設定する
      sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();
      // SQL文を設定する
      sqlServerTask.query = sqlContextWk.buildSelectQuery(selectQuery);

      ScfSqlUtil.generalListNew(sqlServerTask, this);

    } else {
      String msg = BsMessageCreator.getInstance().bindMessage(
          Scf3Words.getInstance().MSG_オブジェクト_0_はサポート対象外です, sqlObj);
      throw new Exception(msg);
    }
  }

  /**
   * 指定のデータソースのプロパティを返します。
   *
   * @param rmoArg
   * @throws Exception
   */
  public void getDatasourceProperties(RmiRmoArgument rmoArg) throws Exception {
    String datasourceName = rmoArg.getRequest().getDataAsString();
    DtsSessionFactory sessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory(datasourceName);
    // An unknown data source name returns null data instead of an error.
    if(sessionFactory == null) {
      rmoArg.getRespons().addData(null);
      return;
    }

    DtsConnectionManagerImpl connectionManager = (DtsConnectionManagerImpl)sessionFactory.getConnectionManager();
    Properties dtsProps = connectionManager.getDataSourceProperties();
    rmoArg.getRespons().addData(dtsProps);
  }

  /**
   * データソース名からMmdFieldMapとワード定義を取得する。
   *
   * @param rmoArg
   */
  public void getMmdFieldMap(RmiRmoArgument rmoArg) throws Exception {

    // Three data items are returned in order: the field map, the word map and the language code
    // list. The client must read them in that order.
    String datasourceName = rmoArg.getRequest().getDataAsString();// データソース名を取得する
    BsLogUtil.debug("datasourceName=" + datasourceName);

    // データソース名からフィールドマップ抽出する
    DtsSessionFactory sessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory(datasourceName);
    rmoArg.getRespons().addData(sessionFactory.mmdFieldMap);// フィールドマップ設定する

    // データソースからワード定義を抽出する
    DtsWordManagerImpl wordManager = (DtsWordManagerImpl)sessionFactory.wordManager;
    // ワード定義をクライアントサイドへ送る
    rmoArg.getRespons().addData(wordManager.wordMap);
    rmoArg.getRespons().addData(wordManager.langCodeList);
  }

  /**
   * SEQUENCEテーブルの数字をレコードの最大値に合わせます。
   *
   * @param rmoArg
   * @throws Exception
   */
  public void remakeSequenceTable(RmiRmoArgument rmoArg) throws Exception {
    // Passes the request's session to OrmSequenceDAO.conpareNumber with true to bring sequence
    // values in line with the records.
    DtsSession dtsSession = rmoArg.getDtsSession(this);
    OrmSequenceDAO.getInstance().conpareNumber(dtsSession, true);
  }

  /**
   * コネクションのチェックを行います。
   *
   * @param rmoArg
   * @throws Exception
   */
  public void checkDatasource(RmiRmoArgument rmoArg) throws Exception {
    BsLogger logger = getLogger();
    // Validates every registered session factory in turn; an exception from one stops the checks
    // for those that follow.
    for(Map.Entry<String, DtsSessionFactory> mapEntry : DtsSessionFactoryManager.getInstance().getSessionFactoryMap().entrySet()) {
      checkDatasource(mapEntry.getValue(), logger);
    }
  }

  public String checkDatasource(DtsSessionFactory sessionFactory, BsLogger logger) throws Exception {
    StringBuilder sb = new StringBuilder();

    // Logs the factory name and JDBC URL at debug level, then runs the connection manager's
    // validation with false and this object's logger.
    logger.debug("Session Factory Name=" + sessionFactory.getName());

    DtsConnectionManagerImpl connectionManagerImpl = (DtsConnectionManagerImpl)sessionFactory.getConnectionManager();
    logger.debug("URL=" + connectionManagerImpl.getJdbcUrl());

    connectionManagerImpl.validation(false, getLogger());

    return sb.toString();
  }
}
