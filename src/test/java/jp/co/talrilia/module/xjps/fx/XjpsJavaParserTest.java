/*
 * Tests that XjpsJavaParser turns a folder into table rows, one per method or constructor of the
 * .java files under it, and that the pane's execute button gives whole results on each press. Each
 * test writes small Java sources into a JUnit temporary folder, runs the parser or the pane, then
 * reads cells of tableModel by column index. The last test builds the pane on the FX thread
 * through TestFx and hands each row count from the overridden showResult to the test thread
 * through a blocking queue.
 */
package jp.co.talrilia.module.xjps.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestFx;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsWords;

/**
 * The Java parser pane's job: every method of the .java files under a folder, one row each, with
 * its class, parameters and line; other files are skipped.
 */
class XjpsJavaParserTest {

	@TempDir
	Path tmp;

	@Test
	void listsTheMethodsOfTheJavaFilesUnderAFolder() throws Exception {
		Files.createDirectories(tmp.resolve("p"));
		Files.writeString(tmp.resolve("p/Calc.java"), "package p;\npublic class Calc {\n\tpublic Calc() {}\n\tint add(int a, int b) { return a + b; }\n}\n");
		Files.writeString(tmp.resolve("p/notes.txt"), "class Nothing { void x() {} }");

		XjpsJavaParser parser = new XjpsJavaParser();
		parser.parse(tmp.toFile());

		// Two rows, the constructor Calc() and add, so row 1 is add; notes.txt adds none although
		// its text looks like Java.
		assertEquals(2, parser.tableModel.getRowCount());
		// Package, class modifiers, class, constructor?, method modifiers, method, parameter count, parameters, return, line
		assertEquals("p", parser.tableModel.getValueAt(1, 0));
		assertEquals("Calc", parser.tableModel.getValueAt(1, 2));
		assertEquals("add", parser.tableModel.getValueAt(1, 5));
		// The count must be the Integer 2, not the text "2", for this equality to hold.
		assertEquals(2, parser.tableModel.getValueAt(1, 6));
		assertEquals(4, parser.tableModel.getValueAt(1, 9));
		// Column 11 holds the file's own name, beyond the ten columns listed above.
		assertEquals("Calc.java", parser.tableModel.getValueAt(1, 11));
	}

	@Test
	void eachMethodGetsTheClassThatEnclosesItAndThePackageOfItsOwnFile() throws Exception {
		// Top.java has no package line, so its package cell is empty and its key below reads
		// ".Top".
		Files.writeString(tmp.resolve("Top.java"), "public class Top {\n\tvoid top() {}\n}\n");
		Files.createDirectories(tmp.resolve("p"));
		Files.writeString(tmp.resolve("p/Outer.java"), "package p;\npublic class Outer {\n\tstatic class Inner {\n\t\tvoid in() {}\n\t}\n\tvoid out() {}\n}\n");

		XjpsJavaParser parser = new XjpsJavaParser();
		parser.parse(tmp.toFile());

		// method -> package.class, whatever order the folder is walked in
		Map<Object, String> classOf = new TreeMap<>();
		for (int i = 0; i < parser.tableModel.getRowCount(); i++) {
			classOf.put(parser.tableModel.getValueAt(i, 5), parser.tableModel.getValueAt(i, 0) + "." + parser.tableModel.getValueAt(i, 2));
		}
		// The TreeMap sorts by method name, so the text does not depend on row order; "in" maps to
		// p.Inner, not p.Outer.
		assertEquals("{in=p.Inner, out=p.Outer, top=.Top}", classOf.toString());
	}

	@Test
	void executePressedTwiceGivesTwoWholeResults() throws Exception {
		for (int i = 0; i < 100; i++) {
			// 100 files of two methods each give 200 rows for every complete run.
			Files.writeString(tmp.resolve("C" + i + ".java"), "public class C" + i + " {\n\tvoid a() {}\n\tvoid b() {}\n}\n");
		}
		BlockingQueue<Integer> rowCounts = new LinkedBlockingQueue<>();
		TestFx.onFx(() -> {
			XjpsJavaParserPane pane = new XjpsJavaParserPane() {
				@Override
				protected void showResult(BsTableColumnModel tableColumnModel, BsTableModel tableModel) {
					rowCounts.add(tableModel.getRowCount());
				}
			};
			pane.directoryPathField.setText(tmp.toString());
			// Both presses are fired one after the other within one FX task; each run must still
			// report all 200 rows, neither cut short nor added to the other.
			TestFx.button(pane, BsWords.getInstance().execute).fire();
			TestFx.button(pane, BsWords.getInstance().execute).fire();
		});
		// poll returns null after 60 seconds without a result, which fails the comparison.
		assertEquals(200, rowCounts.poll(60, TimeUnit.SECONDS));
		assertEquals(200, rowCounts.poll(60, TimeUnit.SECONDS));
	}
}
