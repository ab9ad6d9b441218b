/*
 * Serves remote requests that inspect and process database schemas: each public method reads its
 * input from the request in p_argument, works against a database and puts its result into the
 * response. Most of them look up a session factory for a data source id through
 * XdtsSessionFactoryManager, using the request's own session, then open a separate session from it
 * that try-with-resources closes on return or failure. The list and metadata methods return table
 * names, view names, models or metadata. updateQuery and createCrateTableSql write SQL text to
 * files named in an XdtsProcessCondition, and updateQuery also runs that SQL. createInsertSql
 * hands the object list to XdtsServerUtil, copyToOther and compareSchema open factories from
 * connection profiles to copy rows or compare two schemas, and countSize builds a table of row
 * counts and summed field sizes. The _L2 and _L3 methods split each operation into per-request
 * setup, a loop over the schema objects and the work for one object.
 */
package jp.co.talrilia.module.xdts.rmo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.mmdx.server.MmdxServerUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.model.XsysCompareCondition;
import jp.co.talrilia.module.xdts.server.XdtsCompareTask;
import jp.co.talrilia.module.xdts.server.XdtsRowCopier;
import jp.co.talrilia.module.xdts.server.XdtsServerUtil;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.server.ScfServerLogger;
import jp.co.talrilia.scf.server.ScfServerLoggerManager;
import jp.co.talrilia.sql.SqlExecutor;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContextFactory;
import jp.co.talrilia.sql.context.SqlTableMetadata;

/**
 * Extends RmiAbstractRMO, whose getLogger is used for debug output in getTableMetadataMap; the
 * other operations log through a ScfServerLogger chosen by the request's lhId.
 */
public class XdtsSchemaRMO extends RmiAbstractRMO {

    /**************************************************************************
     * 定数
     **************************************************************************/
    public static final String METHOD_getTableNameList = "getTableNameList";

    public static final String METHOD_getViewNameList = "getViewNameList";

    public static final String METHOD_getMmdModelMap = "getMmdModelMap";

    public static final String METHOD_getXmmdModelMap = "getXmmdModelMap";

    public static final String METHOD_getTableMetadataMap = "getTableMetadataMap";

    public static final String METHOD_updateQuery = "updateQuery";

    public static final String METHOD_createCrateTableSql = "createCrateTableSql";

    public static final String METHOD_createInsertSql = "createInsertSql";

    public static final String METHOD_copyToOther = "copyToOther";

    public static final String METHOD_countSize = "countSize";

    public static final String METHOD_compareSchema = "compareSchema";

    /**
     * Method lists only countSize; getMethodName returns the constant's name, which equals the
     * name of the countSize method.
     */
    public static enum Method implements RmiRemoteMethod {
        countSize;

        public String getMethodName() {
            return name();
        }
    }

    /**************************************************************************
     * 公開メソッド
     **************************************************************************/

    /**
     * テーブル名リストを返す。
     */
    public void getTableNameList(RmiRmoArgument p_argument) throws Exception {
        // The data source id selects which configured database to list; the request's own session
        // is used only to look up the factory for it, and the listing runs on a fresh session.
        long dataSourceId = p_argument.getRequest().getDataAsLong();
        DtsSession sourceSession = p_argument.getDtsSession(this);
        DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(sourceSession,
                dataSourceId, false);

        // The fresh session is closed by try-with-resources even when the listing fails.
        try (DtsSession targetSession = sourceSessionFactory.createSession(this);) {
            SqlContext sqlContext = targetSession.getSqlContext();

            List<String> list = sqlContext.getTableNameList(targetSession.getConnection());
            // 制限
            if (XdtsConstants.LIMIT_tableCount > 0) {
                BsCollectionUtil.setHeadSize(list, XdtsConstants.LIMIT_tableCount);
            }

            p_argument.getRespons().addData(list);
        }
    }

    /**
     * ビュー名リストを返す。
     */
    public void getViewNameList(RmiRmoArgument p_argument) throws Exception {
        long dataSourceId = p_argument.getRequest().getDataAsLong();
        DtsSession sourceSession = p_argument.getDtsSession(this);
        DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(sourceSession,
                dataSourceId, false);

        try (DtsSession targetSession = sourceSessionFactory.createSession(this);) {
            SqlContext sqlContext = targetSession.getSqlContext();

            List<String> list = sqlContext.getViewNameList(targetSession.getConnection());
            // 制限
            if (XdtsConstants.LIMIT_tableCount > 0) {
                BsCollectionUtil.setHeadSize(list, XdtsConstants.LIMIT_tableCount);
            }

            p_argument.getRespons().addData(list);
        }
    }

