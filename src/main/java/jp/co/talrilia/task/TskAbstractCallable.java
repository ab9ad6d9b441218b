/*
 * Base for tasks run through an executor: the final call method times the run in the
 * TskTaskContext and brackets the subclass's taskProcess with the taskStarted and taskFinished
 * hooks. A failure in taskProcess or taskFinished is recorded by handleException, logged as a
 * stack trace and rethrown, so the Future reports it while getThrowable keeps it on the task.
 * taskStarted runs outside the try block, so its exceptions bypass handleException.
 */
package jp.co.talrilia.task;

import java.util.concurrent.Callable;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * 抽象コール可能タスククラス
 */
public abstract class TskAbstractCallable<T> extends BsLoggableObject implements Callable {

    protected TskTaskContext taskContext;
    private Throwable        throwable;
    private String           name; // タスク名

    public TskAbstractCallable() {
        taskContext = new TskTaskContext();
        setName(getClass().getName());
    }

    public TskTaskContext getTaskContext() {
        return taskContext;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    @SuppressWarnings("unused")
    final public T call() throws Exception {
        // Cleared on each call so that a rerun of the same instance does not report an earlier
        // failure.
        throwable = null;

        taskContext.startTime = System.currentTimeMillis();

        // タスク開始時処理
        taskStarted();

        T respons = null;
        try {
            respons = taskProcess();

            // Set only on success; after a failure endTime keeps its prior value (null on the
            // first run) and taskFinished is skipped.
            taskContext.endTime = System.currentTimeMillis();

            // タスク終了時処理
            taskFinished();

        }
        catch (Exception ex) {
            handleException(ex);

            throw ex;
        }

        return respons;
    }

    /**
     * タスクの業務処理
     * @return 該当クラスTのインスタンス
     * @exception Exception
     */
    abstract protected T taskProcess() throws Exception;

    /**
     * タスク開始時の処理
     */
    protected void taskStarted() {
    }

    /**
     * タスク終了時の処理
     */
    protected void taskFinished() {
    }

    /**
     * 例外発生時の処理
     * @param throwable
     */
    protected void handleException(Throwable throwable) {
        this.throwable = throwable;
        getLogger().error(BsLogUtil.toStackTrace(throwable));
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
