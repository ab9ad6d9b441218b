/*
 * Pairs a task with the means of running it: an ExecutorService that TskTaskManager submits it to,
 * or a Future for a task already started. Whichever constructor is used leaves the other field
 * null.
 */
package jp.co.talrilia.task;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import jp.co.talrilia.base.event.BsEventHandler;

/**
 * コール可能タスク単位クラス
 */
public class TskCallableUnit implements Serializable {

    private static final long serialVersionUID = -1327063836465867257L;

    public TskAbstractCallable2     callable;
    public ExecutorService          executorService;
    public Future                   future;
    public BsEventHandler<TskTaskEvent> eventHandler;

    public String getName() {
        return callable.getName();
    }

    public TskCallableUnit(TskAbstractCallable2 callable, ExecutorService executorService) {
        this.callable = callable;
        this.executorService = executorService;
    }

    public TskCallableUnit(TskAbstractCallable2 callable, Future future) {
        this.callable = callable;
        this.future = future;
    }

    // IDを取得
    public String getId() {
        // Uses the callable's hashCode as decimal text, e.g. 12345 becomes "12345";
        // TskTaskManager.handle rebuilds the same key to remove the unit.
        return Integer.toString(callable.hashCode());
    }
}
