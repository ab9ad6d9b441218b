/*
 * Reads a person's point header from wbs1_point_header, or makes an unsaved one when none exists,
 * through one lazily created shared instance. createSelectQuery adds an optional person_id filter,
 * the ordering from Mode and all mapped columns, and getList runs it under alias a. getByPersonId
 * keeps the first row. getByPersonIdCreate falls back to a fresh entity that the caller must save
 * itself, as Wbs1PointDetailDAO.addPointDetail does.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1PointHeader;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * [DAO] ポイントヘッダ
 */
public class Wbs1PointHeaderDAO extends OrmAbstractDAO<Wbs1PointHeader> {
    //========================================================================
    // ■クラス

    /** Mode */
    public enum Mode {
        /**
         * The only ordering column offered.
         */
        personId("person_id"),
        ;

        private Mode(String orderBy) {
            this.orderBy = orderBy;
        }

        public final String orderBy;
    }

    // コンストラクタ
    private Wbs1PointHeaderDAO() {
        // This name is what getTableName puts into FROM.
        super(new Wbs1PointHeader[0]);
        setTableName("wbs1_point_header");
    }

    /**
     * Lazy holder: the single instance is built once, on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final Wbs1PointHeaderDAO instance = new Wbs1PointHeaderDAO();
    }

    public static Wbs1PointHeaderDAO getInstance() {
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
            // A personId of zero or less adds no condition and would select every header;
            // getByPersonId returns before that can happen.
            SqlWhereElement elem = new SqlWhereElement();
            elem.setLogical_AND();
            elem.setFormula(aliasWk + "person_id =" + personId);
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
     * ポイントヘッダ
     *
     * @return List<Wbs1PointHeader>
     */
    public <T> List<T> getList(DtsSession dtsSession, Mode mode
            , long personId
            ) throws Exception {
        // The session's SqlContext turns the query model into SQL text.
        SqlContext sqlContext = dtsSession.getSqlContext();
        String alias = "a";

        // SQL
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias
                , personId);
        String query = sqlContext.buildSelectQuery(selectQuery);
        // Unchecked cast; the caller's T sets the element type.
        return (List<T>) getEntityList(dtsSession, query);
    }

    /**
     * 個人IDで取得
     * @param dtsSession
     * @param personId
     * @return
     */
    public <T> T getByPersonId(DtsSession dtsSession, long personId) throws Exception {
        // Non-positive IDs give null without querying.
        if (personId <= 0) {
            return null;
        }
        List<T> list = getList(dtsSession, Mode.personId, personId);
        // If a person has more than one header, the first row returned is used.
        return BsCollectionUtil.getFirst(list);
    }

    /**
     * 個人IDで取得、なければ作成（insertは行わない）
     * @param dtsSession
     * @param personId
     * @return
     */
    public Wbs1PointHeader getByPersonIdCreate(DtsSession dtsSession, long personId) throws Exception {
        // A non-positive personId also comes back null here and so gets a new entity carrying that
        // ID.
        Wbs1PointHeader entity = getByPersonId(dtsSession, personId);
        if (entity == null) {
            // The new header exists only in memory; nothing is inserted, so a caller that changes
            // it must call putEntity.
            entity = new Wbs1PointHeader();
            entity.personId = personId;
        }
        return entity;
    }
}
