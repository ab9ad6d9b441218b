/*
 * Fetches address rows of the wbs1_address table for a person through one shared DAO.
 * createSelectQuery adds a person_id filter only for a positive ID, and orders by person_id when
 * mode is MODE_default. getList compiles and runs that query with the alias "a", and getByPersonId
 * returns the first row of the result.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Address;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1AddressDAO extends OrmAbstractDAO<Wbs1Address> {

    /**
     * 通常用モード
     */
    public static final int MODE_default = 1;

    /**
     * シングルトン実装
     */
    private static final class SingletonHolder {
        private static final Wbs1AddressDAO instance = new Wbs1AddressDAO();
    }

    private Wbs1AddressDAO() {
        super(new Wbs1Address[0]);
        setTableName("wbs1_address");
    }

    public static Wbs1AddressDAO getInstance() {
        return Wbs1AddressDAO.SingletonHolder.instance;
    }

    /**
     * SELECT文作成
     * @param sqlContext SQLコンテキスト
     * @param mode モード
     * @param alias テーブルエイリアス
     * @param personId 個人ID
     * @return SELECT文
     * @throws Exception 例外
     */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode,
            String alias, long personId) throws Exception {
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);

        // SELECT文作成
        SqlSelectQuery selectQuery = new SqlSelectQuery();

        // where句作成
        if (personId > 0) {
            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            whereElement
                    .setFormula(aliasWk + "person_id =" + personId);
            selectQuery.addWhereElement(whereElement);
        }

        // The FROM clause uses the raw alias, while column references use the prefix form in
        // aliasWk.
        selectQuery.setFromClause(getTableName() + " AS " + alias);

        // order by句作成
        if (mode == MODE_default) {
            selectQuery.getOrderByList().add(aliasWk + "person_id");
        }

        // 取得カラム作成
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

        return selectQuery;
    }

    /**
     * リスト取得
     * @param dtsSession データソースセッション
     * @param mode モード
     * @param personId 個人ID
     * @return リスト
     * @throws Exception 例外
     */
    public List<Wbs1Address> getList(DtsSession dtsSession, int mode,
            long personId) throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();
        String alias = "a";

        // SELECT文作成
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias,
                personId);
        // クエリにコンパイル
        String query = sqlContext.buildSelectQuery(selectQuery);
        // リスト取得
        return getEntityList(dtsSession, query);
    }

    /**
     * 個人IDで取得
     * @param dtsSession データソースセッション
     * @param personId 個人ID
     * @return アドレス
     * @throws Exception 例外
     */
    public Wbs1Address getByPersonId(DtsSession dtsSession, long personId)
            throws Exception {
        // This guards against the unfiltered query above; without it, a non-positive ID would
        // return the first address of the whole table.
        if (personId <= 0) {
            return null;
        }

        // リスト取得
        List<Wbs1Address> entityList = getList(dtsSession,
                MODE_default, personId);

        // 先頭を取得
        return BsCollectionUtil.getFirst(entityList);
    }
}
