/*
 * Builds and runs SELECT queries on the wbs1_shop table through one shared DAO instance.
 * createSelectQuery collects AND-ed WHERE elements for id, area, business type, judgement
 * condition and owner, then sets FROM and the Mode's ordering but adds no columns. getList adds
 * the column list itself, then renders, logs and runs the query, and getById wraps getList for a
 * single id.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Shop;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1ShopDAO extends OrmAbstractDAO<Wbs1Shop> {
	public enum Mode {
		id("id"),
		priority("priority");

		public final String orderBy;

		private Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final Wbs1ShopDAO instance = new Wbs1ShopDAO();
	}

	private Wbs1ShopDAO() {
		super(new Wbs1Shop[0]);
		setTableName("wbs1_shop");
	}

	/** インスタンスの取得 */
	public static Wbs1ShopDAO getInstance() {
		return Wbs1ShopDAO.SingletonHolder.instance;
	}

	// SELECT文作成
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias, long id, String area,
			String businessType, WbsJudgementCondition judgementCondition, long ownerPersonId) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// IDが指定されている場合
		if (id > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "id = " + id);
			selectQuery.addWhereElement(whereElement);
		}

		// Area and business type go to the shared condition parser as raw strings; getById passes
		// null for both.
		SqlConditionParser.getInstance().parseCondition(selectQuery, sqlContext, aliasWk + "area", area);
		SqlConditionParser.getInstance().parseCondition(selectQuery, sqlContext, aliasWk + "business_type", businessType);

		// 回答状況での絞込み
		Wbs1AnswerDAO.setJudgementCondition(selectQuery, aliasWk, judgementCondition);

		// An ownerPersonId of zero or less adds no owner filter, so shops of all owners match.
		if (ownerPersonId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "owner_person_id = " + ownerPersonId);
			selectQuery.addWhereElement(whereElement);
		}

		// No select columns are added here, so a caller that uses createSelectQuery directly must
		// add them, as getList does, before building the SQL.
		selectQuery.setFromClause(getTableName() + " AS " + alias);
		selectQuery.getOrderByList().add(aliasWk + mode.orderBy);

		return selectQuery;
	}

	/**
	 * 検索結果を、インスタンスリストとして取得する
	 * @param dtsSession
	 * @param mode
	 * @param id
	 * @param area
	 * @param businessType
	 * @param judgementCondition
	 * @param ownerPersonId
	 * @return
	 * @throws Exception
	 */
	public <T> List<T> getList(DtsSession dtsSession, Mode mode, long id, String area, String businessType, WbsJudgementCondition judgementCondition,
			long ownerPersonId) throws Exception {
		// dao使用環境、テーブルのエイリアス
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "a";

		// SELECT文作成
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, id, area, businessType, judgementCondition, ownerPersonId);
		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		// SQL文作成
		String query = sqlContext.buildSelectQuery(selectQuery);
		// The rendered SQL text is written to this DAO's debug log on every call.
		getLogger().debug("query=" + query);

		// 一覧取得
		return (List<T>) getEntityList(dtsSession, query);
	}

	/**
	 * IDによる検索
	 * @param dtsSession
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public <T> T getById(DtsSession dtsSession, long id) throws Exception {
		// Zero or negative ids return null without querying, since the id filter would be skipped
		// and every shop would match.
		if (id <= 0) {
			return null;
		}

		// 本メソッドの呼び出し結果は、必ずせ0件か1件になるので、結果0件か1件を返す
		String area         = null;
		String businessType = null;
		long   ownerPersonId = -1;
		// Mode.id and the null or -1 arguments leave only the id filter; getFirst then takes the
		// first element of the resulting list.
		List<T> entityList = getList(dtsSession, Mode.id, id, area, businessType, null, ownerPersonId);
		return BsCollectionUtil.getFirst(entityList);
	}
}
