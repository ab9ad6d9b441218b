/*
 * Looks up rows of the wbs1_account table by login ID, person ID or temporary ID through a single
 * shared DAO. createSelectQuery turns the set fields of a WbsTempCondition into AND-joined WHERE
 * elements and takes the ORDER BY column from the Mode enum. getList compiles and runs that query.
 * Each of the three getBy methods fills one condition field, picks the matching Mode and returns
 * the first entity. Each getBy method checks its own argument first, because an unset field simply
 * adds no filter.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1AccountDAO extends OrmAbstractDAO<Wbs1Account> {

    /**
     * モード
     */
    public enum Mode {
        /** ログインID検索用 */
        loginId("login_id"),
        /** 個人ID検索用 */
        personId("person_id"),
        /** 仮ID検索用 */
        temporaryId("person_id"),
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
        /**
         * The holder class is initialised once, on the first getInstance call, so a single DAO
         * exists.
         */
        private static final Wbs1AccountDAO instance = new Wbs1AccountDAO();
    }

    private Wbs1AccountDAO() {
        super(new Wbs1Account[0]);
        setTableName("wbs1_account");
    }

    public static Wbs1AccountDAO getInstance() {
        return Wbs1AccountDAO.SingletonHolder.instance;
    }

    /**
     * SELECT文作成
     * @param sqlContext SQLコンテキスト
     * @param mode モード
     * @param alias テーブルエイリアス
     * @param tempCondition 条件
     * @return SELECT文
     * @throws Exception 例外
     */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode,
            String alias, WbsTempCondition tempCondition) throws Exception {
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);

        // SELECT文作成
        SqlSelectQuery selectQuery = new SqlSelectQuery();

        // where句作成(ログインID)
        if (!BsStringUtil.isEmpty(tempCondition.loginId)) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "login_id"
                    + sqlContext.toCondition_string("=", tempCondition.loginId));
            selectQuery.addWhereElement(whereElement);
        }

        // where句作成(個人ID)
        if (tempCondition.personId > 0) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement
                    .setFormula(aliasWk + "person_id =" + tempCondition.personId);
            selectQuery.addWhereElement(whereElement);
        }
        
        // where句作成(仮ID)
        if (!BsStringUtil.isEmpty(tempCondition.accountTemporaryId)) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "temporary_id"
                    + sqlContext.toCondition_string("=", tempCondition.accountTemporaryId));
            selectQuery.addWhereElement(whereElement);
        }
        
        // where句作成(性別)
        if (tempCondition.sex != null) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "sex_code"
                    + sqlContext.toCondition_string("=", tempCondition.sex.code));
            selectQuery.addWhereElement(whereElement);
        }

        selectQuery.setFromClause(getTableName() + " AS " + alias);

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
     * @param tempCondition 条件
     * @return リスト
     * @throws Exception 例外
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(DtsSession dtsSession, Mode mode,
            WbsTempCondition tempCondition) throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();
        String alias = "a";

        // SELECT文作成
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias,
                tempCondition);
        // クエリにコンパイル
        String query = sqlContext.buildSelectQuery(selectQuery);
        // リスト取得
        return (List<T>) getEntityList(dtsSession, query);
    }

    /**
     * ログインIDで取得
     * @param dtsSession データソースセッション
     * @param loginId ログインID
     * @return アカウント
     * @throws Exception 例外
     */
    public <T> T getByLoginId(DtsSession dtsSession, String loginId)
            throws Exception {
        // An empty login ID would leave the query unfiltered and return the first account in
        // login_id order, so the method returns null instead.
        if (BsStringUtil.isEmpty(loginId)) {
            return null;
        }
        
        WbsTempCondition tempCondition = new WbsTempCondition();
        tempCondition.loginId = loginId;
        
        // リスト取得
        List<T> entityList = getList(dtsSession, Mode.loginId, tempCondition);

        // 先頭を取得
        return BsCollectionUtil.getFirst(entityList);
    }

    /**
     * 個人IDで取得
     * @param dtsSession データソースセッション
     * @param personId 個人ID
     * @return アカウント
     * @throws Exception 例外
     */
    public <T> T getByPersonId(DtsSession dtsSession, long personId)
            throws Exception {
        // Zero and negative IDs would skip the person_id filter and match the whole table, so they
        // return null here.
        if (personId <= 0) {
            return null;
        }
        
        WbsTempCondition tempCondition = new WbsTempCondition();
        tempCondition.personId = personId;
        
        // リスト取得
        List<T> entityList = getList(dtsSession, Mode.personId, tempCondition);

        // 先頭を取得
        return BsCollectionUtil.getFirst(entityList);
    }
    
    /**
     * 仮IDで取得
     * @param dtsSession データソースセッション
     * @param temporaryId 仮ID
     * @return アカウント
     * @throws Exception 例外
     */
    public <T> T getByTemporaryId(DtsSession dtsSession, String temporaryId)
            throws Exception {
        if (BsStringUtil.isEmpty(temporaryId)) {
            return null;
        }
        
        // The new condition holds only the temporary ID, so no other filter takes part in this
        // lookup.
        WbsTempCondition tempCondition = new WbsTempCondition();
        tempCondition.accountTemporaryId = temporaryId;
        
        // リスト取得
        List<T> entityList = getList(dtsSession, Mode.temporaryId, tempCondition);

        // 先頭を取得
        return BsCollectionUtil.getFirst(entityList);
    }
}
