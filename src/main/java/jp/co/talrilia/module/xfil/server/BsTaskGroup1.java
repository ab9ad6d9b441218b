/*
 * Keeps a list of tasks whose slots are reused. An added task registers this group as its event
 * handler and takes the first null slot, or is appended if there is none. Its Finished event sets
 * that slot back to null. Adding and event handling are synchronized on the group.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.task.TskAbstractCallable;
import jp.co.talrilia.task.TskAbstractCallable2;
import jp.co.talrilia.task.TskTaskEvent;

public abstract class BsTaskGroup1<T extends TskAbstractCallable2> extends BsLoggableObject implements BsEventHandler<TskTaskEvent> {

	// TskCallable の List です。null が格納される事もあります。
	private List<T> taskList = new ArrayList<>();

	public List<T> getTaskList() {
		return taskList;
	}

	public synchronized void addTask(T task) throws Exception{
		// イベントハンドラ登録
		task.addEventHandler(this);

		// 登録
		for(int i=0; i<taskList.size(); i++) {
			T wkTask = taskList.get(i);
			if(wkTask == null) {
				taskList.set(i, task);
				return;
			}
		}
		// 追加
		taskList.add(task);
	}

	@Override
	public synchronized void handle(TskTaskEvent event) throws Exception {
		if(event.getEventType() == TskTaskEvent.EventType.Finished) {

			// 登録からの削除
			TskAbstractCallable callable = (TskAbstractCallable)event.getSource();
			// indexOf compares with equals; -1 means the slot was already cleared, for example by
			// tryStop in BsTaskGroup2, and only an error is logged.
			int index = taskList.indexOf(callable);
			if(index >= 0) {
				taskList.set(index, null);
			} else {
				getLogger().error("Remove failed. hashCode="+callable.hashCode());
			}
		}
	}
}
