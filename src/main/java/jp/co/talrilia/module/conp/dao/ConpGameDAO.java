package jp.co.talrilia.module.conp.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.conp.model.ConpGame;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * DAO for the conp_game table, used through the single instance from getInstance.
 */
public class ConpGameDAO extends OrmAbstractDAO<ConpGame> {
	/**
	 * Each constant carries the ORDER BY column list; only the first column gets the alias prefix,
	 * so later columns must stay unambiguous in the FROM clause.
	 */
	public enum Mode {
		/** ID */
		id("id"),
		/** トーナメントID */
		tournamentId("tournament_id, id"),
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
		 * Created on first use of the holder class, so the JVM's class initialization makes the
		 * lazy singleton thread-safe without locking.
		 */
		private static final ConpGameDAO instance = new ConpGameDAO();
	}

	/**
	 * コンストラクタ.
	 */
	private ConpGameDAO() {
		// The empty array gives the base class the entity type at runtime, which generics alone
		// cannot supply.
		super(new ConpGame[0]);
		setTableName("conp_game");
	}

	/**
	 * インスタンスを取得する。
	 *
	 * @return インスタンス
	 */
	public static ConpGameDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * SelectQueryクエリを作成する。
	 *
	 * @param sqlContext SQLコンテキスト
	 * @param mode ソートモード
	 * @param alias テーブルエイリアス
	 * @param id ID
	 * @param tournamentId トーナメントID
	 * @return SelectQuery
	 * @throws Exception 全ての例外
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long id, long tournamentId)
			throws Exception {
		// aliasWk is the prefix put before column names, for example "game." for alias "game".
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
		// With both filters positive, the two conditions are joined with AND.
		if (tournamentId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			// and
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "tournament_id = " + tournamentId);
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
	 * @param tournamentId トーナメントID
	 * @return リスト
	 * @throws Exception 全ての例外
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long id, long tournamentId) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		// This alias must match the one given to getColumnNameList so the selected columns and
		// FROM agree.
		String alias = "game";

		// SelectQuery を作成する.
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, id, tournamentId);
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
	 * @param tournamentId トーナメントID
	 * @return リスト
	 * @throws Exception 全ての例外
	 */
	public <T> List<T> getListByTournamentId(DtsSession dtsSession, long tournamentId) throws Exception {
		// An id of -1 disables the id filter so only tournamentId restricts rows; a tournamentId
		// of zero or less returns every game.
		return getList(dtsSession, Mode.tournamentId, -1, tournamentId);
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
		// A non-positive id filters nothing, so the first game by id is returned instead of none.
		List<T> entityList = getList(dtsSession, Mode.id, id, -1);
		// Null or the first entity when the list is empty or not, per the shared utility.
		return BsCollectionUtil.getFirst(entityList);
	}
}
