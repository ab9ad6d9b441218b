package jp.co.talrilia.module.rsmn.fx;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.TestFx;

/**
 * The monitor window polls the server while it is open. Needs a display (run under xvfb-run).
 */
class RsmnMonitorPaneTest {

	@Test
	void closingTheWindowEndsThePollingThread() throws Exception {
		RsmnMonitorPane pane = TestFx.callOnFx(() -> {
			RsmnMonitorPane monitorPane = new RsmnMonitorPane();
			monitorPane.show(null);
			return monitorPane;
		});
		Thread thread = pane.datasourceMonitorPane.thread;

		TestFx.onFx(pane::close);
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
