/*
 * Runs the program's console mode in a child JVM on a fresh copy of the application directory with
 * two small CSV files, then checks the exit code and what lands in export. setUp makes the copy
 * and the CSVs before each test; start launches the child with tmp as its working directory, so
 * the relative -if1 and -if2 names resolve there, and sends all its output to console.txt, which
 * read returns as a failure message.
 */
package jp.co.talrilia.module.xsys.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;

/**
 * CsvDiffex's console mode through the program's start: ScfServerMain in a child JVM with the CsvDiffex boot
 * config on a copy of the shipped application directory (its data/main made by the setup script).
 */
class CsvDiffexConsoleTest {

	@TempDir
	Path tmp;

	Path app;

	@BeforeEach
	void setUp() throws Exception {
		app = TestAppDir.copyWithMainDatabase(tmp.resolve("app"));
		Files.writeString(tmp.resolve("a.csv"), "id,name,qty\n1,apple,10\n2,banana,20\n3,cherry,30\n");
		// Against a.csv, the qty of row 3 changes from 20 to 25 and row 4 is replaced; counting
		// the header as row 1 gives the expected "3,3,C3,20,25" and three row-4 lines.
		Files.writeString(tmp.resolve("b.csv"), "id,name,qty\n1,apple,10\n2,banana,25\n4,date,40\n");
	}

	@Test
	void comparesTwoFilesIntoExportAndExits() throws Exception {
		// what the licence dialog's Agree button leaves behind
		Files.writeString(app.resolve("data/license_agreement.log"), "2026/01/01 00:00:00.000\n");

		Process p = start("-mode", "server", "-if1", "a.csv", "-if2", "b.csv", "-of1", "-of2", "-csv", "-comment");
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		// The supplier reads the child's console only when the assertion fails.
		assertEquals(0, p.exitValue(), () -> read(tmp.resolve("console.txt")));

		String[] names = app.resolve("export").toFile().list();
		// Sorting puts a_<digits> before a_differences, since digits sort before letters, then b_.
		Arrays.sort(names);
		assertEquals(3, names.length, Arrays.toString(names));
		assertTrue(names[0].matches("a_\\d{8}_\\d{9}\\.xlsx"), names[0]);
		assertTrue(names[1].matches("a_differences_\\d{8}_\\d{9}\\.csv"), names[1]);
		assertTrue(names[2].matches("b_\\d{8}_\\d{9}\\.xlsx"), names[2]);
		assertEquals(List.of("\uFEFFRow,Column,Cell,File1,File2", "3,3,C3,20,25", "4,1,A4,3,4", "4,2,B4,cherry,date", "4,3,C4,30,40"),
				Files.readAllLines(app.resolve("export").resolve(names[1])));
	}

	@Test
	void withoutTheAgreementNothingIsCompared() throws Exception {
		// no agreement log: the licence dialog must come first, and with no display it cannot, so the start fails
		Process p = start("-mode", "server", "-if1", "a.csv", "-if2", "b.csv", "-csv");
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(1, p.exitValue());
		assertFalse(Files.exists(app.resolve("export")));
		assertFalse(Files.exists(app.resolve("data/license_agreement.log")));
	}

	private Process start(String... args) throws IOException {
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports", "java.desktop/sun.swing.table=ALL-UNNAMED", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), "jp.co.talrilia.scf.server.ScfServerMain",
				"-appDir", app.toString(), "-bootConfig", app.resolve("boot/CsvDiffex").toString()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(tmp.toFile()).redirectErrorStream(true)
				.redirectOutput(tmp.resolve("console.txt").toFile());
		// With DISPLAY removed and headless set, the child has no display to open a window on.
		pb.environment().remove("DISPLAY");
		Process p = pb.start();
		// Closing stdin makes any console read in the child see end of input instead of blocking.
		p.getOutputStream().close();
		return p;
	}

	private static String read(Path f) {
		try {
			return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// An unreadable or missing console file still yields a message.
			return "";
		}
	}
}
