/*
 * Single registry of task units, keyed by each unit's getId. addCallableUnit stores a unit,
 * subscribes the manager to its task's events, tells any TskTaskMonitor and starts the task if it
 * has no Future yet. handle removes the unit when its Finished event arrives. Only a Finished
 * event removes an entry, so a task whose taskProcess throws stays in the map.
 */
package jp.co.talrilia.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * タスク管理クラス
 */
public class TskTaskManager extends BsLoggableObject implements BsEventHandler<TskTaskEvent> {

    // 静的ネストクラスイディオム
    private static final class SingletonHolder {
        private static final TskTaskManager instance = new TskTaskManager();
    }

    // IDをキーとするコール可能ユニットのマップ
    private static Map<String, TskCallableUnit> callableUnitMap = new ConcurrentHashMap<>();

    private TskTaskMonitor  taskMonitor;

    private TskTaskManager() {
    }

    public static TskTaskManager getInstance() {
        return SingletonHolder.instance;
    }

    public Map<String, TskCallableUnit> getMap() {
        return callableUnitMap;
    }

    // コールユニットを追加
    public void addCallableUnit(TskCallableUnit callableUnit) throws Exception {
        // The unit is stored and subscribed before the task is submitted below, so its Finished
        // event finds the entry; a unit whose id matches an existing key replaces the earlier one.
        callableUnitMap.put(callableUnit.getId(), callableUnit);

        // Finishedイベントの通知を受け取るようにする
        callableUnit.callable.addEventHandler(getInstance());

        if (taskMonitor != null) {
            taskMonitor.addCallableUnit(callableUnit);
        }

        if (callableUnit.future == null) {
            callableUnit.future = callableUnit.executorService.submit(callableUnit.callable);
            // Shutting down only stops new submissions; the task just submitted still runs, but
            // the executor cannot take another unit.
            callableUnit.executorService.shutdown();
        }
    }

    @Override
    public void handle(TskTaskEvent event) throws Exception {
        if (event.getEventType() == TskTaskEvent.EventType.Finished) {
            TskAbstractCallable callable = (TskAbstractCallable)event.getSource();
            // Rebuilds the key the same way as TskCallableUnit.getId.
            TskCallableUnit callableUnit = callableUnitMap.remove(Integer.toString(callable.hashCode()));
            if (callableUnit != null) {
                getLogger().debug("Finished:callableUnit.id=" + callableUnit.getId());
                callableUnit.callable.removeEventHandler(getInstance());
            }
        }
    }

    public TskTaskMonitor getTaskMonitor() {
        return taskMonitor;
    }

    public void setTaskMonitor(TskTaskMonitor taskMonitor) {
        this.taskMonitor = taskMonitor;
    }
}
