/*
 * Starts ScfServerMain and ScfClientMain2 as separate java processes on this JVM's class path,
 * each on a copy of the application directory whose rmix port is rewritten to the one under test.
 * Progress is seen by polling log/general.log until a marker line appears or the process dies. The
 * protocol test talks to the server over raw object streams on loopback: a version string first,
 * then RmiRequest objects, each answered by an RmiRespons with the same id. Started processes are
 * destroyed in finally blocks, and exit codes show how the lock, a missing boot config and
 * shutdown end the server.
 */
package jp.co.talrilia.scf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.management.ObjectName;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.rmi.common.RmiConstants;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.rmo.ScfHandleRMO;

/**
 * The program's start, run as a user runs it: ScfServerMain and ScfClientMain2 in their own JVMs on
 * copies of the shipped application directory, talking over loopback.
 */
class ScfStartTest {

	@TempDir
	Path tmp;

	@Test
	void serverStartsOnceAndServesANetworkClient() throws Exception {
		int port;
		// The ephemeral socket is closed before the server starts, leaving the port free for the
		// server to bind through its config.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Path serverDir = copyAppDir("server", port);
		Process server = start(serverDir, "jp.co.talrilia.scf.server.ScfServerMain", "-appDir", serverDir.toString());
		try {
			Path log = serverDir.resolve("log/general.log");
			waitFor(log, "Server modules started.", server);
			// .lock in the application directory marks that a server holds it; the second server
			// below exits because of it.
			assertTrue(Files.exists(serverDir.resolve(".lock")));

			// a second server on the same application directory finds the lock and exits with 11
			Process second = start(serverDir, "jp.co.talrilia.scf.server.ScfServerMain", "-appDir", serverDir.toString());
			assertTrue(second.waitFor(60, TimeUnit.SECONDS));
			assertEquals(11, second.exitValue());

			// a network client connects to it and starts its container, which tells the server at its end
			Path clientDir = copyAppDir("client", port);
			Process client = start(clientDir, "jp.co.talrilia.scf.client.ScfClientMain2", "-appDir", clientDir.toString(),
					"-bootConfig", clientDir.resolve("boot/client").toString());
			try {
				// The client's start is shown in the server's log, not the client's; waitFor gives
				// up early if the client process dies.
				waitFor(log, "clientStarted.", client);
			} finally {
				client.destroy();
				client.waitFor(30, TimeUnit.SECONDS);
			}
		} finally {
			server.destroy();
		}
		// The server must then end within 30 seconds with exit code 0.
		assertTrue(server.waitFor(30, TimeUnit.SECONDS), "SIGTERM ends the server");
		assertEquals(0, server.exitValue());
	}

