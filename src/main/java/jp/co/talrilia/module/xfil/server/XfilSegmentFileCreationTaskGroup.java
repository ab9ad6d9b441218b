/*
 * Creates the segment creation workers for the group, starting each one as it is made and
 * registering its future with TskTaskManager.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.task.TskCallableUnit;
import jp.co.talrilia.task.TskTaskManager;

public class XfilSegmentFileCreationTaskGroup extends BsTaskGroup2<XfilSegmentFileCreationTask> {

    @Override
    public XfilSegmentFileCreationTask createTask(int index) throws Exception {

        // index is zero-based, so index 0 is named #1.
        String name = "SegmentFileCreatioTask-#" + (index + 1);

        XfilSegmentFileCreationTask task = new XfilSegmentFileCreationTask();
        task.setName(name);

        // Each task gets its own pool; shutdown right after submit lets the submitted task finish
        // but accepts nothing more, so the pool's thread ends with the task.
        ExecutorService executorService = Executors.newCachedThreadPool();
        task.future = executorService.submit(task);

        executorService.shutdown();

        TskCallableUnit callableUnit = new TskCallableUnit(task, task.future);
        TskTaskManager.getInstance().addCallableUnit(callableUnit);

        return task;
    }

}
