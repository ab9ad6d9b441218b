/*
 * Builds column metadata models from live database connections, turns a table or a SELECT
 * statement into an extraction condition, prepares target tables, and writes table contents as
 * INSERT script files. Most methods get the session factory for a data source id from
 * XdtsSessionFactoryManager, open a short-lived work session in try-with-resources, and pass that
 * connection's SqlContext to metadata helpers. createExtractionConditionByTable renders a SELECT
 * from table metadata and delegates to createExtractionConditionBySql_L2, which validates and
 * parses the SQL and fills the condition from one-row result-set metadata via createMmdFieldList.
 * createInsertQuery loops over schema objects, and each one streams a SELECT * result through
 * createMmdModelForSelect and an INSERT creator into its own .sql file. One shared instance is
 * reached through getInstance.
 */
package jp.co.talrilia.module.xdts.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsExtractionConditionCreator;
import jp.co.talrilia.module.xdts.common.XdtsSqlConditionUtil;
import jp.co.talrilia.module.xdts.common.XdtsSqlParser;
import jp.co.talrilia.module.xdts.common.XdtsSqlParserUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsOrderBy;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

public class XdtsServerUtil extends BsLoggableObject {

    /**
     * Holder idiom: the JVM creates the single instance lazily and thread-safely the first time
     * getInstance touches this class.
     */
    private static final class SingletonHolder {
        private static final XdtsServerUtil instance = new XdtsServerUtil();
    }

    private XdtsServerUtil() {

    }

    public static XdtsServerUtil getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * テーブルのMetaDataMapを作成する
     * @param sqlConnection
     * @param tableNameCollection
     * @return
     * @throws Exception
     */
    public Map<String, MmdModel> createMmdModelMap(SqlConnection sqlConnection, Collection<String> tableNameCollection) throws Exception {
        SqlContext sqlContext = sqlConnection.getSqlContext();
        // A TreeMap keeps the result sorted by table name; a name repeated in the collection is
        // fetched again and overwrites its earlier entry.
        Map<String, MmdModel> mmdMap = new TreeMap<String, MmdModel>();
        for (String tableName : tableNameCollection) {
            MmdModel mmdModel = sqlContext.createModelMetaData(sqlConnection, tableName, true);
            mmdMap.put(tableName, mmdModel);
        }
        return mmdMap;
    }

    /**
     * テーブルのMetaDataMapを作成する
     * @param dtsSession
     * @param dataSourceId
     * @param tableNameCollection
     * @return
     * @throws Exception
     */
    public Map<String, MmdModel> createMmdModelMap(
            DtsSession dtsSession, long dataSourceId, Collection<String> tableNameCollection) throws Exception {
        Map<String, MmdModel> mmdMap = null;
        // doCreate is false, so only a factory already registered for this id is found; if none
        // exists the lookup returns null, so the factory must have been created earlier.
        DtsSessionFactory sessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSession, dataSourceId, false);
        try (DtsSession workSession = sessionFactory.createSession(this)) {
            mmdMap = createMmdModelMap(workSession.getConnection(), tableNameCollection);
            for (Map.Entry<String, MmdModel> mapEntry : mmdMap.entrySet()) {
                MmdModel mmdModel = mapEntry.getValue();
                for (int i = 0; i < mmdModel.getFieldCount(); i++) {
                    MmdField mmdField = mmdModel.getField(i);
                    // Display names are resolved through the factory's word manager with the
                    // Japanese locale, whatever the JVM default locale is.
                    ScfMmdServerUtil.setMmdDisplayName(mmdField, sessionFactory.wordManager, Locale.JAPANESE);
                }
            }
        } catch (Exception e) {
            throw e;
        }