	@Test
	void serverInvokesOnlyItsRemoteObjectsAndReadsOnlyTheProtocolsClasses() throws Exception {
		int port = freePort();
		Path serverDir = copyAppDir("server", port);
		Process server = start(serverDir, "jp.co.talrilia.scf.server.ScfServerMain", "-appDir", serverDir.toString());
		try (Socket socket = connect(serverDir, server, port)) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			// heartBeart on ScfHandleRMO is a remote call the server serves, so its status is
			// RSI_true.
			assertEquals(RmiConstants.RSI_true, send(out, in, request(1, ScfHandleRMO.class.getName(), "heartBeart")).getStatusId());

			// Math is on the server's class path, but no remote object
			RmiRequest max = request(2, "java.lang.Math", "max");
			max.setMethodParameter(1, 2);
			max.setMethodParamTypes(int.class, int.class);
			// The server answers with an exception status and keeps the connection open, which
			// lets the next request go out on the same streams.
			assertEquals(RmiConstants.RSI_exception, send(out, in, max).getStatusId());

			// a JMX object name is no class the protocol sends: the server reads no further and closes
			RmiRequest foreign = request(3, ScfHandleRMO.class.getName(), "heartBeart");
			foreign.addData(new ObjectName("a:b=c"));
			// The server stops reading at the unknown class, and send fails with an IOException
			// when the stream ends or the 30-second read timeout runs out.
			assertThrows(IOException.class, () -> send(out, in, foreign));
		} finally {
			server.destroy();
			server.waitFor(30, TimeUnit.SECONDS);
		}
	}

	@Test
	void missingBootConfigEndsWithExitCode1() throws Exception {
		Path dir = copyAppDir("bad", 0);
		Process p = start(dir, "jp.co.talrilia.scf.server.ScfServerMain", "-appDir", dir.toString(),
				"-bootConfig", dir.resolve("no-such-dir").toString());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(1, p.exitValue());
		// read gives an empty string for an absent log, so a missing log fails this check instead
		// of throwing.
		assertTrue(read(dir.resolve("log/general.log")).contains("not found:"));
	}

	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Connects to the started server as the network client does: protocol version, then its answer. */
	private static Socket connect(Path serverDir, Process server, int port) throws Exception {
		waitFor(serverDir.resolve("log/general.log"), "Server modules started.", server);
		Socket socket = new Socket("127.0.0.1", port);
		// Reads time out after 30 seconds, so a silent server fails the test instead of blocking
		// it.
		socket.setSoTimeout(30_000);
		ObjectOutputStream hello = new ObjectOutputStream(socket.getOutputStream());
		hello.writeObject("rmix_100");
		hello.flush();
		// Each new ObjectOutputStream writes its own stream header, so the streams the test opens
		// later on this socket start afresh after this handshake.
		assertEquals(RmiConstants.RSI_true, new ObjectInputStream(socket.getInputStream()).readObject());
		return socket;
	}

	private static RmiRequest request(long id, String className, String methodName) {
		RmiRequest req = new RmiRequest();
		req.setId(id);
		req.setClassName(className);
		req.setMethodName(methodName);
		return req;
	}

	private static RmiRespons send(ObjectOutputStream out, ObjectInputStream in, RmiRequest req) throws Exception {
		out.writeObject(req);
		out.flush();
		// reset clears the stream's handle table, so an object written again later is sent in
		// full, not as a back reference to the earlier copy.
		out.reset();
		// Objects that are not the reply to this id are skipped; the loop ends only on a match or
		// when readObject throws, for instance on the socket timeout.
		while (true) {
			Object o = in.readObject();
			if (o instanceof RmiRespons && ((RmiRespons) o).getRequestId() == req.getId()) {
				return (RmiRespons) o;
			}
		}
	}

	private Path copyAppDir(String name, int port) throws Exception {
		Path dest = TestAppDir.copy(tmp.resolve(name));
		// Server and client configs both get the port so they meet on it; the replace changes a
		// file only if it holds exactly <port>9100</port>.
		for (String conf : new String[] { "config/rmix_server.xml", "config/rmix_client.xml" }) {
			Path f = dest.resolve(conf);
			Files.writeString(f, read(f).replace("<port>9100</port>", "<port>" + port + "</port>"));
		}
		return dest;
	}

	private static Process start(Path dir, String mainClass, String... args) throws IOException {
		// The child JVM uses this JVM's java binary and class path, runs headless, and exports
		// sun.swing.table to unnamed modules.
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports", "java.desktop/sun.swing.table=ALL-UNNAMED", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("console-" + mainClass.substring(mainClass.lastIndexOf('.') + 1) + ".txt").toFile());
		Process p = pb.start();
		// Closing the child's stdin at once gives it end of input if it reads from there.
		p.getOutputStream().close();
		return p;
	}

	private static void waitFor(Path log, String text, Process p) throws Exception {
		// Up to 60 seconds in total, polling every 200 ms.
		long end = System.currentTimeMillis() + 60_000;
		while (System.currentTimeMillis() < end) {
			if (read(log).contains(text)) {
				return;
			}
			// The log is read before the liveness check, so a process that wrote the marker and
			// then exited still passes.
			if (!p.isAlive()) {
				break;
			}
			Thread.sleep(200);
		}
		// The failure message carries the whole log as it stands.
		throw new AssertionError("'" + text + "' not in " + log + ":\n" + read(log));
	}

	private static String read(Path f) throws IOException {
		File file = f.toFile();
		// An absent file reads as an empty string, so callers can poll a log before the process
		// creates it.
		return file.exists() ? new String(Files.readAllBytes(f), StandardCharsets.UTF_8) : "";
	}
}
