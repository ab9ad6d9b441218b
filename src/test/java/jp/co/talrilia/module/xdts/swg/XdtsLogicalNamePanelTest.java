package jp.co.talrilia.module.xdts.swg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.TestFx;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.module.xdts.stub.XdtsWordStub;

/**
 * The logical name window (論理名) of a data source on the app started in this JVM (rydeen's server
 * modules): its buttons pressed, and the file dialog they open filled and completed.
 */
class XdtsLogicalNamePanelTest {

	@TempDir
	static Path tmp;

	static XdtsProfile profile;

	@BeforeAll
	static void startApp() throws Exception {
		Path app = TestAppDir.copyWithMainDatabase(tmp.resolve("app"));
		TestAppDir.start(app, TestAppDir.serverBoot(app, "rydeen"));
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + tmp.resolve("ds"), "sa", ""); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE customer (id INTEGER PRIMARY KEY, name VARCHAR(40))");
		}
		XdtsProfile p = new XdtsProfile();
		p.name = "words";
		p.driver = "org.h2.Driver";
		p.url = "jdbc:h2:file:" + tmp.resolve("ds");
		p.user = "sa";
		XdtsProfileStub.getInstance().putProfile(p);
		profile = XdtsProfileStub.getInstance().getProfileByName("words");
		XdtsProfileStub.getInstance().connectByProfileId(profile.getEntityId());
	}

	@AfterAll
	static void closeDatabases() throws Exception {
		TestAppDir.closeDataSources();
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		CompletableFuture<T> future = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try {
				future.complete(call.call());
			} catch (Throwable ex) {
				future.completeExceptionally(ex);
			}
		});
		return future.get(60, TimeUnit.SECONDS);
	}

	/** Presses a button that opens the file dialog, puts the file in it and completes it; what the button's action throws is thrown here. */
	private static void pressWithFile(TestFx.FxAction button, Path file) throws Exception {
		CompletableFuture<Void> pressed = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try {
				button.run();
				pressed.complete(null);
			} catch (Throwable ex) {
				pressed.completeExceptionally(ex);
			}
		});
		XdtsLogicalNameExportPanel dialogPanel = null;
		for (int i = 0; i < 300 && dialogPanel == null; i++) {
			Thread.sleep(100);
			dialogPanel = onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
					.flatMap(w -> Arrays.stream(((JDialog) w).getContentPane().getComponents()))
					.filter(c -> c instanceof XdtsLogicalNameExportPanel).map(c -> (XdtsLogicalNameExportPanel) c).findFirst().orElse(null));
		}
		XdtsLogicalNameExportPanel shown = dialogPanel;
		onEdt(() -> {
			shown.filePathField.setText(file.toString());
			shown.okButtonAction();
			return null;
		});
		pressed.get(60, TimeUnit.SECONDS);
	}

	private static EtcWord word(String code, String lang, String value) {
		EtcWord word = new EtcWord();
		word.code = code;
		word.lang = lang;
		word.value = value;
		return word;
	}

	@Test
	void exportedXmlIsImportedBackIntoTheTable() throws Exception {
		XdtsLogicalNamePanel panel = onEdt(() -> {
			XdtsLogicalNamePanel p = new XdtsLogicalNamePanel();
			p.setProfile(profile);
			p.logicalNameTablePanel.setData(new ArrayList<>(Arrays.asList(word("customer.name", "ja", "顧客名"))));
			return p;
		});
		Path xml = tmp.resolve("words.xml");
		pressWithFile(panel::previousButtonAction, xml);
		assertTrue(Files.readString(xml).contains("顧客名"));

		onEdt(() -> {
			panel.logicalNameTablePanel.setData(new ArrayList<>());
			return null;
		});
		pressWithFile(panel::nextButtonAction, xml);
		assertEquals(Arrays.asList("customer.name", "ja", "顧客名"), onEdt(() -> Arrays.asList(panel.logicalNameTablePanel.tableModel.getValueAt(0, 0),
				panel.logicalNameTablePanel.tableModel.getValueAt(0, 1), panel.logicalNameTablePanel.tableModel.getValueAt(0, 2))));
	}

	@Test
	void savedTableIsStoredAsTheDataSourcesWords() throws Exception {
		onEdt(() -> {
			XdtsLogicalNamePanel p = new XdtsLogicalNamePanel();
			p.setProfile(profile);
			p.logicalNameTablePanel.setData(new ArrayList<>(Arrays.asList(word("customer.id", "en", "Customer ID"))));
			p.okButtonAction();
			return null;
		});
		assertTrue(XdtsWordStub.getInstance().getWordList(profile.getEntityId()).stream()
				.anyMatch(w -> "customer.id".equals(w.code) && "Customer ID".equals(w.value)));
	}
}
