package jp.co.talrilia.module.wbs1.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * DAO for article tables that share one layout; one instance is kept per table name.
 */
public class Wbs1ArticleDAO extends OrmAbstractDAO<Wbs1Article> {

    /**
     * モード
     */
    public enum Mode {
        /** 主キー順用 */
        id("id"),
        /** 優先順位順用 */
        priority("priority"),
        ;

        /** order by */
        public final String orderBy;

        Mode(String orderBy) {
            this.orderBy = orderBy;
        }
    }

    /**
     * インスタンス格納用マップ
     */
    static Map<String, Wbs1ArticleDAO> instanceMap = new HashMap<String, Wbs1ArticleDAO>();

    private Wbs1ArticleDAO() {
        super(new Wbs1Article[0]);
    }

    /**
     * The first call for a table name creates and caches its instance; later calls return the
     * cached one.
     */
    public static synchronized Wbs1ArticleDAO getInstance(String tableName) {
        Wbs1ArticleDAO instance = instanceMap.get(tableName);
        if (instance == null) {
            instance = new Wbs1ArticleDAO();
            instance.setTableName(tableName);
            instanceMap.put(tableName, instance);
        }
        return instance;
    }

    /**
     * SELECT文作成
     * @param sqlContext SQLコンテキスト
     * @param mode モード
     * @param alias テーブルエイリアス
     * @param id ID
     * @param area 地域ID
     * @param businessType 事業形態
     * @return SELECT文
     * @throws Exception 例外
     */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode,
            String alias, long id, String area, String businessType) throws Exception {
        // A non-positive id adds no id filter.
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);

        // SELECT文作成
        SqlSelectQuery selectQuery = new SqlSelectQuery();

        // where句作成
        if (id > 0) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement.setFormula(aliasWk + "id = " + id);
            selectQuery.addWhereElement(whereElement);
        }

        // where句作成(地域)
        SqlConditionParser.getInstance().parseCondition(selectQuery, sqlContext,
                aliasWk + "area", area);
        // where句作成(事業形態)
        SqlConditionParser.getInstance().parseCondition(selectQuery, sqlContext,
                aliasWk + "business_type", businessType);

        selectQuery.setFromClause(getTableName() + " AS " + alias);

        // order by句作成
        selectQuery.getOrderByList().add(aliasWk + mode.orderBy);

        // No select columns are set here; getList adds them, so other callers must add columns
        // themselves.
        return selectQuery;
    }

    /**
     * リスト取得
     * @param dtsSession データソースセッション
     * @param mode モード
     * @param id ID
     * @param area 地域ID
     * @param businessType 事業形態
     * @return リスト
     * @throws Exception 例外
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(DtsSession dtsSession, Mode mode, long id,
            String area, String businessType) throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();
        String alias = "a";

        // SELECT文作成
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, id, area, businessType);
        // 取得カラム作成
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));
        // クエリにコンパイル
        String query = sqlContext.buildSelectQuery(selectQuery);
        // リスト取得
        return (List<T>) getEntityList(dtsSession, query);
    }

    /**
     * IDで取得
     * @param dtsSession データソースセッション
     * @param id ID
     * @return 記事
     * @throws Exception 例外
     */
    public <T> T getById(DtsSession dtsSession, long id) throws Exception {
        // An id of zero or less names no article (getList would read it as no id filter).
        if (id <= 0) {
            return null;
        }

        // リスト取得
        String area = null;
        // Null area and business type leave only the id filter.
        String businessType = null;
        List<T> entityList = getList(dtsSession, Mode.id, id, area,
                businessType);

        // 先頭を取得
        return BsCollectionUtil.getFirst(entityList);
    }
}
