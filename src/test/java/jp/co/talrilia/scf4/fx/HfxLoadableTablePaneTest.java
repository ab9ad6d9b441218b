/*
 * Creates an H2 file database with three rows under a temporary application directory, then writes
 * a datasource.xml that names the same file through ${APP_DIR}, plus a boot config that uses the
 * stand-alone setup and the datasource module. After TestAppDir.start it builds the pane on the
 * JavaFX thread and runs the query there. The test thread then polls until three rows arrive, and
 * checks their values, the column count and that the table has replaced the pane's centre. An
 * AfterEach hook closes the data sources after every test.
 */
package jp.co.talrilia.scf4.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javafx.application.Platform;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.fx.FxPlatform;

/**
 * A table pane loads the rows of an H2 table through the program's own stand-alone RMI path:
 * AfbApplication with ScfStandAloneSetup and ScfDatasourceModule, then HfxLoadableTablePane.executeQuery
 * (ScfDatabaseStub.generalList → ScfDatabaseRMO → handle → ScfSqlClientTask batches). Needs a display
 * (run under xvfb-run).
 */
class HfxLoadableTablePaneTest {

	/**
	 * A fresh temporary directory for each test, used as the application directory.
	 */
	@TempDir
	Path app;

	@AfterEach
	void closeDatabases() throws Exception {
		TestAppDir.closeDataSources();
	}

	@Test
	void rowsOfAnH2TableAppearInThePane() throws Exception {
		// H2 file mode; try-with-resources closes this connection before the application opens the
		// same database file.
		try (Connection con = DriverManager.getConnection("jdbc:h2:file:" + app.resolve("data/sample"), "sa", "");
				Statement st = con.createStatement()) {
			st.execute("CREATE TABLE fruit (id INT PRIMARY KEY, name VARCHAR(40))");
			st.execute("INSERT INTO fruit VALUES (1, 'apple'), (2, 'banana'), (3, 'cherry')");
		}
		Files.createDirectories(app.resolve("config"));
		// Once ${APP_DIR} is expanded to the application directory, this URL names the database
		// file created above.
		Files.writeString(app.resolve("config/datasource.xml"), "<datasources><datasource name=\"sample\">"
				+ "<jdbcDriver>org.h2.Driver</jdbcDriver><url>jdbc:h2:file:${APP_DIR}data/sample</url>"
				+ "<user>sa</user><password></password></datasource></datasources>");
		Path boot = Files.createDirectories(app.resolve("boot/try"));
		Files.writeString(boot.resolve("config.xml"), "<config><application><name>try</name><version>1</version></application>"
				+ "<setupClass><class>jp.co.talrilia.scf.client.ScfStandAloneSetup</class></setupClass>"
				+ "<serverModule><class>jp.co.talrilia.scf.datasource.ScfDatasourceModule</class><setupNo>1</setupNo></serverModule>"
				+ "</config>");
		TestAppDir.start(app, boot);

		// Platform.runLater throws IllegalStateException unless the JavaFX toolkit has been
		// started, so initialisation comes first.
		FxPlatform.init();
		CompletableFuture<HfxLoadableTablePane> pane = new CompletableFuture<>();
		// The pane is built on the FX application thread; a failure completes the future
		// exceptionally, so get rethrows it at once instead of waiting out the timeout.
		Platform.runLater(() -> {
			try {
				HfxLoadableTablePane p = new HfxLoadableTablePane();
				p.executeQuery("sample", "SELECT id, name FROM fruit ORDER BY id");
				pane.complete(p);
			} catch (Throwable ex) {
				pane.completeExceptionally(ex);
			}
		});
		// This waits only for construction; the rows arrive later and asynchronously.
		HfxLoadableTablePane p = pane.get(30, TimeUnit.SECONDS);
		long end = System.currentTimeMillis() + 30_000;
		// Polls every 100 ms, stopping at three rows or at the 30-second deadline; on a timeout
		// the assertion below reports what actually arrived.
		while (p.getTableView().getItems().size() < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// Each row's toString prints its values as a list, giving the bracketed form.
		assertEquals("[[1, apple], [2, banana], [3, cherry]]", String.valueOf(p.getTableView().getItems()));
		assertEquals(2, p.getTableView().getColumns().size());
		// the pane shows the table in place of its progress indicator
		CompletableFuture<Object> shown = new CompletableFuture<>();
		// getCenter is read on the FX thread and handed back through another future.
		Platform.runLater(() -> shown.complete(p.getCenter()));
		assertEquals(p.getTableView(), shown.get(30, TimeUnit.SECONDS));
	}
}
