/*
 * Runs Callable or Runnable tasks on fixed-rate timers through one process-wide instance. addTimer
 * reads the mode from the context's trigger id and registers a wrapper under a fresh UUID in
 * timerMap. For the millisecond mode it schedules a DummyRunnable on its own single-thread
 * executor and stores the resulting future in the wrapper, which is how removeAll cancels it. On
 * each tick the DummyRunnable calls executeTask and counts runs until the context's executionCount
 * is reached. DummyTimerTask holds day-based checks that start a wrapped TimerTask on a new
 * thread.
 */
package jp.co.talrilia.scf.scheduler;

import java.util.Calendar;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.thread.BsRunnable;
import jp.co.talrilia.base.util.BsNotSupportedException;
import jp.co.talrilia.base.util.BsUuidUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.scf.scheduler.ScfSchedulerConstants.TimerMode;

/**
 * ジョブスケジューラ
 * 
 */
public class ScfScheduler extends BsLoggableObject {

	/**
	 * SingletonHolder
	 *
	 */
	private static final class SingletonHolder {
		/**
		 * インスタンス
		 */
		private static final ScfScheduler instance = new ScfScheduler();
	}

	/**
	 * タイマーマップ
	 */
	private Map<String, ScfTimerWrap> timerMap = new ConcurrentHashMap<String, ScfTimerWrap>();

	/**
	 * コンストラクタ
	 */
	private ScfScheduler() {}

	/**
	 * インスタンス取得
	 * @return スケジューラ
	 */
	public static ScfScheduler getInstance() {
		// Holder idiom: class initialisation builds the instance once, on the first call, and does
		// so thread-safely.
		return SingletonHolder.instance;
	}

	/**
	 * タイマー追加
	 * @param timerContext ScfTimerContext
	 * @param task タスク(Callable/Runnable)
	 * @return ScfTimerWrap
	 * @throws Exception 例外
	 */
	public ScfTimerWrap addTimer(ScfTimerContext timerContext, Object task) throws Exception {
		// getById yields null for any id that is not a TimerMode, so such contexts reach the
		// exception in the else branch.
		TimerMode timerMode = TimerMode.getById(timerContext.triggerId);
		getLogger().debug("timerMode=" + timerMode);

		ScfTimerWrap timerWrap = new ScfTimerWrap();
		timerWrap.id = BsUuidUtil.createUUID().toString();
		timerMap.put(timerWrap.id, timerWrap);

		if (timerMode == TimerMode.milliSecond) {
			// 初回実行までの遅延
			long initialDelay = timerContext.startTime.getTimeInMillis() - BsTimeUtil.createCalendar().getTimeInMillis();
			// A start time already passed gives a negative delay, which is clamped to 0 so the
			// first run is immediate; e.g. a start 5 s ahead gives 5000 ms and one 5 s behind
			// gives 0. startTime must be set before this call.
			initialDelay = Math.max(initialDelay, 0);

			getLogger().info(" addTimerTask:triggerType="
					+ ScfSchedulerWords.getInstance().toTriggerName(timerContext.triggerId) + " startTime="
					+ BsTimeUtil.toString(timerContext.startTime, "yyyy/MM/dd HH:mm:ss.SSS") + " period="
					+ BsNumberUtil.toString(timerContext.period) + BsWords.getInstance().unit_ms + " initialDelay="
					+ BsTimeUtil.toString(initialDelay, "yyyy/MM/dd HH:mm:ss.SSS") + " executionCount="
					+ timerContext.executionCount + " name=" + timerContext.name + " id=" + timerWrap.id);

			DummyRunnable runnable = new DummyRunnable();
			runnable.timerContext = timerContext;
			runnable.task = task;
			// Each timer gets its own one-thread pool, so at fixed rate a slow run makes later
			// runs start late instead of overlapping.
			ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
			// period must be positive; the -1 left by ScfTimerContext.clear makes
			// scheduleAtFixedRate throw IllegalArgumentException.
			runnable.scheduledFuture = scheduler.scheduleAtFixedRate(runnable, initialDelay, timerContext.period,
					TimeUnit.MILLISECONDS);
			timerWrap.scheduledFuture = runnable.scheduledFuture;
		} else {
			throw new BsNotSupportedException("timerMode=" + timerMode);
		}
		return timerWrap;
	}

	/**
	 * タイマー削除
	 * @param timerContext ScfTimerContext
	 */
	@SuppressWarnings("unused")
	public void removeTimer(ScfTimerContext timerContext) {}

