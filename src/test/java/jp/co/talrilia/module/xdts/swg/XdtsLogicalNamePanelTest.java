/*
 * Starts the app, creates a customer table in an H2 file and connects a profile for that file
 * through the profile stub. The test then fills the logical name panel on the Swing event thread
 * with one word and presses its OK action. Afterwards the word stub must list that word for the
 * profile's entity id.
 */
package jp.co.talrilia.module.xdts.swg;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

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
 * modules): its save button pressed.
 */
class XdtsLogicalNamePanelTest {

	@TempDir
	static Path tmp;

	static XdtsProfile profile;

	@BeforeAll
	static void startApp() throws Exception {
		Path app = TestAppDir.copyWithMainDatabase(tmp.resolve("app"));
		TestAppDir.start(app, TestAppDir.serverBoot(app, "rydeen"));
		// The table is created before the profile is added and connected, so the data source
		// already holds customer.id when the panel is used.
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + tmp.resolve("ds"), "sa", ""); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE customer (id INTEGER PRIMARY KEY, name VARCHAR(40))");
		}
		profile = TestAppDir.putH2Profile("words", tmp.resolve("ds"));
		XdtsProfileStub.getInstance().connectByProfileId(profile.getEntityId());
	}

	@AfterAll
	static void closeDatabases() throws Exception {
		TestAppDir.closeDataSources();
	}

	/**
	 * Builds one word row: the code names a column as table.column, with a language and the
	 * display value.
	 */
	private static EtcWord word(String code, String lang, String value) {
		EtcWord word = new EtcWord();
		word.code = code;
		word.lang = lang;
		word.value = value;
		return word;
	}

	@Test
	void savedTableIsStoredAsTheDataSourcesWords() throws Exception {
		TestFx.onEdt(() -> {
			XdtsLogicalNamePanel p = new XdtsLogicalNamePanel();
			p.setProfile(profile);
			// Arrays.asList is fixed-size; the ArrayList copy gives the table a list that rows can
			// be added to or removed from.
			p.logicalNameTablePanel.setData(new ArrayList<>(Arrays.asList(word("customer.id", "en", "Customer ID"))));
			p.okButtonAction();
		});
		// anyMatch is used because other words may be stored for the same profile; only the one
		// saved here is required.
		assertTrue(XdtsWordStub.getInstance().getWordList(profile.getEntityId()).stream()
				.anyMatch(w -> "customer.id".equals(w.code) && "Customer ID".equals(w.value)));
	}
}
