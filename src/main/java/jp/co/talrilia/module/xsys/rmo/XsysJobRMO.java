/*
 * Handles remote requests on scheduled jobs: save, fetch, delete, run at once, and list. Save and
 * delete keep XsysScheduler in step with the stored row, so an enabled job is registered and a
 * disabled or deleted one is cancelled. An immediate run enqueues a JbrnJobRequest with a new id
 * as a background job. The list call builds a select over the job table through the
 * parseCondition, getFromClause, setColumnNameList and setOrderByPhrase hooks, then hands the
 * built query to ScfSqlUtil. The inner runnable repeats submitTaskList, which runs each task's
 * query on a session for that task's data source.
 */
package jp.co.talrilia.module.xsys.rmo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import jp.co.talrilia.base.event.BsEnetityEvent;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.xdts.model.XdtsTask;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysUtil;
import jp.co.talrilia.module.xsys.dao.XsysJobDAO;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.module.xsys.server.JbrnJobRequest;
import jp.co.talrilia.module.xsys.server.JbrnUtil;
import jp.co.talrilia.module.xsys.server.XsysScheduler;
import jp.co.talrilia.module.xsys.server.XsysTaskCallable;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.rmo.ScfEventStub;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

import org.jobrunr.jobs.lambdas.JobLambda;
import org.jobrunr.scheduling.BackgroundJobRequest;

/**
 * ObjectのRMO(サーバ側の処理)クラス
 */
public class XsysJobRMO extends RmiAbstractRMO {

	/**
	 * Jobに対する操作
	 */
	public static enum Method implements RmiRemoteMethod {
		/** 登録・更新 */
		put,
		/** データ取得 */
		get,
		/** 削除 */
		delete,
		/** 即時実行を登録 */
		execute,
		createTimerName,
		/** 一覧取得 */
		list,
		;

		/**
		 * {@inheritDoc}
		 */
		public String getMethodName() {
			// Returns the constant's declared name, so put yields "put" and list yields "list".
			return name();
		}
	}

