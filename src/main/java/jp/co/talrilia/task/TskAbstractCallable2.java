/*
 * Adds event publishing to the task base: handlers registered with addEventHandler receive a
 * Started event before taskProcess, a Finished event after it succeeds, and a Log event for each
 * log call. A Log event carries the message as its user object, and the TmpLogger bound at start
 * forwards the messages it accepts into log. When taskProcess throws, taskFinished is skipped, so
 * no Finished event fires and bind(null) is not reached.
 */
package jp.co.talrilia.task;

import javax.swing.event.EventListenerList;

import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.event.BsEventUtil;

/**
 * 抽象コール可能タスククラス
 */
public abstract class TskAbstractCallable2<T> extends TskAbstractCallable {

    private EventListenerList listenerList = new EventListenerList();

    public TskAbstractCallable2() {
        super();
    }

    // タスク開始時の処理
    @Override
    protected void taskStarted() {
        TmpLogger tmpLogger = new TmpLogger();
        tmpLogger.setCallabl(this);
        getLogger().bind(tmpLogger);
        BsEventUtil.fireEvent(listenerList.getListeners(BsEventHandler.class),
                new TskTaskEvent(this, TskTaskEvent.EventType.Started), getLogger());
    }

    // タスク終了時の処理
    protected void taskFinished() {
        BsEventUtil.fireEvent(listenerList.getListeners(BsEventHandler.class),
                new TskTaskEvent(this, TskTaskEvent.EventType.Finished), getLogger());
        // Detaches the logger bound in taskStarted, only after handlers have seen Finished.
        getLogger().bind(null);
    }

    public void addEventHandler(BsEventHandler eventHandler) throws Exception {
        listenerList.add(BsEventHandler.class, eventHandler);
    }

    public void removeEventHandler(BsEventHandler eventHandler) throws Exception {
        listenerList.remove(BsEventHandler.class, eventHandler);
    }

    public void log(Object log) {
        BsEvent event = new TskTaskEvent(this, TskTaskEvent.EventType.Log);
        event.setUserObject(log);
        BsEventUtil.fireEvent(listenerList.getListeners(BsEventHandler.class), event, getLogger());
    }
}
