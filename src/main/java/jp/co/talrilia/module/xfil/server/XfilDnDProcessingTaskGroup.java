/*
 * Builds the task for a slot: it gets a 1-based name, its own session and the DAO, starts at once
 * on a fresh executor, and is registered with TskTaskManager together with its Future.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.task.TskCallableUnit;
import jp.co.talrilia.task.TskTaskManager;

public class XfilDnDProcessingTaskGroup extends BsTaskGroup2<XfilDnDProcessingTask> {

	@Override
	public XfilDnDProcessingTask createTask(int i) throws Exception {
		String taskName = "DnDProcessingTask-#"+(i+1);
		XfilDnDProcessingTask wkTask = new XfilDnDProcessingTask(taskName);
		wkTask.dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this , -1L);
		wkTask.uriEntityDao = XfilServerUtil.getInstance().getUriEntityDAO();

		// shutdown after submit refuses new work but lets the submitted task run to its end, after
		// which the pool's thread exits.
		ExecutorService es = Executors.newCachedThreadPool();
		wkTask.future =  es.submit(wkTask);
		es.shutdown();

		// TskCallable の登録
		TskCallableUnit u = new TskCallableUnit(wkTask, wkTask.future);
		TskTaskManager.getInstance().addCallableUnit(u);

		return wkTask;
	}
}
