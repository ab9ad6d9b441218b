/*
 * Builds and runs SELECT queries on the wbs1_recruitment table, optionally joined to wbs1_shop,
 * through one shared DAO instance. createSelectQuery turns each positive id argument and the
 * optional template and judgement conditions into AND-ed WHERE elements, then sets FROM, ORDER BY
 * and the column list. getList renders the query with the session's SQL context and loads
 * entities, and getById narrows getList to one id.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Recruitment;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.module.wbs1.model.WbsTempCondition;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class Wbs1RecruitmentDAO extends OrmAbstractDAO<Wbs1Recruitment> {

	/**
	 * Ordering selectors for createSelectQuery: MODE_default orders by id and MODE_personId by
	 * person_id; any other value adds no ORDER BY.
	 */
	public static final int MODE_default  = 1;
	public static final int MODE_personId = 2;

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final Wbs1RecruitmentDAO instance = new Wbs1RecruitmentDAO();
	}

	private Wbs1RecruitmentDAO() {
		super(new Wbs1Recruitment[0]);
		setTableName("wbs1_recruitment");
	}

	/** インスタンスの取得 */
	public static Wbs1RecruitmentDAO getInstance() {
		return Wbs1RecruitmentDAO.SingletonHolder.instance;
	}

	// SELECT文作成
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, long dataId, long personId,
			WbsTempCondition tempCondition, WbsJudgementCondition judgementCondition) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// IDが指定されている場合
		if (dataId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "id =" + dataId);
			selectQuery.addWhereElement(whereElement);
		}

		// PERSON IDが指定されている場合
		if (personId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(aliasWk + "person_id =" + personId);
			selectQuery.addWhereElement(whereElement);
		}

		// table結合のフラグ
		boolean isJoin = false;
		// テンプレート用の条件
		if (tempCondition != null) {
			SqlConditionParser.getInstance().parseCondition(selectQuery, sqlContext, aliasWk + "occupation",
					tempCondition.occupation);
			if (!BsStringUtil.isEmpty(tempCondition.area) || !BsStringUtil.isEmpty(tempCondition.businessType)) {
				// 地域・業種の情報 を、店舗テーブルと結合して、条件として使用
				isJoin = true;
				SqlConditionParser.getInstance().parseCondition(selectQuery, sqlContext, "shop.area",
						tempCondition.area);
				SqlConditionParser.getInstance().parseCondition(selectQuery, sqlContext, "shop.business_type",
						tempCondition.businessType);
			}
		}

		// 回答状況での絞込み
		Wbs1AnswerDAO.setJudgementCondition(selectQuery, aliasWk, judgementCondition);

		selectQuery.setFromClause(getTableName() + " AS " + alias);
		// table結合が存在
		if (isJoin) {
			selectQuery.setFromClause(selectQuery.getFromClause() + " LEFT JOIN wbs1_shop AS shop ON shop.id = rct.shop_id");
		}
		if (mode == MODE_default) {
			selectQuery.getOrderByList().add(aliasWk + "id");
		} else if (mode == MODE_personId) {
			selectQuery.getOrderByList().add(aliasWk + "person_id");
		}

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		return selectQuery;
	}

	public <T> List<T> getList(DtsSession dtsSession, int mode, long dataId, long personId, WbsTempCondition tempCondition, WbsJudgementCondition judgementCondition) throws Exception {
		// dao使用環境、テーブルのエイリアス
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "rct";

		// SELECT文作成
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, dataId, personId, tempCondition, judgementCondition);

		// SQL文作成
		String query = sqlContext.buildSelectQuery(selectQuery);

		// 一覧取得
		return (List<T>) getEntityList(dtsSession, query);
	}

	/**
	 * ID指定でデータを取得する
	 * @param dataId
	 * @return
	 * @throws Exception
	 */
	public <T> T getById(DtsSession dtsSession, long dataId) throws Exception {
		// Zero or negative ids return null without querying, because createSelectQuery would drop
		// the id filter and match every row.
		if (dataId <= 0) {
			return null;
		}

		// 取得データ件数が一件となるので、結果0件か1件を返す
		int mode     = MODE_default;
		// -1 keeps the person filter off, so only the id condition applies.
		int personId = -1;
		List<T> entityList = getList(dtsSession, mode, dataId, personId, null, null);
		return BsCollectionUtil.getFirst(entityList);
	}

}