	/**
	 * 登録・更新
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void put(RmiRmoArgument rmoArg) throws Exception {
		XsysJob xsysJob = (XsysJob)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// Jobを登録・更新
		XsysJobDAO.getInstance().putEntity(dtsSession, xsysJob);
		rmoArg.getRespons().addData(xsysJob);
		
		// Scheduling follows the saved status. An enabled job is registered with the scheduler on
		// the same session, and any other status removes it.
		if(xsysJob.statustId == XsysConstants.JobStatus.enable.id) {
			XsysScheduler.getInstance().addJob(dtsSession, xsysJob);
		}
		else {
			// Cancelling is only attempted for a positive id. The event below is sent in every
			// case, with type ADD and the job id.
			if(xsysJob.id > 0) {
				XsysScheduler.getInstance().cancelJob(xsysJob.id);
			}
		}
		//イベントを通知
		ScfEventStub.getInstance().notifyEvent(XsysJob.class, new BsEnetityEvent<Long>(getClass().getName(),BsEnetityEvent.EventType.ADD, xsysJob.id));
	}
	
	/**
	 * データ取得
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void get(RmiRmoArgument rmoArg) throws Exception {
		long entityId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XsysJob job = (XsysJob)XsysJobDAO.getInstance().getById(dtsSession, entityId, true);
		rmoArg.getRespons().addData(job);
	}
	
	/**
	 * Jobを削除する
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void delete(RmiRmoArgument rmoArg) throws Exception {
		long entityId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The response is the deleted job, or null when no job has the id or the delete affected
		// no rows. The scheduler is cancelled only after a delete that removed at least one row.
		XsysJob job = (XsysJob)XsysJobDAO.getInstance().getById(dtsSession, entityId, true);
		if(job != null) {
			int cnt = XsysJobDAO.getInstance().deleteEntity(dtsSession, job);
			if(cnt <= 0) {
				job = null;
			}
			else {
				XsysScheduler.getInstance().cancelJob(job.id);
			}
		}
		rmoArg.getRespons().addData(job);
	}

	/**
	 * Jobを即時実行する
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void execute(RmiRmoArgument rmoArg) throws Exception {
		long entityId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The stored job supplies the id put into the request and is also the object returned to
		// the client.
		XsysJob job = (XsysJob)XsysJobDAO.getInstance().getById(dtsSession, entityId, true);
		
		JbrnUtil.getInstance().getJobScheduler();
		
		JbrnJobRequest jobRequest = new JbrnJobRequest();
		// Each call builds a request with its own newly generated UUID string as its id.
		jobRequest.setId(XsysUtil.generateUUID_v7().toString());
		jobRequest.xsysJobId = job.id;
		// The request is only placed on the background job queue, and the response is sent without
		// waiting for the job to run.
		BackgroundJobRequest.enqueue(jobRequest);
		
		rmoArg.getRespons().addData(job);
	}
	
	class TestRamda implements JobLambda {

		XsysTaskCallable taskCallable;
		/**
		 * The job.
		 */
		public void run() throws Exception {
			System.out.println("TestRamda:run");
		}
	}

	/**
	 * リスト内のタスクを順に実行します。個々のタスクの例外はログに出力して処理を続けます。
	 * 
	 * @param taskList 実行を試みるタスクのリスト。
	 */
	protected void submitTaskList(List<XdtsTask> taskList) throws Exception {
		// Tasks run one after another in list order. An exception from one task is logged and the
		// loop goes on, so one failure does not stop the rest.
		for(int i=0; i<taskList.size(); i++) {
			XdtsTask task = taskList.get(i);
			try {
				submitTask(task);
			}
			catch(Exception ex) {
				BsLogUtil.error(ex);
			}
		}
	}
	
	/**
	 * タスクのデータソースに接続してクエリを実行します。
	 * 
	 * @param task 実行を試みるタスク。
	 */
	protected void submitTask(XdtsTask task) throws Exception {
		// Opens a session on the main data source, uses it to look up the session factory for
		// task.dataSourceId, then runs task.query on a second session from that factory.
		getLogger().debug("task.getDataId()=" + task.getDataId() + " task.dataSourceId=" + task.dataSourceId);

		// Errors before the try, from the log line or from opening the main session, reach the
		// caller, where submitTaskList logs them.
		DtsSessionFactory dtsSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactoryMain();
		DtsSession dtsSession = dtsSessionFactory.createSession(this);
		try {
			DtsSessionFactory dtsSessionFactoryWk1 = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSession, task.dataSourceId, false);
			DtsSession dtsSessionWk1 = dtsSessionFactoryWk1.createSession(this);
			// The inner catch rethrows so the outer catch logs the failure. The inner finally
			// destroys the worker session first and the outer finally destroys the main session,
			// so both are released whether the query succeeds or fails.
			try {
				Object res = SqlUtil.execute(dtsSessionWk1.getConnection(), task.query);
				getLogger().debug("res=" + res);
			}
			catch(Exception ex) {
				throw ex;
			}
			finally {
				dtsSessionWk1.desturuct();
			}
		}
		catch(Exception ex) {
			BsLogUtil.error(ex);
		}
		finally {
			dtsSession.desturuct();
		}
	}
	
	/**
	 * A runnable for an executor: each time it fires it runs submitTaskList on the same task list
	 * and counts the run.
	 */
	protected class InnerRunnable implements Runnable {
		ExecutorService executorService;
		List<XdtsTask> taskList;
		/** 
		 * タスクの実行回数
		 */
		long executionCount;
		/** 
		 * タスクの最大実行回数
		 */
		long executionCountMax;
		
		public InnerRunnable(ExecutorService executorService, List<XdtsTask> taskList) {
			this.executorService = executorService;
			this.taskList = taskList;
		}
		public void run() {
			// executionCountMax stays 0 unless it is set, and 0 means no limit. For example, with
			// a maximum of 3, the third run logs and shuts the executor down, and the isShutdown
			// check avoids a second shutdown call.
			executionCount++;
			BsLogUtil.debug("executionCount=" + executionCount);
			try {
				submitTaskList(taskList);
			} catch (Exception e) {
				BsLogUtil.error(e);
			}
			if(executionCountMax > 0 && executionCount >= executionCountMax && !executorService.isShutdown()) {
				BsLogUtil.debug("executorService.shutdown");
				executorService.shutdown();
			}
		}
	}

	/**
	 * The enum's name() gives "xsys_job", which is used for the from clause, the qualified column
	 * names and the order-by key.
	 */
	String tableName = XsysConstants.TableName.xsys_job.name();
	
	/**
	 * 一覧取得要求の応答処理
	 * @param rmoArg リクエスト・レスポンス値
	 * @throws Exception 何らかのエラーが発生した場合
	 */
	public void list(RmiRmoArgument rmoArg) throws Exception {
		// The hooks run in this order on a new SqlSelectQuery, then the session's SqlContext
		// builds the SQL. The select column list and condition list are copied to the server task
		// before generalListNew produces the response.
		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, this);
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		parseCondition(sqlServerTask.dtsSession, selectQuery);
		getFromClause(selectQuery, tableName);
		setColumnNameList(sqlServerTask.dtsSession.getSqlContext(), selectQuery);
		setOrderByPhrase(selectQuery);
		sqlServerTask.query = sqlServerTask.dtsSession.getSqlContext().buildSelectQuery(selectQuery);
		sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();
		sqlServerTask.tableContext.setConditionList(selectQuery.getConditionList());
		ScfSqlUtil.generalListNew(sqlServerTask, this);
	}

	/**
	 * Leaves the query unchanged, so no condition is added here.
	 */
	public void parseCondition(DtsSession dtsSession, SqlSelectQuery selectQuery) throws Exception {
	}
	/**
	 * Adds nine columns, each qualified through SqlContext.createTableColumnName. The same list is
	 * handed to the server task as its column list.
	 */
	public void setColumnNameList(SqlContext sqlContext, SqlSelectQuery selectQuery) throws Exception {
		List<String> selectColumnNameList = new ArrayList<>();
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "name_"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "trigger_id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "value_1"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "task_id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "statust_id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "note_"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "add_date_time"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "update_date_time"));
		selectQuery.getSelectColumnList().addAll(selectColumnNameList);
	}
	/**
	 * Replaces the from clause with the bare table name.
	 */
	public void getFromClause(SqlSelectQuery selectQuery, String tableName) throws Exception {
		selectQuery.getFromClause();
		StringBuilder sb = new StringBuilder();
		sb.append(tableName);
		selectQuery.setFromClause(sb.toString());
	}
	/**
	 * Sorts by id. The key is written as tableName + ".id", for example "xsys_job.id", rather than
	 * built through createTableColumnName.
	 */
	public void setOrderByPhrase(SqlSelectQuery selectQuery) {
		selectQuery.getOrderByList().add(tableName + ".id");
	}
}
