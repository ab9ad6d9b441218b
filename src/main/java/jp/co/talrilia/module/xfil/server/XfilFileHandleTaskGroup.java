/*
 * Builds each file handling task for an index. It names the task from idx+1, so idx 0 gives
 * "FileHandleTask-#1", and gives it a logger, a main-database session with lending timeout -1, a
 * work session and the entity DAO. It then submits the task to its own cached thread pool and
 * registers the future with the task manager.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.task.TskCallableUnit;
import jp.co.talrilia.task.TskTaskManager;

public class XfilFileHandleTaskGroup extends BsTaskGroup2<XfilFileHandleTask> {

	@Override
	XfilFileHandleTask createTask(int idx) throws Exception {

		String name="FileHandleTask-#"+(idx+1);

		XfilFileHandleTask task = new XfilFileHandleTask();
		task.setLogger(XfilServerUtil.getInstance().createLogger(name));

		{
			DtsSessionFactory sessionFactoryMain = DtsSessionFactoryManager.getInstance().getSessionFactory("main");
			task.dtsSessionMain = sessionFactoryMain.createSession(this);
			task.dtsSessionMain.getConnection().setLendingTimeout(-1L);
		}


    	task.dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this,-1L);


        task.uriEntityDao = XfilServerUtil.getInstance().getUriEntityDAO();

		task.setName(name);

        ExecutorService executorService0 = Executors.newCachedThreadPool();
        task.future = executorService0.submit(task);
        // shutdown after submit lets the submitted task run to completion while the pool accepts
        // nothing further.
        executorService0.shutdown();

        TskCallableUnit callableUnit = new TskCallableUnit(task, task.future);
        TskTaskManager.getInstance().addCallableUnit(callableUnit);

		return task;
	}



}
