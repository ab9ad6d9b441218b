/*
 * Builds each tag-creation worker with its own logger, DTS session and DAO, submits it to a new
 * cached thread pool, and registers its Future with TskTaskManager.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.task.TskCallableUnit;
import jp.co.talrilia.task.TskTaskManager;

public class XfilTagCreationTaskGroup extends BsTaskGroup2<XfilTagCreationTask> {

	/**
	 * index is zero-based, so index 0 gives "TagCreationTask-#1"; every field is set before
	 * submit, because the task reads them once it runs.
	 */
	@Override
	XfilTagCreationTask createTask(int index) throws Exception {

		//名前
		String name = "TagCreationTask-#" + (index + 1);

		//
		//作成
		//

		//タスク
		XfilTagCreationTask task = new XfilTagCreationTask();

		//ロガー
		task.setLogger(XfilServerUtil.getInstance().createLogger(name));

		//DTSセッション
		task.dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this, -1L);

		//UriEntity
		task.uriEntityDao = XfilServerUtil.getInstance().getUriEntityDAO();

		//名前
		task.setName(name);

		//
		//スレッド
		//

		//エグゼキュータ
		ExecutorService executorService = Executors.newCachedThreadPool();   // スレッドを管理してくれるクラス

		//実行(Futureを返す)
		task.future = executorService.submit(task);

		//終了
		executorService.shutdown();

		//
		//マネージャ内で管理
		//

		TskCallableUnit callableUnit = new TskCallableUnit(task, task.future);
		// The pool was shut down right after submit, so it takes no new work but lets this task
		// finish.
		TskTaskManager.getInstance().addCallableUnit(callableUnit);

		return task;

	}

}
