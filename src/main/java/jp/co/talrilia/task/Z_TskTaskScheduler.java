/*
 * Process-wide scheduler that submits callables at once to a cached thread pool and returns their
 * Future. The pool reuses idle threads and creates new ones as needed, and it is not shut down
 * here. startTask does not go through TskTaskManager, so tasks started this way are not tracked
 * there.
 */
package jp.co.talrilia.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * タスクスケジューラ
 */
public class Z_TskTaskScheduler {

    protected ExecutorService executorService = Executors.newCachedThreadPool();

    protected ScheduledFuture dummyFuture;

    // 静的ネストクラスイディオム
    private static final class SingletonHolder {
        private static final Z_TskTaskScheduler instance = new Z_TskTaskScheduler();
    }

    private Z_TskTaskScheduler() {
    }

    public static Z_TskTaskScheduler getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * タスクを開始
     * @param callable
     */
    public Future startTask(
            Callable callable) {

        BsLogUtil.debug("startTask:callable=" + callable);

        // 即時起動
        Future<Object> future = executorService.submit(callable);

        return future;
    }
}
