package jp.co.talrilia.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * タスクスケジューラ
 */
public class Z_TskTaskScheduler {

    // ExecutorCompletionServiceを使用する方法
    protected ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Completion service over the executor. startTask submits to the executor directly, so no
     * completed futures are queued here.
     */
    protected CompletionService<Object> completionService
            = new ExecutorCompletionService<>(executorService);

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

        // String concatenation runs even when debug output is off.
        BsLogUtil.debug("startTask:callable=" + callable);

        // 即時起動
        Future<Object> future = executorService.submit(callable);

        return future;
    }
}
