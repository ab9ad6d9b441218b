/*
 * Holds one timer's settings and run state: start time, trigger id, period, run limit, and the
 * checkTime flag used by the daily check. Unset numbers are -1.
 */
package jp.co.talrilia.scf.scheduler;

import java.io.Serializable;
import java.util.Calendar;

/**
 * タイマーコンテキスト
 * @see ScfScheduler
 */
public class ScfTimerContext implements Serializable {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -3750018440676356632L;

	/**
	 * 名前
	 */
	public String name;

	/**
	 * 開始時刻
	 */
	public Calendar startTime;

	/**
	 * 終了時刻
	 */
	public Calendar endTime;

	/**
	 * トリガーID
	 */
	public int triggerId;

	/**
	 * 遅延時間(ミリ秒)
	 */
	public long delay;

	/**
	 * 間隔
	 */
	public long period;

	/**
	 * 繰り返し数
	 */
	public int executionCount;

	/**
	 * チェック日時
	 */
	public Calendar checkTime;

	/**
	 * 備考
	 */
	public transient String note;

	/**
	 * コンストラクタ
	 */
	public ScfTimerContext() {
		// Delegates to clear so that a new context and a reset one start in the same state.
		clear();
	}
	/**
	 * 初期化
	 */
	public void clear() {
		name			= null;
		startTime		= null;
		endTime			= null;
		triggerId		= ScfSchedulerConstants.TRIGGER_null;
		delay			= -1;
		period			= -1;
		// -1 means DummyRunnable repeats without a limit.
		executionCount	= -1;
		checkTime		= null;
		note			= null;
	}
}
