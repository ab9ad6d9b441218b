/*
 * Builds and runs parameterized SELECT statements on the wbs1_attendance table. createSelectQuery
 * turns each positive filter argument into an AND condition and appends its value to paramList, so
 * the values follow the order of the ? placeholders. getList renders that query through the
 * session's SqlContext and passes it, with paramList, to Wbs1DaoHelper.getEntityList. getById,
 * getListByPersonId and getListByPeriod each fix the sort mode and pass -1 for the filters they do
 * not use. All callers share the one instance held in SingletonHolder.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1Attendance;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * [DAO] 出勤・予約(wbs1_attendance)
 */
public class Wbs1AttendanceDAO extends OrmAbstractDAO<Wbs1Attendance> {

	/** ID順 */
	public static final int MODE_default = 1;
	/** 開始日・開始時間順 */
	public static final int MODE_startDate = 2;

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		/**
		 * The JVM initializes the holder class on the first getInstance call, so the instance is
		 * built once, lazily, and without explicit locking.
		 */
		private static final Wbs1AttendanceDAO instance = new Wbs1AttendanceDAO();
	}

	private Wbs1AttendanceDAO() {
		super(new Wbs1Attendance[0]);
		// getTableName returns this name, and createSelectQuery uses it to build the FROM clause.
		setTableName("wbs1_attendance");
	}

	/** インスタンスの取得 */
	public static Wbs1AttendanceDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * SELECT文作成。条件の値は paramList に順に追加する。0以下の値の条件は付けない。
	 *
	 * @param fromYmd 開始日の下限(yyyyMMdd)
	 * @param toYmd 開始日の上限(yyyyMMdd)
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext, int mode, String alias, long dataId, long personId,
			long workspaceId, int fromYmd, int toYmd, List<Object> paramList) throws Exception {
		// aliasWk is put directly in front of each column name. The raw alias is used for the AS
		// clause and for getColumnNameList.
		String aliasWk = SqlUtil.tableAliasToNotNull(alias);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// ID
		if (dataId > 0) {
			// Each addCondition call adds one WHERE element and its value together. Moving a block
			// therefore keeps the placeholders and paramList aligned, but removing only the value
			// would break the binding.
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "id = ?", dataId, paramList);
		}
		// 個人ID
		if (personId > 0) {
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "person_id = ?", personId, paramList);
		}
		// ワークスペースID
		if (workspaceId > 0) {
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "workspace_id = ?", workspaceId, paramList);
		}
		// 期間
		if (fromYmd > 0) {
			// Both date bounds are inclusive, and either one can be left out to get an open-ended
			// range.
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "start_date >= ?", fromYmd, paramList);
		}
		if (toYmd > 0) {
			Wbs1DaoHelper.addCondition(selectQuery, aliasWk + "start_date <= ?", toYmd, paramList);
		}

		selectQuery.setFromClause(getTableName() + " AS " + alias);

		// Any mode other than the two constants produces no ORDER BY.
		if (mode == MODE_default) {
			selectQuery.getOrderByList().add(aliasWk + "id");
		} else if (mode == MODE_startDate) {
			selectQuery.getOrderByList().add(aliasWk + "start_date");
			selectQuery.getOrderByList().add(aliasWk + "start_time");
			// id breaks ties between records with the same start date and time, which keeps the
			// order stable.
			selectQuery.getOrderByList().add(aliasWk + "id");
		}

		selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

		return selectQuery;
	}

	/**
	 * 一覧
	 */
	public List<Wbs1Attendance> getList(DtsSession dtsSession, int mode, long dataId, long personId, long workspaceId,
			int fromYmd, int toYmd) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		String alias = "a";

		List<Object> paramList = new ArrayList<Object>();
		// paramList is filled inside createSelectQuery and must reach getEntityList unchanged.
		SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, dataId, personId, workspaceId, fromYmd,
				toYmd, paramList);
		String query = sqlContext.buildSelectQuery(selectQuery);

		return Wbs1DaoHelper.getEntityList(this, dtsSession, query, paramList);
	}

	/**
	 * ID指定で取得
	 *
	 * @return 該当なしの場合null
	 */
	public Wbs1Attendance getById(DtsSession dtsSession, long dataId) throws Exception {
		// 0以下の場合は条件なしで全件になるため検索しない
		if (dataId <= 0) {
			return null;
		}
		// Passing -1 turns off the person, workspace and date filters, so only the id condition is
		// left.
		List<Wbs1Attendance> list = getList(dtsSession, MODE_default, dataId, -1, -1, -1, -1);
		return BsCollectionUtil.getFirst(list);
	}

	/**
	 * 個人の期間内(開始日)の一覧。開始日・開始時間順
	 */
	public List<Wbs1Attendance> getListByPersonId(DtsSession dtsSession, long personId, long workspaceId, int fromYmd,
			int toYmd) throws Exception {
		// 0以下の場合は全員分になるため検索しない
		if (personId <= 0) {
			return new ArrayList<Wbs1Attendance>();
		}
		// The workspace and date filters still apply, but only when their values are positive.
		return getList(dtsSession, MODE_startDate, -1, personId, workspaceId, fromYmd, toYmd);
	}

	/**
	 * ワークスペースの全員の期間内(開始日)の一覧。開始日・開始時間順
	 */
	public List<Wbs1Attendance> getListByPeriod(DtsSession dtsSession, long workspaceId, int fromYmd, int toYmd)
			throws Exception {
		// There is no guard here. If workspaceId and both dates are 0 or less, the query has no
		// WHERE conditions and returns every row, ordered by start date.
		return getList(dtsSession, MODE_startDate, -1, -1, workspaceId, fromYmd, toYmd);
	}
}
