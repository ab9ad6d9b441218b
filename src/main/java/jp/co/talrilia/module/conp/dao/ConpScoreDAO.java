package jp.co.talrilia.module.conp.dao;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.conp.model.ConpScore;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * DAO for the conp_score table, whose rows are keyed by game and player together.
 */
public class ConpScoreDAO extends OrmAbstractDAO<ConpScore> {
	/**
	 * The ORDER BY list puts scores within one game in their ordinal sequence.
	 */
	public enum Mode {
		/** ゲームID */
		gameId("game_id, ordinal"),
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
		private static final ConpScoreDAO instance = new ConpScoreDAO();
	}

	/**
	 * コンストラクタ.
	 */
	private ConpScoreDAO() {
		// The empty array passes the entity type to the base class at runtime.
		super(new ConpScore[0]);
		setTableName("conp_score");
	}

	/**
	 * インスタンスを取得する。
	 *
	 * @return インスタンス
	 */
	public static ConpScoreDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * SelectQueryクエリを作成する。
	 *
	 * @param sqlContext SQLコンテキスト
	 * @param mode ソートモード
	 * @param alias テーブルエイリアス
	 * @param gameId ゲームID
	 * @return SelectQuery
	 * @throws Exception 全ての例外
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long gameId)
			throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);
		SqlSelectQuery selectQuery = new SqlSelectQuery();

		//-----------------------------
		// where要素を設定する.
		//-----------------------------
		if (gameId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			// and
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "game_id = " + gameId);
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
	 * @param gameId ゲームID
	 * @return リスト
	 * @throws Exception 全ての例外
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long gameId) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		// This alias must match the one given to getColumnNameList.
		String alias = "tos";

		// SelectQuery を作成する.
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, gameId);
		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		// SQL文を作成する。
		String query = sqlContext.buildSelectQuery(selectQuery);

		List<T> entityList = (List<T>) getEntityList(dtsSession, query);

		return entityList;
	}

	/**
	 * リストを取得する。
	 *
	 * @param dtsSession データソースセッション
	 * @param gameId ゲームID
	 * @return リスト
	 * @throws Exception 全ての例外
	 */
	public <T> List<T> getListByGameId(DtsSession dtsSession, long gameId) throws Exception {
		// No getById exists here because the key is the pair of gameId and playerId.
		return getList(dtsSession, Mode.gameId, gameId);
	}
}
