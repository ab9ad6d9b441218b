package jp.co.talrilia.module.xsys.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.sql.SqlUtil;

/**
 * The desktops' own database data/main as XsysServerModule opens it: CsvDiffex's boot config without its client module,
 * started in this JVM on a copy of app/ whose data/main is made by config/sql/main.sql.
 */
class XsysServerModuleTest {

	@TempDir
	Path tmp;

	@AfterEach
	void close() throws Exception {
		// The pool is closed after each test so the H2 files are let go before JUnit deletes the
		// temporary directory.
		TestAppDir.closeDataSources();
	}

	@Test
	void mainStaysOpenWhenThePoolClosesItsLastConnection() throws Exception {
		Path app = TestAppDir.copyWithMainDatabase(tmp.resolve("app"));
		TestAppDir.start(app, TestAppDir.serverBoot(app, "CsvDiffex"));

		// in its first 10 s the pool has no idle connection: each session opens one and closes it at its end. H2 must not
		// close data/main with it (a new database would number its sessions from the start again): a close compacts and
		// rewrites the file, and a process that ends during one can leave a file that H2 later refuses as corrupted
		long first = sessionValue("SELECT SESSION_ID()");
		// Each query runs on its own session, which returns its connection when it closes. A
		// higher second id shows H2 kept the same database open between them.
		long second = sessionValue("SELECT SESSION_ID()");
		assertTrue(second > first, first + " then " + second);
		assertEquals(15, sessionValue("SELECT MAX(version_id) FROM frwk_version"));
	}

	private static long sessionValue(String query) throws Exception {
		// try-with-resources ends the session after each query, which is the last-connection case
		// under test.
		try (DtsSession session = DtsSessionFactoryManager.getInstance().createSession("main", XsysServerModuleTest.class)) {
			return ((Number) SqlUtil.getValue(session.getConnection(), query)).longValue();
		}
	}
}
