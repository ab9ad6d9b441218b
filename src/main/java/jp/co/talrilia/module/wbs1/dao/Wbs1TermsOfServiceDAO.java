/*
 * Builds and runs SELECT queries on the wbs1_terms_of_service table through one shared DAO
 * instance. createSelectQuery adds an id filter for a positive id, the FROM clause and the Mode's
 * ordering, but no columns. getList adds the columns, renders the SQL with the session's context
 * and loads entities, and getById returns the first element of that list.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1TermsOfService;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1TermsOfServiceDAO extends OrmAbstractDAO<Wbs1TermsOfService> {
	public enum Mode {
		/**
		 * This is the only ordering choice; createSelectQuery appends its column name after the
		 * alias prefix.
		 */
		id("id");
		;

		public final String orderBy;

		private Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final Wbs1TermsOfServiceDAO instance = new Wbs1TermsOfServiceDAO();
	}

	private Wbs1TermsOfServiceDAO() {
		super(new Wbs1TermsOfService[0]);
		setTableName("wbs1_terms_of_service");
	}

	/** インスタンスの取得 */
	public static Wbs1TermsOfServiceDAO getInstance() {
		return Wbs1TermsOfServiceDAO.SingletonHolder.instance;
	}

	// SELECT文作成
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long id) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// IDが指定されている場合
		if (id > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "id = " + id);
			selectQuery.addWhereElement(whereElement);
		}

		selectQuery.setFromClause(getTableName() + " AS " + alias);
		// Columns are left to the caller; getList adds them before building the SQL.
		selectQuery.getOrderByList().add(aliasWk + mode.orderBy);

		return selectQuery;
	}

	/**
	 * 検索
	 *
	 * @param dtsSession
	 * @param mode
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long id) throws Exception {
		// dao使用環境、テーブルのエイリアス
		SqlContext sqlContext = dtsSession.getSqlContext();
		// The alias tos qualifies the columns in the WHERE, ORDER BY and select list built from
		// it.
		String alias = "tos";

		// SELECT文作成
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, id);
		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		// SQL文作成
		String query = sqlContext.buildSelectQuery(selectQuery);

		// 一覧取得
		return (List<T>) getEntityList(dtsSession, query);
	}

	/**
	 * ID指定で一件取得
	 *
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public <T> T getById(DtsSession dtsSession, long id) throws Exception {
		// IDによる検索は問答無用で一件検索なので、結果0件か1件を返す
		List<T> entityList = getList(dtsSession, Mode.id, id);
		return BsCollectionUtil.getFirst(entityList);
	}

}
