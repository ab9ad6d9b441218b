package jp.co.talrilia.module.xdts.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XdtsSchemaXmlCreator.main, run as a user runs it (its own JVM, since it ends with System.exit): it writes
 * its schema XML under C://temp, which on Linux is the folder "C:/temp" below the working directory.
 */
class XdtsSchemaXmlCreatorTest {

	@TempDir
	Path tmp;

	@Test
	void mainWritesTheSchemaXml() throws Exception {
		// Same JVM and classpath, run in the temp folder so the relative "C:/temp" lands there;
		// output goes to a file so a full pipe cannot stall the child.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), XdtsSchemaXmlCreator.class.getName()).directory(tmp.toFile())
				.redirectErrorStream(true).redirectOutput(tmp.resolve("console.txt").toFile()).start();
		// False means still running after 60 seconds; the test fails instead of hanging.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// A nonzero exit code means main failed.
		assertEquals(0, p.exitValue());
		String xml = Files.readString(tmp.resolve("C:/temp/test01.xml"));
		assertTrue(xml.contains("<schema>") && xml.contains("<table name=\"hoge\">") && xml.contains("<column name=\"col1\">"), xml);
	}
}