	/**
	 * 全タイマー削除
	 */
	@SuppressWarnings("unused")
	public void removeAll() {

		// The map keys are UUID strings, so each registered wrapper is cancelled and then removed.
		for (ScfTimerWrap timerWrap : timerMap.values()) {
			if (timerWrap.scheduledFuture != null) {
				timerWrap.scheduledFuture.cancel(false);
			}
			timerMap.remove(timerWrap.id);
		}

	}

	/**
	 * タスク実行
	 * @param task Callable or Runnable
	 * @return 戻り値
	 * @throws Exception 例外
	 */
	public Object executeTask(Object task) throws Exception {
		// A Runnable gives no value, so the result stays null; anything else, including null, is
		// rejected with BsNotSupportedException.
		Object res = null;
		if (task instanceof Callable) {
			Callable callable = (Callable)task;
			res = callable.call();
		} else if (task instanceof Runnable) {
			Runnable runnable = (Runnable)task;
			runnable.run();
		} else {
			throw new BsNotSupportedException("task=" + task);
		}
		return res;
	}

	/**
	 * ダミーRunnable
	 *
	 */
	protected class DummyRunnable extends BsRunnable {
		protected ScfTimerContext timerContext;
		protected Object task;
		protected ScheduledFuture scheduledFuture;
		protected int cnt;
		/*
		 * (non-Javadoc)
		 * @see jp.co.talrilia.base.thread.BsRunnable#run2()
		 */
		@Override
		protected void run2() throws Exception {
			// The count rises before the task runs, so a run whose task throws is still counted,
			// though the stop check below is skipped for that run.
			cnt++;
			executeTask(task);

			// 繰り返し終了
			if (timerContext.executionCount > 0 && cnt >= timerContext.executionCount) {
				// An executionCount of 0 or less means no limit; with executionCount 3 the future
				// is cancelled right after the third run.
				getLogger().info("executionCount=" + cnt);
				scheduledFuture.cancel(false);
			}

		}

	}

	/**
	 * ダミーTimerTask
	 *
	 */
	@SuppressWarnings("unused")
	protected class DummyTimerTask extends TimerTask {
		protected ScfTimerContext timerContext;
		protected TimerTask timerTask;

		/**
		 * コンストラクタ
		 * @param timerContext ScfTimerContext
		 * @param timerTask TimerTask
		 */
		public DummyTimerTask(ScfTimerContext timerContext, TimerTask timerTask) {
			this.timerContext = timerContext;
			this.timerTask = timerTask;
		}

		/*
		 * (non-Javadoc)
		 * @see java.util.TimerTask#run()
		 */
		@Override
		public void run() {

			// getById returns null for the weekly and monthly ids, so those reach the raw
			// triggerId checks below.
			TimerMode timerMode = TimerMode.getById(timerContext.triggerId);

			// 毎日
			if (timerMode == TimerMode.daily) {

				Calendar now = BsTimeUtil.createCalendar();
				Calendar tmpTime = (Calendar) timerContext.startTime.clone();
				BsTimeUtil.setToday(tmpTime);
				// checkTime works as an arming flag: a tick at or before today's start time arms
				// it, and the first armed tick at or after that time starts the task and clears
				// it. With a 09:00 start, a tick at 08:59 arms it and one at 09:00:05 fires once.
				if (now.getTimeInMillis() <= tmpTime.getTimeInMillis()) {
					// 開始時刻より前の場合
					timerContext.checkTime = now;
				}
				if (timerContext.checkTime != null && now.getTimeInMillis() >= tmpTime.getTimeInMillis()) {
					Thread thread = new Thread(timerTask);
					thread.start();
					timerContext.checkTime = null;
				}

			} else
			// 毎週
			if (timerContext.triggerId == ScfSchedulerConstants.TRIGGER_weekly) {

				Thread thread = new Thread(timerTask);
				thread.start();

			} else
			// 毎月
			if (timerContext.triggerId == ScfSchedulerConstants.TRIGGER_monthly) {

				Calendar today = BsTimeUtil.createCalendar();
				// When period is 31 or more, the task starts only on a day of month equal to
				// period; smaller values start it on the month's last day, as judged by
				// isEndOfMonth.
				if (timerContext.period >= 31) {
					// 指定日が31以上の場合
					if (timerContext.period == today.get(Calendar.DAY_OF_MONTH)) {
						Thread thread = new Thread(timerTask);
						thread.start();
					}
				} else {
					// 月末
					if (BsTimeUtil.isEndOfMonth(today)) {
						Thread thread = new Thread(timerTask);
						thread.start();
					}
				}

			}

		}
	}

}
