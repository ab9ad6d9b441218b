package jp.co.talrilia.module.xdts.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.TestFx;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.module.xdts.common.XdtsImportAnalysis;
import jp.co.talrilia.module.xdts.model.XdtsProfile;

/**
 * The import wizard's last step (取り込み, phase 3) on the app started in this JVM, as the rydeen desktop runs it: the
 * file parsed as steps 1 and 2 leave it, then 次へ creates the table and imports into an H2 file made here.
 */
class XdtsImportPanel3Test {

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
		// the import's connections go back to a pool of its own, which nothing closes
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + tmp.resolve("target"), "sa", ""); Statement st = c.createStatement()) {
			st.execute("SHUTDOWN");
		}
	}

	@Test
	void rowNumbersMakeRowIdThePrimaryKey() throws Exception {
		Path csv = Files.writeString(tmp.resolve("goods.csv"), "code,name,price\nA1,Apple,120\nB2,Banana,80\n");
		XdtsProfile target = new XdtsProfile();
		target.name = "import";
		target.driver = "org.h2.Driver";
		target.url = "jdbc:h2:file:" + tmp.resolve("target");
		target.user = "sa";
		XdtsDataImportWizard wizard = new XdtsDataImportWizard();
		wizard.profile = target;
		wizard.importContext.file = csv.toFile();
		new XdtsImportAnalysis().doParse1(wizard.importContext);
		wizard.importContext.importDefine.headerRow = 1;
		wizard.importContext.importDefine.rowNumberEnabled = true;
		new XdtsImportAnalysis().doParse2(wizard.importContext);

		TestFx.onFx(() -> {
			wizard.stage = new FxStage();
			wizard.phase3();
			wizard.importPanel3.nextButtonAction();
		});
		// the import ends by closing the wizard; its message dialog is closed here
		for (int i = 0; i < 300 && TestFx.callOnFx(wizard.stage::isShowing); i++) {
			Thread.sleep(100);
		}
		TestFx.onFx(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));

		try (Connection c = DriverManager.getConnection(target.url, "sa", ""); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE"
						+ " WHERE TABLE_NAME = 'GOODS' AND CONSTRAINT_NAME = 'GOODS__K01'")) {
			assertTrue(rs.next());
			assertEquals("ROW_ID", rs.getString(1));
		}
	}
}
