/*
 * Reads rows of wbs1_person_basic by person ID through one lazily created shared instance.
 * createSelectQuery builds a query with an optional id filter, ordering by the Mode column and
 * selecting all mapped columns. getList runs it under alias a, always with Mode.id, and getById
 * checks the ID and keeps the first row.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * [DAO] 個人詳細
 */
public class Wbs1PersonBasicDAO extends OrmAbstractDAO<Wbs1PersonBasic> {
    //========================================================================
    // ■クラス

    public enum Mode {
        /**
         * The only ordering offered; its value is the column put into ORDER BY.
         */
        id("id"),
        ;

        private Mode(String orderBy) {
            this.orderBy = orderBy;
        }

        public final String orderBy;
    }

    // コンストラクタ
    private Wbs1PersonBasicDAO() {
        // Sets the name that getTableName returns when createSelectQuery builds the FROM clause.
        super(new Wbs1PersonBasic[0]);
        setTableName("wbs1_person_basic");
    }

    /**
     * Lazy holder: the single instance is built on the first getInstance call, once.
     */
    private static final class SingletonHolder {
        private static final Wbs1PersonBasicDAO instance = new Wbs1PersonBasicDAO();
    }

    public static Wbs1PersonBasicDAO getInstance() {
        return SingletonHolder.instance;
    }

    //========================================================================
    // ■総合

    /** SELECTクエリ */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias
            , long personId) throws Exception {
        // エイリアスあり
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);

        // WHERE句
        SqlSelectQuery selectQuery = new SqlSelectQuery();
        // 条件：個人ID
        if (personId > 0) {
            // A personId of zero or less adds no filter, so the query then covers the whole table;
            // getById stops that case before it gets here.
            SqlWhereElement elem = new SqlWhereElement();
            elem.setLogical_AND();
            elem.setFormula(aliasWk + "id =" + personId);
            selectQuery.addWhereElement(elem);
        }

        // FROM
        selectQuery.setFromClause(getTableName() + " AS " + alias);
        // ORDER BY
        selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
        // SELECT
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

        return selectQuery;
    }

    /**
     * 個人詳細
     * @return List<Wbs1PersonBasic>
     */
    public <T> List<T> getList(
              DtsSession dtsSession
            , long personId
            ) throws Exception {
        // The session supplies the SqlContext, which both renders conditions and turns the query
        // model into SQL text.
        SqlContext sqlContext = dtsSession.getSqlContext();
        String alias = "a";

        // SQL
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, Mode.id, alias
                , personId);
        String query = sqlContext.buildSelectQuery(selectQuery);
        // Unchecked cast; the caller's T decides the element type.
        return (List<T>) getEntityList(dtsSession, query);
    }

    /**
     * ID
     * @param dtsSession
     * @param personId
     * @return
     */
    public <T> T getById(DtsSession dtsSession, long personId) throws Exception {
        // getList with a non-positive ID would return every row rather than none, so null is
        // returned without querying.
        if (personId <= 0) {
            return null;
        }
        List<T> list = getList(dtsSession, personId);
        // Takes the first element of the id-ordered list; what an empty list yields is decided by
        // BsCollectionUtil.getFirst.
        return BsCollectionUtil.getFirst(list);
    }
}