    /**
     * テーブル別MmdModel
     */
    public void getMmdModelMap(RmiRmoArgument p_argument) throws Exception {
        long dataSourceId = p_argument.getRequest().getDataAsLong();
        @SuppressWarnings("unchecked")
        Collection<String> tableNameCollection = (Collection<String>) p_argument.getRequest().getData();
        DtsSession dtsSession = p_argument.getDtsSession(this);

        // Unlike the neighbouring methods this opens no session of its own; XdtsServerUtil
        // receives the request session and the data source id and builds the map from the
        // requested names.
        Map<String, MmdModel> mmdModelMap = XdtsServerUtil.getInstance().createMmdModelMap(dtsSession, dataSourceId, tableNameCollection);

        p_argument.getRespons().addData(mmdModelMap);
    }

    /**
     * テーブル別XmmdModel
     */
    public void getXmmdModelMap(RmiRmoArgument p_argument) throws Exception {
        long dataSourceId = p_argument.getRequest().getDataAsLong();
        @SuppressWarnings("unchecked")
        Collection<String> tableNameCollection = (Collection<String>) p_argument.getRequest().getData();
        DtsSession sourceSession = p_argument.getDtsSession(this);
        DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(sourceSession,
                dataSourceId, false);

        try (DtsSession targetSession = sourceSessionFactory.createSession(this);) {
            SqlContext sqlContext = targetSession.getSqlContext();
            // A TreeMap sorts the result by table name; a name repeated in the collection is built
            // twice and the later model replaces the earlier one.
            Map<String, MmdxModel> mmdxModelMap = new TreeMap<String, MmdxModel>();
            for (String tableName : tableNameCollection) {
                MmdxModel mmdxModel = MmdxServerUtil.getInstance().createXmmdModel(targetSession.getConnection(), tableName,
                        true, sqlContext);
                // Each model is stamped with the data source id it came from, since
                // createXmmdModel is given only the connection, name and context.
                mmdxModel.dataSourceId = dataSourceId;
                mmdxModelMap.put(tableName, mmdxModel);
            }

            p_argument.getRespons().addData(mmdxModelMap);
        }
    }

    /**
     * テーブル別TableMetadata(内部情報も含む)
     */
    public void getTableMetadataMap(RmiRmoArgument p_argument) throws Exception {
        long dataSourceId = p_argument.getRequest().getDataAsLong();
        @SuppressWarnings("unchecked")
        Collection<String> tableNameCollection = (Collection<String>) p_argument.getRequest().getData();
        DtsSession sourceSession = p_argument.getDtsSession(this);
        DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(sourceSession,
                dataSourceId, false);

        try (DtsSession targetSession = sourceSessionFactory.createSession(this);) {
            SqlContext sqlContext = targetSession.getSqlContext();
            Map<String, SqlTableMetadata> tableMetadataMap = new TreeMap<String, SqlTableMetadata>();

            for (String tableName : tableNameCollection) {
                getLogger().debug("tableName=" + tableName);
                // The caller's name is converted to the database's own form before the lookup, and
                // the converted name becomes the map key, so the keys need not match the caller's
                // spelling. The two debug lines show the name before and after conversion.
                tableName = sqlContext.tableNameToDB(targetSession.getConnection(), tableName);
                getLogger().debug("tableName2=" + tableName);

                SqlTableMetadata tableMetadata = sqlContext.getTableMetadata(targetSession.getConnection(), tableName);
                getLogger().debug("tableMetadata=" + tableMetadata);
                tableMetadataMap.put(tableName, tableMetadata);
            }

            p_argument.getRespons().addData(tableMetadataMap);
        }
    }

