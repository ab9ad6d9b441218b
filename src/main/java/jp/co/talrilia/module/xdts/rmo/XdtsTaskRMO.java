/*
 * Serves remote calls that save, fetch and delete task records and list the tasks of one timer
 * job. Each handler reads one input from the request, makes one XdtsTaskDAO call on the session
 * from the argument and adds the result to the response.
 */
package jp.co.talrilia.module.xdts.rmo;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xdts.dao.XdtsTaskDAO;
import jp.co.talrilia.module.xdts.model.XdtsTask;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class XdtsTaskRMO extends RmiAbstractRMO {

	//------------------------------------------------------------
	// putTask
	//------------------------------------------------------------
	/**
	 * タスク登録
	 */
	public void putTask(RmiRmoArgument rmoArg) throws Exception {
		XdtsTask task = (XdtsTask)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The saved task object itself is returned, so the caller sees whatever putEntity set on
		// it.
		XdtsTaskDAO.getInstance().putEntity(dtsSession, task);
		rmoArg.getRespons().addData(task);
	}

	//------------------------------------------------------------
	// getTask
	//------------------------------------------------------------
	/**
	 * タスク取得
	 */
	public void getTask(RmiRmoArgument rmoArg) throws Exception {
		long taskId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XdtsTask task = XdtsTaskDAO.getInstance().getTask(dtsSession, taskId);
		rmoArg.getRespons().addData(task);
	}

	//------------------------------------------------------------
	// deleteTask
	//------------------------------------------------------------
	/**
	 * タスク削除
	 */
	public void deleteTask(RmiRmoArgument rmoArg) throws Exception {
		long taskId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// Deletion needs only the id, so a new XdtsTask carrying just that id is passed instead of
		// loading the record, and the caller gets back the count deleteEntity returns.
		XdtsTask task = new XdtsTask();
		task.setEntityId(taskId);
		int cnt = XdtsTaskDAO.getInstance().deleteEntity(dtsSession, task);
		rmoArg.getRespons().addData(cnt);
	}

	//------------------------------------------------------------
	// getTaskByTimerId
	//------------------------------------------------------------
	/**
	 * タイマージョブIDを使用してタスク一覧を取得
	 */
	public void getTaskByTimerId(RmiRmoArgument rmoArg) throws Exception {
		long timerJobId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// All tasks linked to the timer job id are returned as one list.
		List<XdtsTask> list = XdtsTaskDAO.getInstance().getTaskListByTimerId(dtsSession, timerJobId);
		rmoArg.getRespons().addData(list);
	}
}
