/*
 * Builds and runs SELECT queries on the task data through the view derived from the xdts_task
 * table, returning tasks filtered by any mix of task id, timer id and profile id. getInstance
 * hands out one instance created through a holder class. getTaskListByTimerId and getTask both
 * delegate to getTaskList and differ only in which filter they pass. Each query is assembled as a
 * SqlSelectQuery, turned into text by the session's SqlContext, and run by the inherited
 * getEntityList.
 */
package jp.co.talrilia.module.xdts.dao;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xdts.model.XdtsTask;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/** 処理情報を扱うクラス */
@SuppressWarnings("serial")
public class XdtsTaskDAO extends OrmAbstractDAO<XdtsTask> {

	//================================================================================
	// SingletonHolder
	//================================================================================

	private static final class SingletonHolder {
		/**
		 * The JVM initializes this holder class on the first getInstance call, so the single
		 * instance is created lazily and only once.
		 */
		private static final XdtsTaskDAO instance = new XdtsTaskDAO();
	}

	//================================================================================
	// Constructor
	//================================================================================

	/** コンストラクタ */
	private XdtsTaskDAO() {
		super(new XdtsTask[0]);
		setTableName("xdts_task");
		// This must follow setTableName because it reads tableName, giving the view name
		// xdts_task__v1.
		setViewName(tableName + "__v1");
	}

	//================================================================================
	// Static Method
	//================================================================================

	/** 自クラスのインスタンスを返す。 */
	public static XdtsTaskDAO getInstance() {
		return SingletonHolder.instance;
	}

	//================================================================================
	// Accessor Method
	//================================================================================

	/**
	 * 条件に一致する情報をすべて取得する。
	 *
	 */
	public List<XdtsTask> getTaskList(DtsSession dtsSession, Long taskId, Long timerId,
			Integer profileId) throws Exception {

		// SQLコンテキスト
		SqlContext sqlContext = dtsSession.getSqlContext();

		SqlSelectQuery query = new SqlSelectQuery();
		query.getSelectColumnList().addAll(getColumnNameList(null));
		// The view is aliased with the table name, as in "xdts_task__v1 AS xdts_task".
		query.setFromClause(viewName + " AS " + tableName);

		// Each non-null filter adds one AND condition with the number written straight into the
		// SQL. When all three filters are null, no WHERE element is added and every row of the
		// view is returned.
		if (taskId != null) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("id = " + taskId);
			query.addWhereElement(whereElement);
		}

		if (timerId != null) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("timer_id = " + timerId);
			query.addWhereElement(whereElement);
		}

		if (profileId != null) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("profile_id = " + profileId);
			query.addWhereElement(whereElement);
		}

		// Rows come back grouped by timer and, within a timer, in execution order.
		query.getOrderByList().add("timer_id");
		query.getOrderByList().add("execute_order");

		String queryString = sqlContext.buildSelectQuery(query);

		// SELECT実行
		return getEntityList(dtsSession, queryString);
	}

	/**
	 * タイマーIDに一致する情報をすべて取得する。
	 *
	 */
	public List<XdtsTask> getTaskListByTimerId(DtsSession dtsSession, long timerId)
			throws Exception {

		return getTaskList(dtsSession, null, timerId, null);
	}

	/**
	 * タスクIDに一致する情報を取得する。
	 *
	 */
	public XdtsTask getTask(DtsSession dtsSession, long taskId) throws Exception {

		XdtsTask entity = null;

		// When several rows match, only the first in timer_id, execute_order order is kept, and
		// null is returned when there is no match.
		List<XdtsTask> entityList = getTaskList(dtsSession, taskId, null, null);
		if (entityList.size() > 0) {
			entity = entityList.get(0);
		}

		return entity;
	}

}
