/*
 * Reads rows of wbs1_personal_identification, filtered by a WbsTempCondition that carries a person
 * ID and a judgement status. createSelectQuery adds an optional person_id equality and, depending
 * on the status, a null or not-null test on judgement_datetime, then sets FROM, ORDER BY from Mode
 * and the column list. getList runs it under alias a, and getByPersonId returns the first match.
 * One instance is shared through a lazy holder.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonalIdentification;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * [DAO] 個人認証
 */
public class Wbs1PersonalIdentificationDAO extends OrmAbstractDAO<Wbs1PersonalIdentification> {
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

    // コンストラクタ(標準)
    private Wbs1PersonalIdentificationDAO() {
        // This name is what getTableName puts into the FROM clause.
        super(new Wbs1PersonalIdentification[0]);
        setTableName("wbs1_personal_identification");
    }

    /**
     * Lazy holder: the single instance is created once, on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final Wbs1PersonalIdentificationDAO instance = new Wbs1PersonalIdentificationDAO();
    }

    /** インスタンス */
    public static Wbs1PersonalIdentificationDAO getInstance() {
        return SingletonHolder.instance;
    }

    //========================================================================
    // ■総合

    /** SELECTクエリ */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias
            , WbsTempCondition tempCondition) throws Exception {
        // エイリアスあり
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);

        // WHERE句
        SqlSelectQuery selectQuery = new SqlSelectQuery();
        // 個人ID
        if (tempCondition.personId > 0) {
            // tempCondition must not be null, since its fields are read directly. A personId of
            // zero or less leaves person_id unfiltered.
            SqlWhereElement elem = new SqlWhereElement();
            elem.setLogical_AND();
            elem.setFormula(aliasWk + "person_id =" + tempCondition.personId);
            selectQuery.addWhereElement(elem);
        }
        // 項目の判定ステータス
        if (tempCondition.judgementStatusId == BsConstants.Existence.False.value) {
            // judgementStatusId leads to one of three outcomes. Equal to Existence.False keeps
            // rows whose judgement_datetime is null, equal to Existence.True keeps rows where it
            // is set, and any other value adds no judgement filter.
            SqlWhereElement elem = new SqlWhereElement();
            elem.setLogical_AND();
            elem.setFormula(aliasWk + "judgement_datetime Is null");
            selectQuery.addWhereElement(elem);
        } else if (tempCondition.judgementStatusId == BsConstants.Existence.True.value) {
            SqlWhereElement elem = new SqlWhereElement();
            elem.setLogical_AND();
            elem.setFormula(aliasWk + "judgement_datetime Is Not null");
            selectQuery.addWhereElement(elem);
        }

        // FROM
        StringBuilder fromClause = new StringBuilder();
        // FROM names only this table with its alias; the builder holds that single fragment.
        fromClause.append(getTableName() + " AS " + alias);
        selectQuery.setFromClause(fromClause.toString());
        // ORDER BY
        selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
        // SELECT
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

        return selectQuery;
    }

    /**
     * 個人認証
     * @return List<Wbs1PersonalIdentification>
     * @throws Exception
     */
    public <T> List<T> getList(
              DtsSession dtsSession
            , Mode mode
            , WbsTempCondition tempCondition
            ) throws Exception {

        // The session's SqlContext renders the query model into SQL text.
        SqlContext sqlContext = dtsSession.getSqlContext();
        String alias = "a";

        // SQL
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, tempCondition);
        String query = sqlContext.buildSelectQuery(selectQuery);
        // Unchecked cast; T is chosen by the caller.
        return (List<T>) getEntityList(dtsSession, query);
    }


    /**
     * 個人IDで取得
     * @param dtsSession
     * @param tempCondition
     * @return
     */
    public <T> T getByPersonId(DtsSession dtsSession, WbsTempCondition tempCondition) throws Exception {
        // Returns null for non-positive IDs so the query never runs without the person filter. The
        // judgement status in the same condition still applies, so a person who has a row can
        // still get null if the status filter excludes it.
        if (tempCondition.personId <= 0) {
            return null;
        }
        List<T> list = getList(dtsSession, Mode.personId, tempCondition);
        // Rows are ordered by person_id, so when one person has several rows, the first one the
        // query returns is used.
        return BsCollectionUtil.getFirst(list);
    }
}