        return mmdMap;
    }

    /**
     * SELECT文からMetaDataを作成する
     *
     * ResultSetMetaDataから自動作成。Javaでリテラルカラム（SELECT 'abc' as s）を
     * 指定した場合などリテラルで抽出した情報は設定されないので別途設定する。
     *
     * @param dtsSession
     * @param query
     * @param rsmdSupplement
     */
    public List<MmdField> createMmdFieldList(DtsSession dtsSession, String query, EtcRsmdSupplement rsmdSupplement) throws Exception {
        // A scrollable statement from the session's own dialect context runs the query once, only
        // to read its result-set metadata.
        SqlStatement stmt = dtsSession.getSqlContext().createStatementForScroll(dtsSession.getConnection());
        List<MmdField> mmdFieldList = null;
        try {
            // Only the column metadata is needed, so at most one row is fetched.
            stmt.setMaxRows(1);
            ResultSet rs = stmt.executeQuery(query);
            Map<String, Map<String, MmdField>> mmdFieldMap = null;
            DtsWordManager wordManager = dtsSession.getSessionFactory().wordManager;
            List<String> columnNameList = null;
            // The parser's rsmdSupplement is passed on so literal columns, which the metadata does
            // not describe, can be filled in; display names here use the default locale.
            mmdFieldList = ScfMmdServerUtil.createMmdFieldList(
                    rs.getMetaData(), dtsSession.getSqlContext(), mmdFieldMap,
                    wordManager, rsmdSupplement, Locale.getDefault(), columnNameList);
            rs.close();
        } catch (Exception e) {
            throw e;
        } finally {
            // Closing in finally releases the statement even when the query or metadata step
            // throws.
            stmt.close();
        }

        return mmdFieldList;
    }

    /**
     * テーブルから汎用データ抽出条件を作成する
     * @param dtsSessionMain メインDB接続
     * @param dataSourceId
     * @param tableName
     * @return
     * @throws Exception
     */
    public BsResult createExtractionConditionByTable(
            DtsSession dtsSessionMain, long dataSourceId, String tableName) throws Exception {

        BsLogUtil.debug("dataSourceId=" + dataSourceId + " tableName=" + tableName);

        // Same precondition as above: the factory for dataSourceId must already be registered.
        DtsSessionFactory sessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSessionMain, dataSourceId, false);
        BsResult result = null;
        try (DtsSession workSession = sessionFactory.createSession(this)) {
            SqlContext sqlContext = workSession.getSqlContext();

            // Table metadata is read once and used twice: to build the SELECT and later to derive
            // the ORDER BY choices.
            MmdModel mmdModel = sqlContext.createModelMetaData(
                    workSession.getConnection(), tableName, true);

            // The select model is built from the table's fields and rendered as SQL text in this
            // data source's dialect.
            SqlSelectQuery selectQuery = XdtsSqlConditionUtil.createSelectQuery(sqlContext, mmdModel);

            String query = sqlContext.buildSelectQuery(selectQuery);


            // The generated SQL goes through the same path as user-written SQL, logging to the
            // default logger; an error result is returned as is, without the table-specific
            // additions below.
            result = createExtractionConditionBySql_L2(workSession, query, BsLogUtil.getDefaultLogger());
            if (!result.hasError()) {
                XdtsExtractionCondition extractionCondition = (XdtsExtractionCondition) result.getUserObject();
                extractionCondition.dataSourceId = dataSourceId;
                // The condition built from a single-table query is expected to hold its select as
                // the first entry of selectList.
                XdtsSelect xdtsSelect = BsCollectionUtil.getFirst(extractionCondition.selectList);

                xdtsSelect.orderByList = XdtsExtractionConditionCreator.getInstance().createOrderByList(mmdModel);


                // Each ORDER BY entry is rendered to its string form so it can be offered as a
                // choice.
                List<String> strList = new ArrayList<String>();
                for (XdtsOrderBy xdtsOrderBy : xdtsSelect.orderByList) {
                    strList.add(XdtsSqlConditionUtil.toOrderByString(xdtsOrderBy));
                }

                for (int i = 0; i < xdtsSelect.controlContextList.size(); i++) {
                    XdtsControlContext controlContext = xdtsSelect.controlContextList.get(i);

                    // Every OrderBy control context gets all rendered strings as options and the
                    // first one as its default.
                    if (controlContext.contextType == XdtsConstants.ContextType.OrderBy) {
                        controlContext.optionList = XdtsUtil.createOptionList(strList);
                        controlContext.defaultValue = BsCollectionUtil.getFirst(strList);
                    }
                }

                // For a table named EMP the condition is named "EMP extraction condition".
                extractionCondition.name = tableName + " extraction condition";
            }


        } catch (Exception e) {
            throw e;
        }

        return result;
    }

    /**
     * SELECT文から汎用データ抽出条件を作成する
     * @param dtsSession
     * @param query
     * @return
     * @throws Exception
     */
    public BsResult createExtractionConditionBySql_L2(
            DtsSession dtsSession, String query, BsLogger logger) throws Exception {
        // Validation runs before parsing or executing anything; an invalid statement returns its
        // error result and never reaches the database.
        BsResult result = XdtsUtil.validateSql(query, false);
        if (result.hasError()) {
            return result;
        }

        XdtsSqlParser sqlParser = new XdtsSqlParser();
        // The parser yields the condition skeleton and also collects rsmdSupplement, which the
        // metadata step below needs.
        XdtsExtractionCondition extractionCondition = sqlParser.createExtractionCondition(query);

        // The query is executed against the data source here to obtain real column metadata.
        List<MmdField> mmdFieldList = createMmdFieldList(dtsSession, query, sqlParser.rsmdSupplement);
        for (int i = 0; i < mmdFieldList.size(); i++) {
            MmdField field = mmdFieldList.get(i);

        }

        // The parsed condition is completed with the field metadata; callers read it back through
        // getUserObject.
        XdtsSqlParserUtil.createExtractionCondition(extractionCondition, mmdFieldList, logger);

        result.setUserObject(extractionCondition);

        return result;
    }

    /**
     * SELECT文からModelMetaDataを作成する
     * @param rsmd
     * @param sqlContext
     * @param newTableName MmdModel.tableNameとして設定される名前
     * @return
     * @throws Exception
     */
    public MmdModel createMmdModelForSelect(
            ResultSetMetaData rsmd, SqlContext sqlContext, String newTableName) throws Exception {
        Map<String, Map<String, MmdField>> mmdFieldMap = null;
        DtsWordManager wordManager = null;
        Locale locale = null;
        List<String> columnNameList = null;
        // Unlike createMmdFieldList, no word manager, supplement or locale is given, so the fields
        // come from the result-set metadata alone.
        List<MmdField> mmdFieldList = ScfMmdServerUtil.createMmdFieldList(
                rsmd, sqlContext, mmdFieldMap, wordManager, null, locale, columnNameList);

        MmdModel mmdModel = new MmdModel();
        // The caller's name becomes the model's table name, as the schema object name does in
        // createInsertQuery_L2.
        mmdModel.tableName = newTableName;

        // Fields are added in result-set column order, which later drives the INSERT column order.
        for (int i = 0; i < mmdFieldList.size(); i++) {
            MmdField mmdField = mmdFieldList.get(i);
            mmdModel.addField(mmdField);
        }

        return mmdModel;
    }

    /**
     * 既存テーブルを削除、TRUNCATE、またはレコード削除する
     * @param sqlConn
     * @param tableName
     * @param recreateTable
     * @param truncateTable
     * @param deleteRecord
     * @return テーブルが残っている場合true
     * @throws Exception
     */
    public boolean dropTable(SqlConnection sqlConn, String tableName, boolean recreateTable, boolean truncateTable,
            boolean deleteRecord) throws Exception {
        SqlContext sqlContext = sqlConn.getSqlContext();
        // When the table does not exist, false is returned at once and none of the flags matter.
        boolean existTable = sqlContext.existTable(sqlConn, tableName);

        getLogger().info("existTable=" + existTable);

        boolean doCreateTable = false;
        if (existTable == false) {
            return existTable;
        }

        // The flags are checked in priority order: recreate beats truncate, which beats delete;
        // after a drop false is returned because the table is gone.
        if (recreateTable) {
            getLogger().info(String.format(XdtsWords.getInstance().dropping_table_$, tableName));
            sqlContext.dropTable(sqlConn, tableName);
            return false;
        } else {
            if (truncateTable) {
                getLogger().info(String.format("複写先テーブル '%s' のTRUNCATE中...", tableName));
                int cnt = sqlContext.truncateTable(sqlConn, tableName);
                getLogger().info("件数=" + cnt);
            } else {
                if (deleteRecord) {
                    getLogger().info(String.format("複写先テーブル '%s' のレコードを削除中...", tableName));
                    int cnt = sqlContext.deleteAllRow(sqlConn, tableName);
                    getLogger().info("件数=" + cnt);
                }
            }
        }

        // True means the table still exists: truncated, emptied, or untouched when all three flags
        // are false; for example truncateTable true alone truncates, logs the count and returns
        // true.
        return existTable;
    }


    /**
     * テーブルのSELECT文からINSERT文を作成する
     * @param dtsSession
     * @param schemaObjectCollection
     * @param targetSqlContext
     * @param processCondition
     * @param logger
     * @throws Exception
     */
    public void createInsertQuery(
            DtsSession dtsSession, Collection<XdtsSchemaObject> schemaObjectCollection,
            SqlContext targetSqlContext,
            XdtsProcessCondition processCondition, BsLogger logger) throws Exception {
        dtsSession.getSqlContext();

        // Objects are processed one at a time; an exception stops the loop, leaving files already
        // written for earlier objects in place.
        for (XdtsSchemaObject schemaObject : schemaObjectCollection) {
            createInsertQuery_L2(dtsSession, schemaObject, targetSqlContext, processCondition, logger);
        }
    }


    public void createInsertQuery_L2(
            DtsSession dtsSession, XdtsSchemaObject schemaObject,
            SqlContext targetSqlContext,
            XdtsProcessCondition processCondition, BsLogger logger) throws Exception {
        SqlContext sourceSqlContext = dtsSession.getSqlContext();
        // One file per object in destDirPath, for example object EMP gives EMP.sql.
        File destFile = new File(processCondition.destDirPath, schemaObject.name + ".sql");

        logger.info("destFile=" + destFile.getPath());

        BsFileUtil.makeParent(destFile);
        // The append flag decides whether an existing file is extended or overwritten.
        FileOutputStream os = new FileOutputStream(destFile, processCondition.append);
        OutputStreamWriter writer = new OutputStreamWriter(os, BsConstants.charset.name());

        try {
            // The object name is placed into the SQL exactly as given, without quoting.
            String query = "SELECT * FROM " + schemaObject.name;

            logger.info("query=" + query);

            SqlStatement stmt = dtsSession.getConnection().createStatement();
            SqlResultSet rs = stmt.executeQuery(query);


            // Column metadata comes from the source dialect, with the object name as the model's
            // table name.
            MmdModel mmdModel = XdtsServerUtil.getInstance().createMmdModelForSelect(rs.getMetaData(), sourceSqlContext, schemaObject.name);

            SqlDefinitionCondition definitionCondition = SqlDefinitionCondition.createDefault();

            // Field names returned for the target dialect under the default definition condition
            // are removed, so the INSERT template and the creator see only the remaining columns.
            List<String> removeFieldNameList = XdtsUtil.createRemoveFieldNameList(targetSqlContext, mmdModel, definitionCondition);
            XdtsUtil.removeField(mmdModel, removeFieldNameList, false, getLogger());

            // The template uses prepared-statement style placeholders in the target dialect,
            // joined with the platform line separator.
            String insertBaseQuery = targetSqlContext.createInsertQueryForPrepareStatement(mmdModel, BsRuntimeUtil.lineSeparator, true);
            logger.debug("insertBaseQuery=" + insertBaseQuery);


            // The result set and condition must both be set before taskProcess, which reads the
            // rows and writes INSERT text through the writer.
            XdtsCreateInsertSqlCreator createInsertSqlCreator = new XdtsCreateInsertSqlCreator();
            createInsertSqlCreator.setResultSet(rs);
            createInsertSqlCreator.setCondition(targetSqlContext, insertBaseQuery, mmdModel, processCondition, writer);
            createInsertSqlCreator.taskProcess();
        } catch (Exception e) {
            throw e;
        } finally {
            // Closing the writer also closes the underlying file stream, in both the success and
            // the failure path.
            writer.close();
        }
    }

}
