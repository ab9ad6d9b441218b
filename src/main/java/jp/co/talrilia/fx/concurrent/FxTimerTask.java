package jp.co.talrilia.fx.concurrent;

import javafx.concurrent.Task;
import javafx.util.Duration;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * 一定間隔で onTick() を繰り返し実行するタスク。
 */
public abstract class FxTimerTask extends Task {
	/** 実行間隔精度 */
	protected Duration accuracy;
	/** 実行間隔 */
	protected Duration duration;
	/** 開始 */
	protected long startMillis;
	/** 経過 */
	protected long elapsedTimeMillis;


	public Duration getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Duration accuracy) {
		this.accuracy = accuracy;
	}

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration) {
		this.duration = duration;
	}

	public long getElapsedTimeMillis() {
		return elapsedTimeMillis;
	}

	@Override
	public Void call() {
		startMillis = System.currentTimeMillis();
		long preTime = 0;
		long currentTime;
		long sinceLastCall = 0;
		// Runs until the task is cancelled; the interrupt that cancel sends is only logged.
		while (!isCancelled()) {
			try {
				// Polls every accuracy interval, so onTick() runs up to one accuracy period after
				// duration has passed.
				Thread.sleep((long)accuracy.toMillis());
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}

			currentTime = System.currentTimeMillis();
			elapsedTimeMillis = currentTime - startMillis;
			// The first tick only records the reference time, so the first onTick() comes one
			// duration after that.
			if (preTime <= 0) {
				preTime = currentTime;
			}
			sinceLastCall = currentTime - preTime;

			if (sinceLastCall >= duration.toMillis()) {
				onTick();
				preTime = currentTime;
			}
		}
		return null;
	}

	public abstract Object onTick();


}
