/*
 * Runs a timer task on a thread of its own, started from the FX thread, then checks that it ticks
 * and that a cancel on the FX thread lets the thread end.
 */
package jp.co.talrilia.fx.concurrent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.util.Duration;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.TestFx;

/**
 * The timer task ticks until it is cancelled. Needs a display (run under xvfb-run).
 */
class FxTimerTaskTest {

	@Test
	void cancelEndsTheTimerThread() throws Exception {
		// A one-element array, because the anonymous class may only change the contents of a
		// captured variable.
		int[] ticks = new int[1];
		FxTimerTask timerTask = new FxTimerTask() {
			@Override
			public Object onTick() {
				ticks[0]++;
				return null;
			}
		};
		timerTask.setAccuracy(Duration.millis(20));
		timerTask.setDuration(Duration.millis(50));
		Thread thread = new Thread(timerTask);
		TestFx.onFx(thread::start);
		Thread.sleep(300);
		assertTrue(ticks[0] > 0);

		TestFx.onFx(() -> timerTask.cancel());
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
