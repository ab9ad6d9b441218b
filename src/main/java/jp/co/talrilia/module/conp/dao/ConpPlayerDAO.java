package jp.co.talrilia.module.conp.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.conp.model.ConpPlayer;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * DAO for the conp_player table, used through the single instance from getInstance.
 */
public class ConpPlayerDAO extends OrmAbstractDAO<ConpPlayer> {
	public enum Mode {
		/** ID */
		id("id"),
		;

		/** order by */
		public final String orderBy;

		/**
		 * @param orderBy order by句
		 */
		private Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	/**
	 * SingletonHolder.
	 */
	private static final class SingletonHolder {
		/**
		 * Lazy singleton built by JVM class initialization, so no locking is needed.
		 */
		private static final ConpPlayerDAO instance = new ConpPlayerDAO();
	}

	/**
	 * コンストラクタ.
	 */
	private ConpPlayerDAO() {
		// The empty array passes the entity type to the base class at runtime.
		super(new ConpPlayer[0]);
		setTableName("conp_player");
	}

	/**
	 * インスタンスを取得する。
	 *
	 * @return インスタンス
	 */
	public static ConpPlayerDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * SelectQueryクエリを作成する。
	 *
	 * @param sqlContext SQLコンテキスト
	 * @param mode ソートモード
	 * @param alias テーブルエイリアス
	 * @param id ID
	 * @return SelectQuery
	 * @throws Exception 全ての例外
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long id)
			throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		SqlSelectQuery selectQuery = new SqlSelectQuery();

		//-----------------------------
		// where要素を設定する.
		//-----------------------------
		if (id > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			// and
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "id = " + id);
			selectQuery.addWhereElement(whereElement);
		}

		//-----------------------------
		// from要素を設定する.
		//-----------------------------
		selectQuery.setFromClause(getTableName() + " AS " + alias);

		//-----------------------------
		// orderby要素を設定する.
		//-----------------------------
		selectQuery.getOrderByList().add(aliasWk + mode.orderBy);

		return selectQuery;
	}

	/**
	 * リストを取得する。
	 *
	 * @param dtsSession データソースセッション
	 * @param mode ソートモード
	 * @param id ID
	 * @return リスト
	 * @throws Exception 全ての例外
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long id) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		// The same alias must feed both getColumnNameList and createSelectQuery.
		String alias = "tos";

		// SelectQuery を作成する.
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, id);
		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		// SQL文を作成する。
		String query = sqlContext.buildSelectQuery(selectQuery);

		List<T> entityList = (List<T>) getEntityList(dtsSession, query);

		return entityList;
	}

	/**
	 * IDでエンティティを取得する。
	 *
	 * @param dtsSession データソースセッション
	 * @param id ID
	 * @return エンティティ
	 * @throws Exception 全ての例外
	 */
	public <T> T getById(DtsSession dtsSession, long id) throws Exception {
		// A non-positive id matches every row, so this then returns the lowest-id player rather
		// than nothing.
		List<T> entityList = getList(dtsSession, Mode.id, id);
		return BsCollectionUtil.getFirst(entityList);
	}
}
