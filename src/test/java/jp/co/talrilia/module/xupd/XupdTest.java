/*
 * Starts a loopback HTTP server on a free port that answers every request with the bytes of the
 * stub update_task.xml and counts the requests. It writes a boot config whose URL list names a
 * closed port first and that server second, and loads it into the application singleton through
 * reflection. The first test then expects XupdChacker.check to return OK after exactly one
 * request. The second test runs ScfServerMain in a child JVM on a temporary updater directory that
 * holds an Ant project, then checks the exit code and the file that the project's target wrote.
 */
package jp.co.talrilia.module.xupd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.module.xupd.client.XupdChacker;

/**
 * The update check against the loopback stand-in of the update server, and the updater app running
 * an update_task.xml with Ant.
 */
class XupdTest {

	/**
	 * JUnit injects a fresh temporary directory for each test method.
	 */
	@TempDir
	Path tmp;

	@Test
	@Timeout(60) // an offered update would wait for the user's answer
	void updateCheckSkipsAnUnreachableUrlAndTheStandInAnswersNoUpdate() throws Exception {
		// Resolved against the JVM working directory, and read once before the server starts, so
		// every response has the same length.
		byte[] reply = Files.readAllBytes(Paths.get("stubs/vendor-server/update_task.xml"));
		AtomicInteger asked = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update_task.xml", ex -> {
			// Counted before replying; the closed-port URL never reaches this handler, so one
			// check gives a count of exactly 1.
			asked.incrementAndGet();
			ex.sendResponseHeaders(200, reply.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(reply);
			}
		});
		server.start();
		int closedPort;
		// Binds an ephemeral port and closes it at once, so that URL most likely gets a refused
		// connection.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		try {
			Path boot = Files.createDirectories(tmp.resolve("boot/try"));
			// The closed-port URL comes first, so the check has to move past a failing entry to
			// reach the server.
			Files.writeString(boot.resolve("config.xml"), "<config><updateAntTask><urlList><url>http://127.0.0.1:" + closedPort + "/update_task.xml</url>"
					+ "<url>http://127.0.0.1:" + server.getAddress().getPort() + "/update_task.xml</url></urlList></updateAntTask>"
					+ "</config>");
			// reads the boot config as -bootConfig does, without starting the (JVM-wide) application again
			Method byFile = AfbApplication.class.getDeclaredMethod("bootConfigByFile", File.class);
			// getDeclaredMethod also finds non-public methods, and setAccessible lets invoke call
			// one whatever its access.
			byFile.setAccessible(true);
			byFile.invoke(AfbApplication.getInstance(), boot.toFile());

			// If the served task offered an update, this call would block waiting for an answer,
			// and the 60-second timeout would turn that into a failure.
			assertEquals(AfbConstants.ExitCode.OK.code, new XupdChacker().check(null));
			assertEquals(1, asked.get());
		} finally {
			// Sits in finally so the port is released even when an assertion fails; 0 means no
			// grace delay.
			server.stop(0);
		}
	}

	@Test
	void updaterAppRunsUpdateTaskWithAntAndExits() throws Exception {
		// the updater's application directory is <app>/updater, where the update check leaves update_task.xml
		Path dir = Files.createDirectories(tmp.resolve("updater"));
		// version.txt must land in dir itself, so the concatenation with no separator relies on
		// APP_DIR ending in one.
		Files.writeString(dir.resolve("update_task.xml"), "<project name=\"update\" default=\"update\">"
				+ "<property name=\"newVersion\" value=\"1.1\"/>"
				+ "<target name=\"update\"><echo file=\"${APP_DIR}version.txt\" message=\"${newVersion}\"/></target></project>");
		// Uses the same JDK and the test classpath, so the child JVM sees the same classes;
		// headless mode needs no display.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				"jp.co.talrilia.scf.server.ScfServerMain", "-appDir", dir.toString(),
				"-bootConfig", Paths.get("app/boot/updater").toAbsolutePath().toString())
				.redirectErrorStream(true).redirectOutput(tmp.resolve("console.txt").toFile()).start();
		// waitFor returns false on timeout; console.txt keeps the child's merged output for
		// diagnosis.
		assertTrue(p.waitFor(90, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		// Shows that Ant ran the default target with the property value 1.1.
		assertEquals("1.1", Files.readString(dir.resolve("version.txt")));
	}
}
