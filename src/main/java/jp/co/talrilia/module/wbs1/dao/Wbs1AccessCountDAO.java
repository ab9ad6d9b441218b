/*
 * Reads rows of the wbs1_access_count table through one shared DAO instance. createSelectQuery
 * builds a query model with an optional key_ equality filter, an ORDER BY chosen by mode, and the
 * table's column list. getList compiles that model with the session's SqlContext and maps the rows
 * to entities, and getByKey returns the first of them. The only state kept is the table name set
 * at construction.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1AccessCount;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1AccessCountDAO extends OrmAbstractDAO<Wbs1AccessCount> {

    /**
     * キーで取得するモード
     */
    public static final int MODE_key = 1;

    /**
     * シングルトン実装
     */
    private static final class SingletonHolder {
        /**
         * The JVM initialises this holder class once, on the first getInstance call, so one DAO is
         * created lazily without explicit locking.
         */
        private static final Wbs1AccessCountDAO instance = new Wbs1AccessCountDAO();
    }

    private Wbs1AccessCountDAO() {
        super(new Wbs1AccessCount[0]);
        // getTableName returns this name when createSelectQuery writes the FROM clause.
        setTableName("wbs1_access_count");
    }

    public static Wbs1AccessCountDAO getInstance() {
        return Wbs1AccessCountDAO.SingletonHolder.instance;
    }

    /**
     * SELECT文作成
     * @param sqlContext SQLコンテキスト
     * @param mode モード
     * @param alias テーブルエイリアス
     * @param key キー
     * @return SELECT文
     * @throws Exception 例外
     */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode,
            String alias, String key) throws Exception {
        // aliasWk is glued directly in front of each column name, as in aliasWk + "key_", so it
        // serves as the column prefix.
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);

        // SELECT文作成
        SqlSelectQuery selectQuery = new SqlSelectQuery();

        // where句作成
        if (!BsStringUtil.isEmpty(key)) {
            // A null or empty key adds no WHERE element, so the query then reads every row of the
            // table.
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "key_"
                    + sqlContext.toCondition_string("=", key));
            selectQuery.addWhereElement(whereElement);
        }

        selectQuery.setFromClause(getTableName() + " AS " + alias);

        // order by句作成
        if (mode == MODE_key) {
            selectQuery.getOrderByList().add(aliasWk + "key_");
        }

        // 取得カラム作成
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

        return selectQuery;
    }

    /**
     * リスト取得
     * @param dtsSession データソースセッション
     * @param mode モード
     * @param key キー
     * @return リスト
     * @throws Exception 例外
     */
    public List<Wbs1AccessCount> getList(DtsSession dtsSession, int mode,
            String key) throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();
        // The fixed alias "a" goes both into the FROM clause and into getColumnNameList, so the
        // selected columns and the table alias match.
        String alias = "a";

        // SELECT文作成
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias,
                key);
        // クエリにコンパイル
        String query = sqlContext.buildSelectQuery(selectQuery);
        // リスト取得
        return getEntityList(dtsSession, query);
    }

    /**
     * キーで取得
     * @param dtsSession データソースセッション
     * @param key キー
     * @return Wbs1AccessCount
     * @throws Exception 例外
     */
    public Wbs1AccessCount getByKey(DtsSession dtsSession, String key)
            throws Exception {
        // This check comes before the query because an empty key would drop the WHERE filter, and
        // the method would return the first row in key_ order instead of no match.
        if (BsStringUtil.isEmpty(key)) {
            return null;
        }

        // リスト取得
        List<Wbs1AccessCount> entityList = getList(dtsSession,
                MODE_key, key);

        // 先頭を取得
        return BsCollectionUtil.getFirst(entityList);
    }
}
