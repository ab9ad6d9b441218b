/*
 * Serves remote operations on index groups. put, delete, get and getList each open a work session
 * in try-with-resources and call XfilIndexGroupDAO; only put and delete commit. fileExistenceCheck
 * starts a background check for one group on a single-use thread pool and returns right away with
 * no response data. list builds a SELECT in steps [00] to [03] through the public helpers below,
 * which share the tableName field. It then hands the built query, column list and conditions to
 * ScfSqlUtil.generalListNew.
 */
package jp.co.talrilia.module.xfil.rmo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilIndexGroupDAO;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.server.XfilFileExistenceCheckTask;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;
import jp.co.talrilia.task.TskCallableUnit;
import jp.co.talrilia.task.TskTaskManager;

public class XfilIndexGroupRMO extends RmiAbstractRMO<XfilIndexGroup> {

    public enum Method implements RmiRemoteMethod {
        put,
        delete,
        get,
        getList,
        list,
        fileExistenceCheck,
        ;

        @Override
        public String getMethodName() {
            return name();
        }
    }

    /** IndexGroupの登録/更新 */
    public void put(RmiRmoArgument rmoArg) throws Exception {
        // The request data must be an XfilIndexGroup, or the cast throws ClassCastException.
        XfilIndexGroup indexGroup = (XfilIndexGroup) rmoArg.getRequest().getData();
        try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);) {
            XfilIndexGroupDAO.getInstance().putEntity(dtsSessionWk, indexGroup);
            // The commit comes before the group is added to the response; if putEntity throws,
            // nothing is committed and the session is still closed.
            dtsSessionWk.commit();
            rmoArg.getRespons().addData(indexGroup);
        }
        // Runs only after the session has closed and only when the put succeeded, because an
        // exception skips it.
        XfilServerUtil.getInstance().initForWeb();
    }

    /** IndexGroupの削除 */
    public void delete(RmiRmoArgument rmoArg) throws Exception {
        long indexGroupId = rmoArg.getRequest().getDataAsLong();
        try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);) {
            BsResult result = new BsResult();

            XfilIndexGroup indexGroup = XfilIndexGroupDAO.getInstance().getById(dtsSessionWk, indexGroupId, true);
            result.setUserObject(result);

            // A missing group is reported as an error in the BsResult, not thrown, and the commit
            // below still runs on both branches.
            if (indexGroup != null) {
                BsResult result2 = XfilServerUtil.getInstance().deleteIndexGroup(dtsSessionWk, indexGroup, getLogger());
                result.addResult(result2);
            }
            else {
                result.addError(BsWords.getInstance().Target_object_does_not_exist);
            }
            rmoArg.getRespons().addData(result);
            dtsSessionWk.commit();
        }
    }

    /** IndexGroupの取得 */
    public void get(RmiRmoArgument rmoArg) throws Exception {
        long indexGroupId = rmoArg.getRequest().getDataAsLong();
        try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);) {
            // The lookup can give null, as the check in delete shows, and that null is sent back
            // unchanged.
            XfilIndexGroup indexGroup =
                    XfilIndexGroupDAO.getInstance().getById(dtsSessionWk, indexGroupId, true);
            rmoArg.getRespons().addData(indexGroup);
        }
    }

    /** IndexGroupの一覧を取得 */
    public void getList(RmiRmoArgument rmoArg) throws Exception {
        try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);) {
            List<XfilIndexGroup> indexGroupList =
                    XfilIndexGroupDAO.getInstance().getList(dtsSessionWk, XfilIndexGroupDAO.Mode.entityId, 0L, null, null,
                            0, false);
            rmoArg.getRespons().addData(indexGroupList);
        }
    }

    /** [XfilIndexGroupRMO]ファイル存在チェック実施 */
    public void fileExistenceCheck(RmiRmoArgument rmoArg) throws Exception {
        long indexGroupId = rmoArg.getRequest().getDataAsLong();
        // This session is opened outside try-with-resources because the task keeps using it after
        // this method has returned.
        DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);
        dtsSessionWk.getConnection().setLendingTimeout(-1L);
        XfilFileExistenceCheckTask task = new XfilFileExistenceCheckTask();
        task.setLogger(XfilServerUtil.getInstance().createLogger("File Existence Check Task"));
        task.dtsSessionWk = dtsSessionWk;
        task.uriEntityDao = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name());
        // The task gets a collection holding only the one requested id.
        task.indexGroupIdCollection = Arrays.asList(new Long[]{indexGroupId});

        // The task joins the shared check task group before it is submitted.
        XfilServerUtil.getInstance().fileExistenceCheckTaskGroup.addTask(task);

        // A new pool is made for each call. Calling shutdown right after submit lets the submitted
        // task run to its end but refuses any further tasks, so the pool's threads stop once the
        // check is done.
        ExecutorService executorService = Executors.newCachedThreadPool();
        task.future = executorService.submit(task);
        executorService.shutdown();

        // The task and its future are registered with the task manager together. The method does
        // not wait for the result.
        TskCallableUnit callableUnit = new TskCallableUnit(task, task.future);
        TskTaskManager.getInstance().addCallableUnit(callableUnit);
    }

    /**
     * The table name that parseCondition, setColumnNameList and setOrderByPhrase build on, and
     * that list passes to getFromClause.
     */
    String tableName = XfilConstants.TableName.xfil_index_group.name();

    public void list(RmiRmoArgument rmoArg) throws Exception {
        // The request data must be an XfilAnalysisCondition, which supplies the keyword and the
        // registration period.
        XfilAnalysisCondition analysisCondition = (XfilAnalysisCondition) rmoArg.getRequest().getData();
        DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);
        ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSessionWk);

        SqlSelectQuery selectQuery = new SqlSelectQuery();

        // [00]WHERE句のパース＆登録
        parseCondition(sqlServerTask.dtsSession, selectQuery, analysisCondition);

        // [01]FROM句

        getFromClause(selectQuery, analysisCondition, tableName);

        // [02]カラム名リスト

        setColumnNameList(sqlServerTask.dtsSession.getSqlContext(), selectQuery, analysisCondition);

        // [03]ORDER BY句
        setOrderByPhrase(selectQuery);

        // The query is built only after all four steps have filled selectQuery.
        sqlServerTask.query = sqlServerTask.dtsSession.getSqlContext().buildSelectQuery(selectQuery);
        // The selected columns, in the order setColumnNameList added them, become the task's
        // column names.
        sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();
        sqlServerTask.tableContext.setConditionList(selectQuery.getConditionList());

        ScfSqlUtil.generalListNew(sqlServerTask, this);

    }

    /**[00]where句の登録 */
    public void parseCondition(DtsSession dtsSession, SqlSelectQuery selectQuery,
            XfilAnalysisCondition analysisCondition) throws Exception {
        // キーワード条件、期間条件
        SqlContext sqlContext = dtsSession.getSqlContext();
        // This parser turns the free-text keyword into a WHERE element on the table's name_
        // column.
        SqlConditionParser conditionParser = XfilUtil.createConditionParser(sqlContext);

        // テーブル名を指定したカラムに対してキーワードをパースする
        SqlWhereElement whereElement = conditionParser.parseCondition1(sqlContext, tableName + ".name_",
                analysisCondition.keyword,
                null, false);

        // When the parser returns null there is no keyword filter, and nothing is added.
        if (whereElement != null) {
            selectQuery.addWhereElement(whereElement);
        }

        // 入力されていないときは何もしない
        if (analysisCondition.registrationPeriodStart > 0 || analysisCondition.registrationPeriodEnd > 0) {
            whereElement = new SqlWhereElement();
            // This element is joined with AND to any keyword element added before it.
            whereElement.setLogical_AND();
            whereElement.setFormula(sqlContext.toCondition_period_date(tableName + ".add_timestamp",
                    analysisCondition.registrationPeriodStart, analysisCondition.registrationPeriodEnd));
            selectQuery.addWhereElement(whereElement);
        }
    }

    /**[02] カラム名リスト */
    public void setColumnNameList(SqlContext sqlContext, SqlSelectQuery selectQuery,
            XfilAnalysisCondition analysisCondition) throws Exception {
        // Seven columns, all taken from tableName, are selected in this fixed order, starting with
        // id and ending with note_.
        List<String> selectColumnNameList = new ArrayList<>();
        /** インデックスグループID */
        selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "id"));
        /** インデックスグループ名 */
        selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "name_"));
        /** インデックスグループの追加日時 */
        selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "add_timestamp"));
        /** インデックスグループの更新日時 */
        selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "update_timestamp"));
        /** セグメントディレクトリ */
        selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "segment_directory"));
        /** ストレージ使用量の上限 */
        selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "storage_usage_limit"));
        /** ノート */
        selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "note_"));

        // カラム名をSELECT句に追加する
        selectQuery.getSelectColumnList().addAll(selectColumnNameList);

    }

    /**[01] FROM句 */
    public void getFromClause(SqlSelectQuery selectQuery, XfilAnalysisCondition analysisCondition, String tableName)
            throws Exception {
        selectQuery.getFromClause();
        StringBuilder sb = new StringBuilder();
        sb.append(tableName);
        // The FROM clause is only the bare table name passed in, with no joins.
        selectQuery.setFromClause(sb.toString());
    }

    /** [03]ORDER BY句 */
    public void setOrderByPhrase(SqlSelectQuery selectQuery) {
        // Rows are sorted only by the table's id column.
        selectQuery.getOrderByList().add(tableName + ".id");
    }
}
