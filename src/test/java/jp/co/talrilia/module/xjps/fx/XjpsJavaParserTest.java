package jp.co.talrilia.module.xjps.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

		assertEquals(2, parser.tableModel.getRowCount());
		// Package, class modifiers, class, constructor?, method modifiers, method, parameter count, parameters, return, line
		assertEquals("p", parser.tableModel.getValueAt(1, 0));
		assertEquals("Calc", parser.tableModel.getValueAt(1, 2));
		assertEquals("add", parser.tableModel.getValueAt(1, 5));
		assertEquals(2, parser.tableModel.getValueAt(1, 6));
		assertEquals(4, parser.tableModel.getValueAt(1, 9));
		assertEquals("Calc.java", parser.tableModel.getValueAt(1, 11));
	}
}
