/*
 * Shows a download window on the FX thread, then counts live threads whose stack holds an
 * XwdlHtmlParseTask frame: there must be 20 while the window is open and none soon after it
 * closes.
 */
package jp.co.talrilia.module.xwdl.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.TestFx;

/**
 * The download window's parse workers live as long as the window. Needs a display (run under
 * xvfb-run).
 */
class XwdlDownloadPaneTest {

	@Test
	void closingTheWindowEndsItsWorkers() throws Exception {
		XwdlDownloadPane pane = TestFx.callOnFx(() -> {
			XwdlDownloadPane downloadPane = new XwdlDownloadPane();
			downloadPane.show(null);
			return downloadPane;
		});
		Thread.sleep(500);
		assertEquals(20, parseWorkers());

		TestFx.onFx(pane::close);
		// Polls up to 50 times at 100 ms, about five seconds, for the workers to end.
		for (int i = 0; i < 50 && parseWorkers() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, parseWorkers());
	}

	private static long parseWorkers() {
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().equals(XwdlHtmlParseTask.class.getName())))
				.count();
	}
}
