/*
 * Builds and runs SELECT queries against the wbs1_file_resource table and returns matching rows as
 * entities, through one shared instance. createSelectQuery turns each filter that is set into an
 * AND-joined WHERE element, sets FROM with the alias, orders by the column the Mode names and
 * selects every mapped column. getList runs that query under the alias fr. getById and
 * getByFileName3 each set a single filter and keep the first row.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1FileResource;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * [DAO] ファイルリソース
 */
public class Wbs1FileResourceDAO extends OrmAbstractDAO<Wbs1FileResource> {
    //========================================================================
    // ■クラス

    /** Mode */
    public enum Mode {
        /**
         * Each constant carries the column name that createSelectQuery adds to ORDER BY after the
         * alias prefix.
         */
        id("id"),
        fileName1("file_name"),
        fileName3("file_name_3"),
        ;

        private Mode(String orderBy) {
            this.orderBy = orderBy;
        }

        public final String orderBy;
    }

    // コンストラクタ(標準)
    private Wbs1FileResourceDAO() {
        // An empty typed array goes to the base DAO; the table name set next is what getTableName
        // returns when createSelectQuery builds FROM.
        super(new Wbs1FileResource[0]);
        setTableName("wbs1_file_resource");
    }

    /**
     * The holder class is initialized only when getInstance first runs, so the single instance is
     * created lazily and, by JVM class-initialization rules, only once.
     */
    private static final class SingletonHolder {
        private static final Wbs1FileResourceDAO instance = new Wbs1FileResourceDAO();
    }

    /** インスタンス */
    public static Wbs1FileResourceDAO getInstance() {
        return SingletonHolder.instance;
    }

    //========================================================================
    // ■総合

    /** SELECTクエリ */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias
            , long fileId, String fileName1, String fileName3) throws Exception {
        // エイリアスあり
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);

        // WHERE句
        SqlSelectQuery selectQuery = new SqlSelectQuery();
        // 条件：ID
        if (fileId > 0) {
            // A fileId of zero or less adds no ID condition, which is how getByFileName3 turns
            // this filter off with -1. The number is concatenated directly; a long renders only as
            // digits and a sign.
            SqlWhereElement elem = new SqlWhereElement();
            elem.setLogical_AND();
            elem.setFormula(aliasWk + "id =" + fileId);
            selectQuery.addWhereElement(elem);
        }
        // 条件：ファイル名1
        if (!BsStringUtil.isEmpty(fileName1)) {
            SqlWhereElement elem = new SqlWhereElement();
            elem.setLogical_AND();
            // The name goes through sqlContext.toCondition_string with the = operator instead of
            // being concatenated; a null or empty name adds no condition.
            elem.setFormula(aliasWk + "file_name" + sqlContext.toCondition_string("=", fileName1));
            selectQuery.addWhereElement(elem);
        }
        // 条件：ファイル名3
        if (!BsStringUtil.isEmpty(fileName3)) {
            SqlWhereElement elem = new SqlWhereElement();
            elem.setLogical_AND();
            elem.setFormula(aliasWk + "file_name_3" + sqlContext.toCondition_string("=", fileName3));
            selectQuery.addWhereElement(elem);
        }

        // FROM
        selectQuery.setFromClause(getTableName() + " AS " + alias);
        // ORDER BY
        selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
        // SELECT
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

        // When no filter is set the query carries no WHERE elements and spans the table, ordered
        // by the Mode column.
        return selectQuery;
    }

    /**
     * ファイルリソース
     * @return List<Wbs1FileResource>
     * @throws Exception
     */
    public <T> List<T> getList(
              DtsSession dtsSession
            , Mode mode
            , long fileId, String fileName1, String fileName3
            ) throws Exception {

        SqlContext sqlContext = dtsSession.getSqlContext();
        // The same alias names the table in FROM and prefixes the ORDER BY and select columns
        // inside createSelectQuery.
        String alias = "fr";

        // SQL
        SqlSelectQuery selectQuery = createSelectQuery(
                  sqlContext, mode, alias
                , fileId, fileName1, fileName3
            );
        String query = sqlContext.buildSelectQuery(selectQuery);
        // The cast is unchecked: the caller's T sets the element type, and a mismatch shows up
        // only where an element is used.
        return (List<T>) getEntityList(dtsSession, query);
    }

    /**
     * ID
     * @param idFile
     * @return
     */
    public <T> T getById(DtsSession dtsSession, long idFile) throws Exception {
        // A non-positive ID would make createSelectQuery drop the ID filter and match the whole
        // table, so it returns null without querying.
        if (idFile <= 0) {
            return null;
        }
        String fileName1 = null;
        String fileName3 = null;
        List<T> list = getList(dtsSession, Mode.id, idFile, fileName1, fileName3);
        return BsCollectionUtil.getFirst(list);
    }

    /**
     * ファイル名3で取得
     *
     * @param dtsSession
     * @param fileName3
     * @return
     */
    public <T> T getByFileName3(DtsSession dtsSession, String fileName3) throws Exception {
        // An empty name would leave the query with no filter at all, so it returns null instead.
        if (BsStringUtil.isEmpty(fileName3)) {
            return null;
        }
        long fileId = -1;
        String fileName1 = null;
        // fileId -1 switches the ID condition off, so only file_name_3 filters. Rows come ordered
        // by id, so if several share the name, the first in id order is returned.
        List<T> list = getList(dtsSession, Mode.id, fileId, fileName1, fileName3);
        return BsCollectionUtil.getFirst(list);
    }
}
