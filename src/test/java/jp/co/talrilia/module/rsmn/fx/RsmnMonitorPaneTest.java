/*
 * Opens the monitor window against a server started in this JVM from a copied app directory. One
 * test checks that closing the window lets its polling thread end. The other checks that a poll
 * sets the available-count field only from the FX thread. Both tests build and show the pane on
 * the FX thread and then reach its data pane from the test thread.
 */
package jp.co.talrilia.module.rsmn.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.TestFx;

/**
 * The monitor window polls the server while it is open, here the rydeen boot config's started in this JVM. Needs a
 * display (run under xvfb-run).
 */
class RsmnMonitorPaneTest {

	/**
	 * Static so the app copy made in startApp lives for the whole class.
	 */
	@TempDir
	static Path tmp;

	@BeforeAll
	static void startApp() throws Exception {
		Path app = TestAppDir.copyWithMainDatabase(tmp.resolve("app"));
		TestAppDir.start(app, TestAppDir.serverBoot(app, "rydeen"));
	}

	@AfterAll
	static void closeDatabases() throws Exception {
		TestAppDir.closeDataSources();
	}

	@Test
	void closingTheWindowEndsThePollingThread() throws Exception {
		RsmnMonitorPane pane = TestFx.callOnFx(() -> {
			RsmnMonitorPane monitorPane = new RsmnMonitorPane();
			monitorPane.show(null);
			return monitorPane;
		});
		// Captured before close, so the join below waits on the very thread the pane was running.
		Thread thread = pane.datasourceMonitorPane.thread;

		TestFx.onFx(pane::close);
		// Waits at most five seconds; a thread still alive then fails the assert instead of
		// hanging the test.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	void aPollShowsTheCountsFromTheFxThread() throws Exception {
		RsmnMonitorPane pane = TestFx.callOnFx(() -> {
			RsmnMonitorPane monitorPane = new RsmnMonitorPane();
			monitorPane.show(null);
			return monitorPane;
		});
		RsmnDatasourceMonitorPane datasourcePane = pane.datasourceMonitorPane;
		List<Boolean> changedOnFxThread = new CopyOnWriteArrayList<>();
		TestFx.onFx(() -> {
			// Cleared first, so a poll that writes any non-empty text is a change and fires the
			// listener.
			datasourcePane.availableCountField.setText("");
			datasourcePane.availableCountField.textProperty().addListener((observable, oldValue, newValue) -> changedOnFxThread.add(Platform.isFxApplicationThread()));
		});

		// one poll, from this thread as from the polling thread
		datasourcePane.getData();
		TestFx.onFx(pane::close);

		assertFalse(changedOnFxThread.isEmpty());
		// Keeps only the changes made off the FX thread; the list must be empty.
		assertEquals(List.of(), changedOnFxThread.stream().filter(onFx -> !onFx).toList());
	}
}