    /**
     * 各テーブルでQueryを発行する。
     */
    public void updateQuery(RmiRmoArgument p_argument) throws Exception {
        XdtsProcessCondition condition = (XdtsProcessCondition) p_argument.getRequest().getData();
        // lhId selects the ScfServerLogger that receives progress and error messages for this run.
        String lhId = (String) p_argument.getRequest().getObject("lhId");
        ScfServerLogger logger = ScfServerLoggerManager.getInstance().getLogger(lhId);

        DtsSession sourceSession = p_argument.getDtsSession(this);
        DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(sourceSession,
                condition.dataSourceId, false);

        try (DtsSession dtsSession = sourceSessionFactory.createSession(this);) {
            // Same -1 lending timeout as the other batch operations here; the read-only list
            // methods leave the connection's setting unchanged.
            dtsSession.getConnection().setLendingTimeout(-1);
            // Commit mode decides when work becomes permanent: AUTO turns on auto-commit before
            // any query, TABLE commits after each successful query inside updateQuery_L3, and
            // FINAL commits once below.
            if (condition.commitMode == XdtsConstants.CommitMode.AUTO) {
                dtsSession.getConnection().setAutoCommit(true);
            }
            updateQuery_L2(logger, dtsSession, condition);
            p_argument.getRespons().addData("success");
            // The FINAL commit is reached only if updateQuery_L2 returned normally; an exception
            // skips it and the session is closed without this commit.
            if (condition.commitMode == XdtsConstants.CommitMode.FINAL) {
                dtsSession.commit();
            }
        }
    }

    /**
     * 各テーブルでQueryを発行する。
     */
    protected void updateQuery_L2(ScfServerLogger logger, DtsSession dtsSession, XdtsProcessCondition condition)
            throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();

        // distFile
        File destFile = new File(condition.destFilePath);
        logger.info("destFile=" + destFile.getPath());
        BsFileUtil.makeParent(destFile);

        // errorFile
        File errorFile = new File(condition.errorFilePath);
        logger.info("errorFile=" + errorFile.getPath());
        BsFileUtil.makeParent(errorFile);

