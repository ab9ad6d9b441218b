/*
 * Serves two remote methods that run a GROUP BY select against the named datasource, built from an
 * EtcQueryCondition's table, column list, sort order and row limit. groupByList hands the built
 * SQL to a ScfSqlServerTask and lets ScfSqlUtil.generalListNew produce the list response, using an
 * MMD utility that relabels a COUNT column. getGroupByData runs the same kind of query itself and
 * returns only the first column of each row as strings. The Method enum names the callable
 * methods.
 */
package jp.co.talrilia.scf6.rmo;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.EtcRsmdSupplement;
import jp.co.talrilia.etc.model.EtcQueryCondition;
import jp.co.talrilia.etc.sql.ScfMmdUtilImpl;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

public class XdtsSqlUtilRMO extends RmiAbstractRMO {

    /**
     * リモートメソッド列挙型
     */
    public static enum Method implements RmiRemoteMethod {
        groupByList,
        getGroupByData
        ;

        @Override
        public String getMethodName() {
            return name();
        }

    }

    /**
     * SQLユーティリティ用の RMO です
     * @param rmoArg
     * @throws Exception
     */
    public void groupByList(RmiRmoArgument rmoArg) throws Exception {

        // The request data must be an EtcQueryCondition, or this cast throws ClassCastException.
        EtcQueryCondition queryCondition = (EtcQueryCondition) rmoArg.getRequest().getData();

        DtsSessionFactory dtsSessionFactoryWk = DtsSessionFactoryManager.getInstance().getSessionFactory(queryCondition.datasourceName);
        DtsSession dtsSessionWk = dtsSessionFactoryWk.createSession(this);
        try {
            SqlContext sqlContextWk = dtsSessionWk.getSqlContext();

            ScfSqlServerTask sqlServerTask = new ScfSqlServerTask();
            // Set before setupSqlServerTaskField so that field metadata for the result is built
            // through InnerMmdUtlIImpl, which relabels the COUNT column.
            sqlServerTask.setMmdUtlIF(new InnerMmdUtlIImpl());
            ScfSqlUtil.setupSqlServerTaskField(sqlServerTask, rmoArg, dtsSessionWk);

            /** クエリ発行 **/
            SqlSelectQuery selectQuery = SqlUtil.createGroupBySelectQuery(
                    queryCondition.tableName, queryCondition.columNameList, queryCondition.ascending, queryCondition.rowLimit);
            // The abstract query is turned into SQL text by the session's SqlContext, so the
            // syntax follows that datasource.
            sqlServerTask.query = sqlContextWk.buildSelectQuery(selectQuery);

            ScfSqlUtil.generalListNew(sqlServerTask, this);
        } catch (Exception ex) {
            // On failure the session is destroyed before the same exception is rethrown.
            dtsSessionWk.desturuct();
            throw ex;
        }
    }

    /**
     * Keeps the inherited field metadata and only replaces the display label of a column named
     * COUNT, in any letter case, with the localized quantity word.
     */
    class InnerMmdUtlIImpl extends ScfMmdUtilImpl {
        @Override
        public MmdField createMmdField(ResultSetMetaData rsmd,
                SqlContext sqlContext,
                Map<String, Map<String, MmdField>> mmdFieldMap,
                DtsWordManager wordManager,
                EtcRsmdSupplement rsmdSupplement,
                Locale locale,
                String columnNameWk, int columnIndex) throws Exception {
            MmdField mmdField = super.createMmdField(rsmd, sqlContext, mmdFieldMap, wordManager,
                    rsmdSupplement, locale, columnNameWk, columnIndex);

            // COUNTフィールドの表示ラベルを BsWords の quantity とする
            if ("COUNT".equalsIgnoreCase(mmdField.columnName)) {
                mmdField.fieldDisplay.displayValue = BsWords.getInstance().quantity;
            }
            return mmdField;
        }
    }

    /**
     * SQLユーティリティ用の RMO です
     * @param rmoArg
     * @throws Exception
     */
    public void getGroupByData(RmiRmoArgument rmoArg) throws Exception {

        EtcQueryCondition queryCondition = (EtcQueryCondition) rmoArg.getRequest().getData();

        // Try-with-resources closes the session when the method exits, whether it returns normally
        // or throws.
        try (DtsSession dtsSessionWk = DtsSessionFactoryManager.getInstance().createSession(queryCondition.datasourceName, this);) {

            SqlContext sqlContextWk = dtsSessionWk.getSqlContext();

            /** クエリ発行 **/
            SqlSelectQuery selectQuery = SqlUtil.createGroupBySelectQuery(
                    queryCondition.tableName, queryCondition.columNameList, queryCondition.ascending, queryCondition.rowLimit);
            String sql = sqlContextWk.buildSelectQuery(selectQuery);

            getLogger().debug("sql=" + sql);

            SqlStatement stmt = dtsSessionWk.getConnection().createStatement();

            List<String> dataList = new ArrayList<String>();

            try {
                SqlResultSet rs = stmt.executeQuery(sql);
                while (rs.next()) {
                    // Only the first result column is kept; any further columns are ignored, and
                    // values are added in the order the query returns them.
                    dataList.add(rs.getString(1));
                }
                rs.close();
            } catch (Exception ex) {
                throw ex;
            } finally {
                // The statement is closed even when the query or the reading fails; the exception
                // still propagates.
                stmt.close();
            }

            // An empty result still adds a list, just an empty one.
            rmoArg.getRespons().addData(dataList);
        } catch (Exception ex) {
            throw ex;
        }
    }
}
