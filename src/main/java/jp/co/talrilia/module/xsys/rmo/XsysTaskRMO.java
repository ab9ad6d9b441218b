/*
 * Serves remote calls on task records: save, fetch by id, delete and list. Save, get and delete go
 * straight to XsysTaskDAO on the argument's DTS session and send the entity back. Unlike the job
 * handler, nothing here touches a scheduler. The list call builds a select over the task table
 * from the hook methods, passing the client's XfilAnalysisCondition to each, then hands the built
 * query to ScfSqlUtil for the response.
 */
package jp.co.talrilia.module.xsys.rmo;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.dao.XsysTaskDAO;
import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * ObjectのRMO(サーバ側の処理)クラス
 */
public class XsysTaskRMO extends RmiAbstractRMO {

	/**
	 * Taskに対する操作
	 */
	public static enum Method implements RmiRemoteMethod {
		/** 登録・更新 */
		put,
		/** データ取得 */
		get,
		/** 削除 */
		delete,
		/** データ取得 */
		list,
		;

		/**
		 * {@inheritDoc}
		 */
		public String getMethodName() {
			return name();
		}
	}

	/**
	 * 登録・更新
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void put(RmiRmoArgument rmoArg) throws Exception {
		XsysTask xsysTask = (XsysTask)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// putEntity runs before the response is filled, so the client gets the object after the
		// DAO has handled it. If the DAO throws, nothing is added to the response.
		XsysTaskDAO.getInstance().putEntity(dtsSession, xsysTask);
		rmoArg.getRespons().addData(xsysTask);
	}
	
	/**
	 * データ取得
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void get(RmiRmoArgument rmoArg) throws Exception {
		long entityId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XsysTask task = (XsysTask)XsysTaskDAO.getInstance().getById(dtsSession, entityId, true);
		rmoArg.getRespons().addData(task);
	}
	
	/**
	 * 削除
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void delete(RmiRmoArgument rmoArg) throws Exception {
		long entityId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The response is the deleted task, or null when no task has the id or the delete affected
		// no rows.
		XsysTask task = (XsysTask)XsysTaskDAO.getInstance().getById(dtsSession, entityId, true);
		if(task != null) {
			int cnt = XsysTaskDAO.getInstance().deleteEntity(dtsSession, task);
			if(cnt <= 0) {
				task = null;
			}
		}
		rmoArg.getRespons().addData(task);
	}

	/**
	 * The enum's name() gives "xsys_task", which is used for the from clause, the qualified
	 * columns and the order-by key.
	 */
	String tableName = XsysConstants.TableName.xsys_task.name();
	
	/**
	 * 一覧取得要求の応答処理
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void list(RmiRmoArgument rmoArg) throws Exception {
		// The request data is cast to XfilAnalysisCondition and handed to the hooks below, none of
		// which read it in this class.
		XfilAnalysisCondition analysisCondition = (XfilAnalysisCondition)rmoArg.getRequest().getData();
		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, this);
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		// Each hook adds to the same query object in turn: conditions, then the from clause, then
		// columns, then ordering. SqlContext builds the SQL only after all four have run.
		parseCondition(sqlServerTask.dtsSession, selectQuery, analysisCondition);
		getFromClause(selectQuery, analysisCondition, tableName);
		setColumnNameList(sqlServerTask.dtsSession.getSqlContext(), selectQuery, analysisCondition);
		setOrderByPhrase(selectQuery);
		sqlServerTask.query = sqlServerTask.dtsSession.getSqlContext().buildSelectQuery(selectQuery);
		sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();
		sqlServerTask.tableContext.setConditionList(selectQuery.getConditionList());
		ScfSqlUtil.generalListNew(sqlServerTask, this);
	}

	/**
	 * Adds no conditions to the query.
	 */
	public void parseCondition(DtsSession dtsSession, SqlSelectQuery selectQuery, XfilAnalysisCondition analysisCondition) throws Exception {
	}
	/**
	 * Adds eight columns, each qualified through SqlContext. The list result uses this same column
	 * list.
	 */
	public void setColumnNameList(SqlContext sqlContext, SqlSelectQuery selectQuery, XfilAnalysisCondition analysisCondition) throws Exception {
		List<String> selectColumnNameList = new ArrayList<>();
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "name_"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "task_type_id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "value_1"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "value_2"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "note_"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "add_date_time"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "update_date_time"));
		selectQuery.getSelectColumnList().addAll(selectColumnNameList);
	}
	/**
	 * Sets the from clause to the bare table name.
	 */
	public void getFromClause(SqlSelectQuery selectQuery, XfilAnalysisCondition analysisCondition, String tableName) throws Exception {
		selectQuery.getFromClause();
		StringBuilder sb = new StringBuilder();
		sb.append(tableName);
		selectQuery.setFromClause(sb.toString());
	}
	/**
	 * Sorts by "xsys_task.id", built by joining the table name and ".id" as strings.
	 */
	public void setOrderByPhrase(SqlSelectQuery selectQuery) {
		selectQuery.getOrderByList().add(tableName + ".id");
	}
}
