package jp.co.talrilia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import org.h2.tools.RunScript;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.datasource.DtsConnectionManager;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.scf.server.ScfServerContainer;

/**
 * A test's own copy of the repository's application directory app/, without what a run leaves there
 * (log/, data/, .lock).
 */
public final class TestAppDir {

	private TestAppDir() {
	}

	/** Copies app/ to dest (its folders all made, the files under log/ and data/ and .lock left out). */
	public static Path copy(Path dest) throws Exception {
		Path src = Paths.get("app").toAbsolutePath();
		try (Stream<Path> files = Files.walk(src)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = dest.resolve(src.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else if (!f.startsWith(src.resolve("log")) && !f.startsWith(src.resolve("data"))
						&& !f.getFileName().toString().equals(".lock")) {
					Files.copy(f, to);
				}
			}
		}
		return dest;
	}

	/** {@link #copy(Path)}, then the app's own database data/main made by config/sql/main.sql, as the README's setup does. */
	public static Path copyWithMainDatabase(Path dest) throws Exception {
		copy(dest);
		RunScript.execute("jdbc:h2:file:" + dest.resolve("data/main"), "xsys_admin", "<db-password>",
				dest.resolve("config/sql/main.sql").toString(), StandardCharsets.UTF_8, false);
		return dest;
	}

	/** Writes boot/NAMEServer: the boot config boot/NAME without its client module (no window, the stand-alone agent only). */
	public static Path serverBoot(Path app, String name) throws Exception {
		Path boot = Files.createDirectories(app.resolve("boot/" + name + "Server"));
		Files.writeString(boot.resolve("config.xml"), Files.readString(app.resolve("boot/" + name + "/config.xml"))
				.replaceAll("(?s)<clientModule>.*?</clientModule>", ""));
		return boot;
	}

	/** Registers the H2 database file db as the data source name, as the data source list's 追加 does; the stored one. */
	public static XdtsProfile putH2Profile(String name, Path db) throws Exception {
		XdtsProfile p = new XdtsProfile();
		p.name = name;
		p.driver = "org.h2.Driver";
		p.url = "jdbc:h2:file:" + db;
		p.user = "sa";
		XdtsProfileStub.getInstance().putProfile(p);
		return XdtsProfileStub.getInstance().getProfileByName(name);
	}

	/**
	 * Starts the app on app with the boot config boot. The server container outlives a start in this JVM and a start
	 * inits every module in it: emptied first, this start opens only the data sources of its own boot config.
	 */
	public static void start(Path app, Path boot) throws Exception {
		BsTableModel modules = ScfServerContainer.getInstance().tableModel;
		while (modules.getRowCount() > 0) {
			modules.removeRow(0);
		}
		assertEquals(0, AfbApplication.getInstance().start(new String[] { "-appDir", app.toString(), "-bootConfig", boot.toString() }, false));
	}

	/**
	 * Closes the pools of every data source the app registered and forgets them, so no later start uses a closed one:
	 * their validation timers would open the databases again (H2's lock watchdog and trace files in app/data). A validation
	 * running, or the filer's timer (it takes its connections holding XfilServerUtil's lock), takes none while they close.
	 */
	public static void closeDataSources() throws Exception {
		Map<String, DtsSessionFactory> factories = DtsSessionFactoryManager.getInstance().getSessionFactoryMap();
		synchronized (XfilServerUtil.getInstance()) {
			for (Map.Entry<String, DtsSessionFactory> entry : factories.entrySet()) {
				DtsSessionFactory factory = entry.getValue();
				DtsConnectionManager pool = factory.getConnectionManager();
				synchronized (pool) {
					// an H2 database kept open until exit (DB_CLOSE_DELAY=-1, as data/main) is closed here
					if (pool.getJdbcUrl().contains("DB_CLOSE_DELAY=-1")) {
						try (DtsSession session = DtsSessionFactoryManager.getInstance().createSession(entry.getKey(), TestAppDir.class)) {
							session.getConnection().createStatement().execute("SHUTDOWN");
						}
					}
					factory.close();
				}
			}
		}
		factories.clear();
	}

	/** Registers the in-memory H2 database url as the data source name, on a pool of its own. */
	public static void addMemoryDataSource(String name, String url) throws Exception {
		DtsConnectionManagerImpl pool = new DtsConnectionManagerImpl();
		Properties properties = new Properties();
		properties.setProperty("user", "sa");
		pool.setup(new org.h2.Driver(), url, properties);
		DtsSessionFactoryManager.getInstance().addSessionFactory(new DtsSessionFactory(name, pool));
	}

	/** Closes and forgets the data source name that {@link #addMemoryDataSource} registered, and shuts its database down. */
	public static void removeMemoryDataSource(String name, String url) throws Exception {
		DtsSessionFactoryManager.getInstance().getSessionFactoryMap().remove(name).close();
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
			st.execute("SHUTDOWN");
		}
	}

	/**
	 * Has the filer (XfilServerModule) open its work data source (dts-1) on the next start's app/data: XfilServerUtil
	 * keeps the one of the first start in this JVM, which closeDataSources closed.
	 */
	public static void forgetFilerWorkDataSource() throws Exception {
		Field workDataSource = XfilServerUtil.class.getDeclaredField("dtsSessionFactoryWk");
		workDataSource.setAccessible(true);
		workDataSource.set(XfilServerUtil.getInstance(), null);
	}
}
