/*
 * Fills a task that points at a stored H2 profile, loads it into the task pane, changes the query
 * in the pane's editor and stores it back into the same task object. The checks show that storing
 * keeps the data source chosen by setData while taking the edited query. The app is started once
 * for the class, and its data sources are closed after all tests.
 */
package jp.co.talrilia.module.xdts.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.TestFx;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.XdtsTask;

/**
 * The task pane of the timer dialog on the app started in this JVM (rydeen's server modules): a saved task
 * opened and stored again.
 */
class XdtsTaskPaneTest {

	@TempDir
	static Path tmp;

	static XdtsProfile profile;

	@BeforeAll
	static void startApp() throws Exception {
		Path app = TestAppDir.copyWithMainDatabase(tmp.resolve("app"));
		TestAppDir.start(app, TestAppDir.serverBoot(app, "rydeen"));
		// The returned profile's entity id is the data source id the task refers to and the id the
		// first assertion expects back.
		profile = TestAppDir.putH2Profile("task", tmp.resolve("ds"));
	}

	@AfterAll
	static void closeDatabases() throws Exception {
		TestAppDir.closeDataSources();
	}

	@Test
	void aSavedTaskStoredAgainKeepsItsDataSource() throws Exception {
		XdtsTask task = new XdtsTask();
		task.name = "count";
		task.dataSourceId = profile.getEntityId();
		task.query = "SELECT COUNT(*) FROM customer";
		TestFx.onFx(() -> {
			XdtsTaskPane pane = new XdtsTaskPane();
			pane.setData(task);
			pane.queryEditor.setSql("SELECT COUNT(*) FROM orders");
			// storeData writes into the same task that setData read, so both assertions read the
			// pane's stored state.
			pane.storeData(task);
		});
		assertEquals(profile.getEntityId(), task.dataSourceId);
		assertEquals("SELECT COUNT(*) FROM orders", task.query);
	}
}
