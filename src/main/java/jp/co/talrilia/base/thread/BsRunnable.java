/*
 * Lets subclasses put their work in run2. run calls run2, and handleException keeps and logs
 * whatever it throws. The failure stays readable in the public throwable field.
 */
package jp.co.talrilia.base.thread;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 *
 * 例外処理付きのRunnable<br>
 *
 */
public abstract class BsRunnable extends BsLoggableObject implements Runnable {
	/**
	 * 例外情報
	 */
	public Throwable	throwable;

	/**
	 * run2を実行し、例外はhandleExceptionで処理します<br>
	 *
	 */
	@Override
	public final void run() {
		try {
			run2();
		} catch (Exception ex) {
			// Only Exception is caught here, so Errors leave run without being recorded.
			handleException(ex);
		}
	}

	/**
	 * 実処理<br>
	 *
	 */
	protected abstract void run2() throws Exception;

	/**
	 * スレッド例外処理<br>
	 * ・必要に応じて拡張
	 *
	 * @param t 例外情報
	 */
	protected void handleException(Throwable t) {
		this.throwable = t;
		getLogger().error(t);
	}
}
