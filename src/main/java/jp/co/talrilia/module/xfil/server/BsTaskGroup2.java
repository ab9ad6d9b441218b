/*
 * Adds slots 0 to max-1 to the task group. addTask creates a task through createTask for the first
 * empty slot. tryStop frees a task's slot only when its index is min or above.
 */
package jp.co.talrilia.module.xfil.server;

import jp.co.talrilia.task.TskAbstractCallable2;

public abstract class BsTaskGroup2<T extends TskAbstractCallable2> extends BsTaskGroup1<T>{

	// 存在する最小のTask数
	private int min;
	// 存在する最大のTask数
	private int max;

	public BsTaskGroup2() {
		super();
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	// 空いている枠に新しいTaskを作成して登録します。空きがない場合は null を返します。
	public synchronized T addTask() throws Exception {
		// 登録
		for(int i=0; i<max; i++) {
			// The list is padded with null so that get(i) is valid; e.g. max=3 and list [t0]
			// become [t0, null], and createTask(1) fills slot 1.
			if(getTaskList().size() <= i) {
				getTaskList().add(null);
			}
			T wkTask = getTaskList().get(i);
			if(wkTask==null) {
				// Task作成
				T task = createTask(i);
				// イベントハンドラ登録
				task.addEventHandler(this);
				getTaskList().set(i, task);

				return task;
			}
		}

		return null;
	}

	abstract T createTask(int i) throws Exception;

	synchronized public boolean tryStop(T task) throws Exception {
		boolean ret = false;

		// 登録からの削除
		int index = getTaskList().indexOf(task);
		// Tasks in slots below min are kept; a task absent from the list gives -1 and is refused
		// when min is zero or more.
		if(index >= min) {
			getTaskList().set(index, null);
			ret = true;
		}
		return ret;
	}
}
