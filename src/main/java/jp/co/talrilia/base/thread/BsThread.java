package jp.co.talrilia.base.thread;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggable;
import jp.co.talrilia.base.log.BsLogger;

/**
 *
 * 基底スレッド<br>
 * <br>
 *
 */
public abstract class BsThread extends Thread implements BsLoggable {
	private BsLogger logger
		= BsLogUtil.getDefaultLogger();
	@Override
	public BsLogger getLogger() {
		return logger;
	}
	@Override
	public void setLogger(BsLogger logger) {
		this.logger = logger;
	}

	/**
	 * スレッドモニター
	 */
	protected final BsMonitor      	threadMonitor  = new BsMonitor();

	/**
	 * 処理停止フラグ(初期値：false)
	 */
	protected boolean				isStop         = false;

	/**
	 * 例外情報
	 */
	public Throwable	throwable;

	/**
	 * コンストラクタ<br>
	 *
	 */
	public BsThread() {
		// Threads made without a group join the shared default group.
		super(BsThreadGroup.defaultThreadGroup, "no name");
		initThread();
	}

	/**
	 * コンストラクタ<br>
	 *
	 * @param name スレッド名
	 */
	public BsThread(String name) {
		super(BsThreadGroup.defaultThreadGroup, name);
		initThread();
	}

	/**
	 * コンストラクタ<br>
	 *
	 * @param group スレッドグループ
	 * @param name スレッド名
	 */
	public BsThread(ThreadGroup group, String name) {
		super(group, name);
		initThread();
	}

	/**
	 * コンストラクタ<br>
	 *
	 * @param group スレッドグループ
	 * @param target ターゲット(起動対象)
	 * @param name スレッド名
	 */
	public BsThread(ThreadGroup group, Runnable target, String name) {
		super(group, target, name);
		initThread();
	}

	/**
	 * スレッド初期設定
	 *
	 */
	protected void initThread() {
		this.setPriority(Thread.NORM_PRIORITY);
	}

	/**
	 * スレッド処理<br>
	 * <br>
	 * ・startThread処理でスレッド開始<br>
	 * ・suspendThreadスレッド時に排他ロックを獲得し、処理を待機<br>
	 * ・startThreadによるスレッド再開で、排他ロック解除<br>
	 */
	@Override
	public final void run() {
		// Called once, on this thread, before the first pass of the loop.
		threadStratted();

		while (true) {
			// Each pass blocks here while suspendThread holds the monitor, so a suspend takes
			// effect only between run2 calls.
			threadMonitor.sync();

			// 処理停止
			if (isStop) {
				threadStoped();
				return;
			}

			// A failing run2 is handled and the loop goes on; only the stop flag ends the thread.
			try {
				run2();
			} catch (Exception t) {
				handleException(t);
			}
		}
	}

	/**
	 * スレッド開始(起動)
	 *
	 */
	public void startThread() {
		if(this.isAlive()) {
			// For a live thread, startThread releases the monitor, which resumes a suspended loop.
			threadMonitor.unLock();

		} else {
			// Thread.start may be called only once; a thread that has already ended throws
			// IllegalThreadStateException here.
			this.start();
		}
	}

	/**
	 * スレッド停止<br>
	 * <br>
	 * ・処理を終了し、スレッドを破棄
	 */
	public void stopThread() {
		// Takes effect at the next pass of the run loop; the current run2 call finishes first.
		isStop = true;
		// A suspended loop is released so that it can see the stop flag; on a monitor that is not
		// locked, unLock changes nothing.
		threadMonitor.unLock();
	}

	/**
	 * スレッドにロックをかけて待機(一時停止状態)
	 *
	 */
	public synchronized void suspendThread() {
		if (this.isAlive()) {
			if(this.isStop()) {
				getLogger().debug(this.getName() + " is stopped.");
			} else {
				// 二重縛りを防ぐ
				if (threadMonitor.isLock()) {
					getLogger().debug("monitor is locked.");
				} else {
					// The lock is held by the caller thread, not by this thread; the loop blocks
					// at its next sync call.
					threadMonitor.lock();
				}
			}
		} else {
			getLogger().debug(this.getName() + " is not alive.");
		}
	}

	/**
	 * スレッド停止状態を取得
	 *
	 * @return boolean[ture:スレッド停止状態,false:スレッド実行中]
	 */
	public boolean isStop() {
		return isStop;
	}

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

	/**
	 * スレッド開始に実行されます
	 *
	 */
	protected void threadStratted(){
	}

	/**
	 * スレッド更新処理<br>
	 * ・この処理内容の骨組みをスレッドとして処理を行う<br>
	 *
	 */
	protected abstract void run2()
		throws Exception;

	/**
	 * スレッド停止時に実行されます
	 *
	 */
	protected void threadStoped(){
	}
}
