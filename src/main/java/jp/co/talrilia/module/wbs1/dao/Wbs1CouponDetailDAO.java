/*
 * Queries the wbs1_coupon_detail table with parameterized SELECTs. createSelectQuery adds AND
 * conditions for code_1 and code_2 when they are non-empty and for person_id when it is positive,
 * and records each value in paramList in placeholder order. getList renders the query and runs it
 * through Wbs1DaoHelper. getByCode looks up a single record and requires both codes.
 * getListByPersonId returns one person's records ordered by distribution time. A single lazily
 * created instance serves all callers.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1CouponDetail;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * [DAO] クーポン配布記録(wbs1_coupon_detail)
 */
public class Wbs1CouponDetailDAO extends OrmAbstractDAO<Wbs1CouponDetail> {

	/** コード順 */
	public static final int MODE_default = 1;
	/** 配布日時順 */
	public static final int MODE_distributionDateTime = 2;

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final Wbs1CouponDetailDAO instance = new Wbs1CouponDetailDAO();
	}

	private Wbs1CouponDetailDAO() {
		super(new Wbs1CouponDetail[0]);
		setTableName("wbs1_coupon_detail");
	}

	/** インスタンスの取得 */
	public static Wbs1CouponDetailDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * SELECT文作成。条件の値は paramList に順に追加する。
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, String code1, String code2,
			long personId, List<Object> paramList) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// コード1
		if (!BsStringUtil.isEmpty(code1)) {
			// Emptiness is judged by BsStringUtil.isEmpty, so an empty code adds no condition and
			// no parameter.
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "code_1 = ?", code1, paramList);
		}

		// コード2
		if (!BsStringUtil.isEmpty(code2)) {
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "code_2 = ?", code2, paramList);
		}

		// 個人ID
		if (personId > 0) {
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "person_id = ?", personId, paramList);
		}

		selectQuery.setFromClause(getTableName() + " AS " + alias);

		// The default order is code_1, then code_2.
		if (mode == MODE_default) {
			selectQuery.getOrderByList().add(aliasWk + "code_1");
			selectQuery.getOrderByList().add(aliasWk + "code_2");
		} else if (mode == MODE_distributionDateTime) {
			// Only distribution_date_time is used here, so records with the same timestamp have no
			// defined relative order.
			selectQuery.getOrderByList().add(aliasWk + "distribution_date_time");
		}

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		return selectQuery;
	}

	/**
	 * クーポン配布記録の一覧
	 */
	public List<Wbs1CouponDetail> getList(DtsSession dtsSession, int mode, String code1, String code2, long personId)
			throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "a";

		List<Object> paramList = new ArrayList<Object>();
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, code1, code2, personId, paramList);
		String query = sqlContext.buildSelectQuery(selectQuery);

		return Wbs1DaoHelper.getEntityList(this, dtsSession, query, paramList);
	}

	/**
	 * コード1とコード2で取得
	 *
	 * @return 該当なしの場合null
	 */
	public Wbs1CouponDetail getByCode(DtsSession dtsSession, String code1, String code2) throws Exception {
		// どちらかが空の場合は一意にならないため検索しない
		if (BsStringUtil.isEmpty(code1) || BsStringUtil.isEmpty(code2)) {
			return null;
		}
		// A person id of -1 leaves out the person condition. Both code conditions are present
		// because the guard above rejects empty codes.
		List<Wbs1CouponDetail> list = getList(dtsSession, MODE_default, code1, code2, -1);
		return BsCollectionUtil.getFirst(list);
	}

	/**
	 * 個人が取得したクーポンの一覧(配布日時順)
	 */
	public List<Wbs1CouponDetail> getListByPersonId(DtsSession dtsSession, long personId) throws Exception {
		// 0以下の場合は条件なしで全件になるため検索しない
		if (personId <= 0) {
			return new ArrayList<Wbs1CouponDetail>();
		}
		// Passing null for both codes leaves out the code conditions, so only person_id filters
		// the rows.
		return getList(dtsSession, MODE_distributionDateTime, null, null, personId);
	}
}
