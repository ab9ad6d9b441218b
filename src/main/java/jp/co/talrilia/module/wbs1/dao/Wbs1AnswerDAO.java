/*
 * Queries the wbs1_answer table by person and question set, optionally narrowed by judgement
 * status and by the sex recorded on the person's account. createSelectQuery turns the
 * WbsTempCondition fields into AND-joined WHERE elements and passes the status filter to
 * setJudgementCondition. It joins the account table only when a sex filter is present. getList
 * compiles and runs the query, and getByPersonId returns its first entity. setJudgementCondition
 * is public and static and takes the query and prefix as arguments, so it works without a DAO
 * instance.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Answer;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1AnswerDAO extends OrmAbstractDAO<Wbs1Answer> {

    /**
     * モード
     */
    public enum Mode {
        /** 個人ID */
        personId("person_id"),
        /** 質問セットID */
        question_set_id("question_set_id"),
        ;

        /** order by */
        public final String orderBy;

        private Mode(String orderBy) {
            this.orderBy = orderBy;
        }
    }

    /**
     * シングルトン実装
     */
    private static final class SingletonHolder {
        private static final Wbs1AnswerDAO instance = new Wbs1AnswerDAO();
    }

    private Wbs1AnswerDAO() {
        super(new Wbs1Answer[0]);
        setTableName("wbs1_answer");
    }

    public static Wbs1AnswerDAO getInstance() {
        return Wbs1AnswerDAO.SingletonHolder.instance;
    }

    /**
     * SELECT文作成
     * @param sqlContext SQLコンテキスト
     * @param mode モード
     * @param alias テーブルエイリアス
     * @param tmpCondition 条件
     * @param judgementCondition 判定
     * @return SELECT文
     * @throws Exception 例外
     */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode,
            String alias, WbsTempCondition tmpCondition,
            WbsJudgementCondition judgementCondition) throws Exception {
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);
        // Both IDs are read once here; zero or negative means the matching filter is skipped.
        long personId = tmpCondition.personId;
        long questionSetId = tmpCondition.questionSetId;

        // SELECT文作成
        SqlSelectQuery selectQuery = new SqlSelectQuery();

        // where句作成(個人ID)
        if (personId > 0) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "person_id =" + personId);
            selectQuery.addWhereElement(whereElement);
        }

        // where句作成(セットID)
        if (questionSetId > 0) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "question_set_id =" + questionSetId);
            selectQuery.addWhereElement(whereElement);
        }

        // 判定状況ID
        setJudgementCondition(selectQuery, aliasWk, judgementCondition);
        
        // where句作成(性別)
        if (tmpCondition.sex != null) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            // This refers to the alias ac, which exists only because of the LEFT JOIN added below
            // under the same sex != null test. The two checks must stay together, or the query
            // names a table that is not in the FROM clause.
            whereElement.setFormula("ac.sex_code"
                    + sqlContext.toCondition_string("=", tmpCondition.sex.code));
            selectQuery.addWhereElement(whereElement);
        }
        
        // The FROM clause is built in pieces so the join can be appended after the base table.
        StringBuilder fromClause = new StringBuilder();
        fromClause.append(getTableName() + " AS " + alias);
        
        // 性別で絞る場合にJOIN
        if (tmpCondition.sex != null) {
            // The join matches accounts to answers on person_id, and the account table name comes
            // from the Wbs1AccountDAO singleton rather than a literal.
            fromClause.append(" LEFT JOIN " + Wbs1AccountDAO.getInstance().getTableName() + " AS ac ON ac.person_id = " + aliasWk + "person_id");
        }
        
        selectQuery.setFromClause(fromClause.toString());

        // order by句作成
        selectQuery.getOrderByList().add(aliasWk + mode.orderBy);

        // 取得カラム作成
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

        return selectQuery;
    }

    /**
     * リスト取得
     * @param dtsSession データソースセッション
     * @param mode モード
     * @param tmpCondition 条件
     * @param judgementCondition 判定
     * @return リスト
     * @throws Exception 例外
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(DtsSession dtsSession, Mode mode,
            WbsTempCondition tmpCondition, WbsJudgementCondition judgementCondition)
            throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();
        String alias = "a";

        // SELECT文作成
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias,
                tmpCondition, judgementCondition);
        // クエリにコンパイル
        String query = sqlContext.buildSelectQuery(selectQuery);
        // リスト取得
        return (List<T>) getEntityList(dtsSession, query);
    }

    /**
     * 個人IDで取得
     * @param dtsSession データソースセッション
     * @param tmpCondition 条件
     * @param judgementCondition 判定
     * @return 回答
     * @throws Exception 例外
     */
    public <T> T getByPersonId(DtsSession dtsSession,
            WbsTempCondition tmpCondition, WbsJudgementCondition judgementCondition)
            throws Exception {
        // Only personId is checked here; questionSetId, sex and judgementCondition from the
        // arguments still narrow the query.
        long personId = tmpCondition.personId;
        if (personId <= 0) {
            return null;
        }

        // リスト取得
        List<T> entityList = getList(dtsSession, Mode.personId, tmpCondition,
                judgementCondition);

        // 先頭を取得
        return BsCollectionUtil.getFirst(entityList);
    }
    
    /**
     * パラメータ[judgementCondition]の条件設定
     * @param selectQuery SQL
     * @param aliasWk テーブルエイリアス
     * @param judgementCondition 条件
     * @throws Exception 例外
     */
    public static void setJudgementCondition(SqlSelectQuery selectQuery, String aliasWk, WbsJudgementCondition judgementCondition) throws Exception {
        // A null condition means no status filter, not an empty result.
        if (judgementCondition == null){
            return;
        }
        
        // judgementStatusId is split as one CSV row of status IDs.
        List<String> judgementStatusIdList = BsCsvUtil
                .parseCsvRow(judgementCondition.judgementStatusId, true);
        // where句作成(判定状況ID)
        StringBuilder sb = new StringBuilder();
        for (String judgementStatusId : judgementStatusIdList) {
            // The builder is empty only before the first term, so OR is placed between terms and
            // never in front of them.
            if (!BsStringUtil.isEmpty(sb)) {
                sb.append(" OR ");
            }
            // Each entry is trimmed and parsed as a long, so a non-numeric entry throws
            // NumberFormatException. For example, "1, 3" becomes two equality terms, one for 1 and
            // one for 3, joined by OR.
            sb.append(aliasWk + "judgement_status_id = "
                    + Long.parseLong(judgementStatusId.trim()));
        }
        if (!BsStringUtil.isEmpty(sb)) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            // The parentheses keep the OR chain as a single term beside the other AND elements;
            // without them, x OR y AND z would bind as x OR (y AND z).
            whereElement.setFormula("(" + sb + ")");
            selectQuery.addWhereElement(whereElement);
        }
    }
}
