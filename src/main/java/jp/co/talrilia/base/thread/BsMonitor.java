/*
 * Works as a non-reentrant lock with no timeout, built from a boolean flag guarded by this
 * object's monitor. lock waits until the flag clears and then sets it; unLock clears it and wakes
 * every waiter.
 */
package jp.co.talrilia.base.thread;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 *
 * モニター02<br>
 * (タイムアウトなし)<br>
 * <br>
 * ・マルチスレッド対応<br>
 *
 */
public class BsMonitor {
	/**
	 * ロック状態[true=排他中(他から利用中),false=ロック解除]
	 */
	private boolean     isLock = false;

	/**
	 * 排他権を獲得<br>
	 *
	 */
	public synchronized void lock() {
		// wait releases this object's monitor so unLock can run. The flag is checked again on each
		// wake because notifyAll wakes all waiters and only one of them can take the lock.
		while (isLock) {
			try {
				super.wait();
			} catch (InterruptedException ex) {
				// After an interrupt is logged, the loop waits again.
				BsLogUtil.error(ex);
			}
		}
		isLock = true;
	}

	/**
	 * 排他権を解放<br>
	 * 他のスレッドにロック状態を通知<br>
	 *
	 */
	public synchronized void unLock() {
		isLock = false;
		super.notifyAll();
	}

	/**
	 * 排他処理 例）一般Javaで言う”synchronized void hogehoge(){}”<br>
	 *
	 */
	public synchronized void sync() {
		// Acts as a gate: the call blocks while another holder has the lock and leaves the monitor
		// unlocked when it returns.
		lock();
		unLock();
	}

	/**
	 * ロック状態を取得<br>
	 *
	 * @return true=排他中、false=ロック解除
	 */
	public boolean isLock() {
		return isLock;
	}
}
