/*
 * Reads the wbs1_coupon_header table through parameterized SELECTs. It can filter by code_1 and,
 * optionally, keep only headers whose validity window contains a given yyyyMMdd day, where a start
 * or end date of 0 counts as unlimited. getList works out today's value when isActive is set and
 * passes 0 otherwise, which turns the window filter off. createSelectQuery builds the conditions
 * and placeholder values, and Wbs1DaoHelper runs the query. getByCode1 looks up a single header. A
 * single lazily created instance is shared.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1CouponHeader;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * [DAO] クーポンヘッダー(wbs1_coupon_header)
 */
public class Wbs1CouponHeaderDAO extends OrmAbstractDAO<Wbs1CouponHeader> {

	/** コード1順 */
	public static final int MODE_default = 1;
	/** 開始日順 */
	public static final int MODE_startDate = 2;

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final Wbs1CouponHeaderDAO instance = new Wbs1CouponHeaderDAO();
	}

	private Wbs1CouponHeaderDAO() {
		super(new Wbs1CouponHeader[0]);
		setTableName("wbs1_coupon_header");
	}

	/** インスタンスの取得 */
	public static Wbs1CouponHeaderDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * SELECT文作成。条件の値は paramList に順に追加する。
	 *
	 * @param today isActiveの場合の基準日(yyyyMMdd)。0以下の場合は期間で絞らない
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, String code1, int today,
			List<Object> paramList) throws Exception {
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// コード1
		if (!BsStringUtil.isEmpty(code1)) {
			// Only a non-empty code adds the condition and its parameter.
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "code_1 = ?", code1, paramList);
		}

		// 有効期間(開始日・終了日が0の場合は期限なし)
		if (today > 0) {
			// Each OR is wrapped in parentheses so it stays inside one AND element. The two calls
			// add the same today value twice, matching the two ? placeholders.
			Wbs1DaoHelper.addCondition(selectQuery, "(" + aliasWk + "start_date <= ? OR " + aliasWk + "start_date = 0)", today, paramList);
			Wbs1DaoHelper.addCondition(selectQuery, "(" + aliasWk + "end_date >= ? OR " + aliasWk + "end_date = 0)", today, paramList);
		}

		selectQuery.setFromClause(getTableName() + " AS " + alias);

		// Any mode other than the two constants gives no ORDER BY.
		if (mode == MODE_default) {
			selectQuery.getOrderByList().add(aliasWk + "code_1");
		} else if (mode == MODE_startDate) {
			selectQuery.getOrderByList().add(aliasWk + "start_date");
			// code_1 orders headers that share a start date.
			selectQuery.getOrderByList().add(aliasWk + "code_1");
		}

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		return selectQuery;
	}

	/**
	 * クーポンヘッダーの一覧
	 *
	 * @param dtsSession セッション
	 * @param mode 並び順(MODE_*)
	 * @param code1 コード1。nullの場合は全件
	 * @param isActive trueの場合は本日が有効期間内のものだけ
	 * @return 一覧
	 * @throws Exception
	 */
	public List<Wbs1CouponHeader> getList(DtsSession dtsSession, int mode, String code1, boolean isActive) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "a";

		// A value of 0 tells createSelectQuery to skip the validity-window conditions.
		int today = 0;
		if (isActive) {
			// LocalDate.now() uses the system default time zone, so the boundary between days
			// follows the server clock.
			LocalDate date = LocalDate.now();
			// This packs the date as yyyyMMdd. For example, month 3 and day 7 add 307 to
			// year×10000. Numeric order then matches calendar order, which makes the <= and >=
			// comparisons with start_date and end_date valid.
			today = date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
		}

		List<Object> paramList = new ArrayList<Object>();
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, code1, today, paramList);
		String query = sqlContext.buildSelectQuery(selectQuery);

		return Wbs1DaoHelper.getEntityList(this, dtsSession, query, paramList);
	}

	/**
	 * コード1で取得
	 *
	 * @return 該当なしの場合null
	 */
	public Wbs1CouponHeader getByCode1(DtsSession dtsSession, String code1) throws Exception {
		// 空の場合は条件なしで全件になるため検索しない
		if (BsStringUtil.isEmpty(code1)) {
			return null;
		}
		// isActive is false, so expired or not-yet-started headers are also found by code.
		List<Wbs1CouponHeader> list = getList(dtsSession, MODE_default, code1, false);
		return BsCollectionUtil.getFirst(list);
	}
}