        OutputStreamWriter destWriter = null;
        OutputStreamWriter errorWriter = null;
        try {
            // Writers use the shared BsConstants charset and are closed in the finally block,
            // where a close failure is only logged so it cannot replace an earlier exception or
            // stop the second close.
            destWriter = new OutputStreamWriter(new FileOutputStream(destFile, condition.append), BsConstants.charset.name());
            errorWriter = new OutputStreamWriter(new FileOutputStream(errorFile, condition.append), BsConstants.charset
                    .name());

            SqlExecutor executor = new SqlExecutor();
            // The executor's own exception flag mirrors the condition, and updateQuery_L3 checks
            // the same flag again when deciding whether to rethrow.
            executor.iqnoreException = condition.ignoreException;

            for (int i = 0; i < condition.schemaObjectList.size(); i++) {
                XdtsSchemaObject schemaObject = condition.schemaObjectList.get(i);
                // Progress is logged as a one-based position, for example [3/10] for the third of
                // ten objects.
                logger.info("[" + (i + 1) + "/" + condition.schemaObjectList.size() + "] tableName=" + schemaObject.name);

                // A line separator goes between objects but not before the first, so each object's
                // statement is set apart by an empty line in the output file.
                if (i > 0) {
                    destWriter.write(BsRuntimeUtil.lineSeparator);
                }

                updateQuery_L3(logger, dtsSession, condition, schemaObject, destWriter, errorWriter, executor);
            }

        } finally {
            if (destWriter != null) {
                try {
                    destWriter.close();
                } catch (Exception ex) {
                    logger.error(ex);
                }
            }
            if (errorWriter != null) {
                try {
                    errorWriter.close();
                } catch (Exception ex) {
                    logger.error(ex);
                }
            }
        }
    }

    /**
     * 各テーブルでQueryを発行する。
     */
    protected void updateQuery_L3(ScfServerLogger logger, DtsSession dtsSession, XdtsProcessCondition condition,
            XdtsSchemaObject schemaObject, Writer destWriter, Writer errorWriter, SqlExecutor executor) throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();

        String query = null;
        if (schemaObject.schemaObjectType == XdtsConstants.SchemaObjectType.table) {
            // Only the placeholder matching the object's type is replaced, at every occurrence;
            // for example "DELETE FROM ${tableName}" for table EMP becomes "DELETE FROM EMP",
            // while a view object leaves ${tableName} untouched.
            query = condition.query.replace("${tableName}", schemaObject.name);
        } else if (schemaObject.schemaObjectType == XdtsConstants.SchemaObjectType.view) {
            query = condition.query.replace("${viewName}", schemaObject.name);
        }
        logger.info("query=" + query);

        // distFile
        destWriter.write(query);
        destWriter.write(';');
        destWriter.write(BsRuntimeUtil.lineSeparator);

        try {
            // The executor reads statement text from a reader, so the substituted query is wrapped
            // in a StringReader.
            StringReader reader = new StringReader(query);
            executor.execute(dtsSession.getConnection(), sqlContext, reader);
            if (condition.commitMode == XdtsConstants.CommitMode.TABLE) {
                dtsSession.commit();
            }
        } catch (Exception ex) {
            // On failure the full stack trace goes to both the error file and the logger. With
            // ignoreException set, the loop in updateQuery_L2 moves on to the next object;
            // otherwise the exception propagates, the remaining objects are not processed and
            // updateQuery skips its FINAL commit.
            String errMsg = BsLogUtil.toStackTrace(ex);
            errorWriter.append(errMsg);
            logger.error(errMsg);
            if (!condition.ignoreException) {
                throw ex;
            }
        }
    }

    /**
     * テーブル毎にCreateTableのSQLを発行する。
     */
    public void createCrateTableSql(RmiRmoArgument p_argument) throws Exception {
        XdtsProcessCondition condition = (XdtsProcessCondition) p_argument.getRequest().getData();
        String lhId = (String) p_argument.getRequest().getObject("lhId");
        ScfServerLogger logger = ScfServerLoggerManager.getInstance().getLogger(lhId);

        DtsSession sourceSession = p_argument.getDtsSession(this);
        DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(sourceSession,
                condition.dataSourceId, false);

        // The generated statements are only written to the file and never executed; the session is
        // needed only to read table metadata.
        try (DtsSession dtsSession = sourceSessionFactory.createSession(this);) {
            dtsSession.getConnection().setLendingTimeout(-1);
            createCrateTableSql_L2(dtsSession, condition, logger);
            p_argument.getRespons().addData("success");
        }
    }

    /**
     * テーブル毎にCreateTableのSQLを発行する。
     */
    protected void createCrateTableSql_L2(DtsSession dtsSession, XdtsProcessCondition condition, ScfServerLogger logger)
            throws Exception {

        SqlContext sqlContext = dtsSession.getSqlContext();
        // Metadata is read with the connected database's context, but the DDL text comes from the
        // context for condition.databaseProduct, so the output can target a different database
        // product than the source.
        SqlContext targetSqlContext = SqlContextFactory.getSqlContext(condition.databaseProduct);

        File destFile = new File(condition.destFilePath);
        logger.info("destFile=" + destFile.getPath());
        BsFileUtil.makeParent(destFile);

        try (FileOutputStream fileOutputStream = new FileOutputStream(destFile, condition.append);
                OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, BsConstants.charset.name());) {
            for (int i = 0; i < condition.schemaObjectList.size(); i++) {
                // As in updateQuery_L2, a separator precedes every statement but the first; with
                // two tables the file holds the first statement and ';', an empty line, then the
                // second statement and ';'.
                if (i > 0) {
                    writer.write(BsRuntimeUtil.lineSeparator);
                }

                XdtsSchemaObject schemaObject = condition.schemaObjectList.get(i);
                logger.info("tableName=" + schemaObject.name);
                // Each object is read by name as a table, whatever its schemaObjectType.
                MmdModel mmdModel = sqlContext.createModelMetaData(dtsSession.getConnection(), schemaObject.name, true);
                String query = targetSqlContext.createCreateTableQuery(mmdModel, true, condition.definitionCondition);
                writer.write(query);
                writer.write(';');
                writer.write(BsRuntimeUtil.lineSeparator);
            }
        }
    }

    /**
     * テーブル毎にINSERT文を発行する。
     */
    public void createInsertSql(RmiRmoArgument p_argument) throws Exception {
        XdtsProcessCondition condition = (XdtsProcessCondition) p_argument.getRequest().getData();
        String lhId = (String) p_argument.getRequest().getObject("lhId");
        ScfServerLogger logger = ScfServerLoggerManager.getInstance().getLogger(lhId);

        DtsSession sourceSession = p_argument.getDtsSession(this);
        DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(sourceSession,
                condition.dataSourceId, false);

        try (DtsSession dtsSession = sourceSessionFactory.createSession(this);) {
            dtsSession.getConnection().setLendingTimeout(-1);
            // The context for the output database product is passed on, while dtsSession supplies
            // the source connection; XdtsServerUtil does the per-object work with the request's
            // logger.
            SqlContext sqlContext = SqlContextFactory.getSqlContext(condition.databaseProduct);
            XdtsServerUtil.getInstance().createInsertQuery(dtsSession, condition.schemaObjectList, sqlContext, condition, logger);
            p_argument.getRespons().addData("success");
        }
    }

    /**
     * 他サーバにコピーする。
     */
    public void copyToOther(RmiRmoArgument p_argument) throws Exception {
        // Rows go from the data source selected by condition.dataSourceId to a second database
        // opened from condition.profile2.
        XdtsProcessCondition condition = (XdtsProcessCondition) p_argument.getRequest().getData();
        String lhId = (String) p_argument.getRequest().getObject("lhId");
        ScfServerLogger logger = ScfServerLoggerManager.getInstance().getLogger(lhId);

        DtsSession sourceSession = p_argument.getDtsSession(this);

        DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(sourceSession,
                condition.dataSourceId, false);
        // The target factory is created only for this call and closed with this try block, while
        // the source factory comes from the manager and is not closed here; the inner try closes
        // the target session before the outer resources.
        try (DtsSessionFactory targetSessionFactory = XdtsSessionFactoryManager.getInstance().createSessionFactory(condition.profile2);
                DtsSession fromDtsSession = sourceSessionFactory.createSession(this);) {
            try (DtsSession toDtsSession = targetSessionFactory.createSession(this);) {
                fromDtsSession.getConnection().setLendingTimeout(-1);
                toDtsSession.getConnection().setLendingTimeout(-1);

                // XdtsRowCopier receives both connections, the object list and the full condition;
                // this method adds nothing to the response.
                XdtsRowCopier rowCopier = new XdtsRowCopier();
                rowCopier.setLogger(logger);
                rowCopier.copyRow(fromDtsSession.getConnection(), toDtsSession.getConnection(), condition.schemaObjectList,
                        condition);
            }
        }
    }

    /**
     * サイズを返す。
     */
    public void countSize(RmiRmoArgument p_argument) throws Exception {
        // The result is a BsTableModel built from XdtsUtil's size column model, whose rows
        // countSize_L2 fills.
        long dataSourceId = p_argument.getRequest().getDataAsLong();
        @SuppressWarnings("unchecked")
        List<XdtsSchemaObject> schemaObjectList = (List<XdtsSchemaObject>) p_argument.getRequest().getData();

        String lhId = (String) p_argument.getRequest().getObject("lhId");
        ScfServerLogger logger = ScfServerLoggerManager.getInstance().getLogger(lhId);

        DtsSession sourceSession = p_argument.getDtsSession(this);
        DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(sourceSession,
                dataSourceId, false);

        try (DtsSession dtsSession = sourceSessionFactory.createSession(this);) {
            BsTableColumnModel sizeTableColumnModel = XdtsUtil.createSizeTableColumnModel();
            BsTableModel sizeTableModel = new BsTableModel(sizeTableColumnModel);

            // countSize_L2 appends rows to the table created above, using this one session for
            // every object.
            countSize_L2(dtsSession, schemaObjectList, sizeTableModel, logger);

            p_argument.getRespons().addData(sizeTableModel);
        }
    }

    /**
     * 存在するテーブル毎にサイズの行を追加する。
     */
    protected void countSize_L2(DtsSession dtsSession, List<XdtsSchemaObject> schemaObjectList, BsTableModel sizeTableModel,
            ScfServerLogger logger) throws Exception {
        // Names for which existTable is false get no row, so the result can have fewer rows than
        // the input list and rows cannot be matched to the input by position.
        for (int i = 0; i < schemaObjectList.size(); i++) {
            XdtsSchemaObject schemaObject = schemaObjectList.get(i);
            SqlContext sqlContext = dtsSession.getSqlContext();
            if (sqlContext.existTable(dtsSession.getConnection(), schemaObject.name)) {
                List<Object> row = countSize_L3(dtsSession, schemaObject, logger);
                sizeTableModel.addRow(row);
            }
        }
    }

    /**
     * サイズを返す。
     */
    protected List<Object> countSize_L3(DtsSession dtsSession, XdtsSchemaObject schemaObject, ScfServerLogger logger)
            throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();
        List<Object> row = new ArrayList<Object>();

        logger.info("schemaObject=" + schemaObject.name);
        // Each row holds three values in this order: the object name, its row count and the summed
        // declared size of its fields.
        row.add(schemaObject.name);
        long rowCount = sqlContext.getRowCount(dtsSession.getConnection(), schemaObject.name);
        row.add(rowCount);

        MmdModel mmdModel = sqlContext.createModelMetaData(dtsSession.getConnection(), schemaObject.name, true);
        long sizeSum = countSize(mmdModel, logger);
        row.add(sizeSum);

        return row;
    }

    /**
     * サイズを返す。
     */
    protected long countSize(MmdModel mmdModel, ScfServerLogger logger) throws Exception {
        // The size is the sum of declared field sizes, not of stored data; for example VARCHAR
        // with dataSize 100, INTEGER with dataSize 10 and a BLOB column give 110, because the BLOB
        // adds 0.
        long sizeSum = 0;

        for (int i = 0; i < mmdModel.getFieldCount(); i++) {
            // Fields are visited by index from 0 to getFieldCount() - 1, so a model with no fields
            // yields 0.
            MmdField mmdField = mmdModel.getField(i);
            sizeSum += countSize(mmdField, logger);
        }

        return sizeSum;
    }

    /**
     * サイズを返す。
     */
    protected long countSize(MmdField mmdField, ScfServerLogger logger) throws Exception {
        long size = 0;

        // Character, date-time and numeric types contribute their dataSize. Binary, long and LOB
        // or object types only log "error" and contribute 0. Any other type code throws, which
        // ends the whole countSize request with no table returned.
        switch (mmdField.sqlTypeId) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
            size = mmdField.dataSize;
            break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            size = mmdField.dataSize;
            break;
        case Types.BIT:
        case Types.BOOLEAN:
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            size = mmdField.dataSize;
            break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
            logger.info("error");
            break;
        case Types.OTHER:
        case Types.JAVA_OBJECT:
        case Types.DISTINCT:
        case Types.STRUCT:
        case Types.ARRAY:
        case Types.BLOB:
        case Types.CLOB:
        case Types.NCLOB:
        case Types.REF:
            logger.info("error");
            break;
        default:
            throw new Exception("Not suport sqlType=" + mmdField.sqlTypeId);
        }

        return size;
    }

    /**
     * スキーマの比較
     */
    public void compareSchema(RmiRmoArgument p_argument) throws Exception {
        XsysCompareCondition compareCondition = (XsysCompareCondition) p_argument.getRequest().getData();
        String lhId = (String) p_argument.getRequest().getObject("lhId");
        ScfServerLogger logger = ScfServerLoggerManager.getInstance().getLogger(lhId);

        p_argument.getDtsSession(this);

        // Both sessions for the comparison come from factories built from profile1 and profile2,
        // not from this request's data source; each factory is closed by its own try block, the
        // target one first, after both sessions have closed.
        try (DtsSessionFactory sourceSessionFactory = XdtsSessionFactoryManager.getInstance().createSessionFactory(
                compareCondition.profile1)) {
            try (DtsSessionFactory targetSessionFactory = XdtsSessionFactoryManager.getInstance().createSessionFactory(
                    compareCondition.profile2)) {
                try (DtsSession sourceSession = sourceSessionFactory.createSession(this);
                        DtsSession targetSession = targetSessionFactory.createSession(this);) {
                    XdtsCompareTask xdtsCompareTask = new XdtsCompareTask();
                    xdtsCompareTask.setLogger(logger);
                    xdtsCompareTask.setCondition(compareCondition, sourceSession, targetSession);

                    // After taskProcess, the BsResult is followed by the task's tableTable,
                    // viewTable, tableFieldMap and viewFieldMap, added to the response in that
                    // order.
                    BsResult result = xdtsCompareTask.taskProcess();
                    p_argument.getRespons().addData(result);
                    p_argument.getRespons().addData(xdtsCompareTask.tableTable);
                    p_argument.getRespons().addData(xdtsCompareTask.viewTable);
                    p_argument.getRespons().addData(xdtsCompareTask.tableFieldMap);
                    p_argument.getRespons().addData(xdtsCompareTask.viewFieldMap);
                }
            }
        }
    }
}
