/*
 * Drives the database client end to end in one JVM. startApp copies the app directory and writes a
 * boot config that loads the system and database-client server modules with a free telnet port. It
 * then makes two H2 file databases with overlapping schemas and starts the app once for the whole
 * class. Tests call profile, schema, import, word, task and SQL stubs or send RMI requests through
 * the client container's agent, and check the effects over plain JDBC on the same H2 files. Each
 * test saves its profiles under names of its own, since all tests share one main database and one
 * profile list.
 */
package jp.co.talrilia.module.xdts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.TestFx;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.rydeen.script.ScriptHelper;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.module.xdts.server.XdtsTaskBridge;
import jp.co.talrilia.module.xdts.stub.XdtsImportStub;
import jp.co.talrilia.module.xdts.stub.XdtsSchemaStub;
import jp.co.talrilia.module.xdts.rmo.XdtsImportRMO;
import jp.co.talrilia.module.xdts.common.XdtsImportAnalysis;
import jp.co.talrilia.module.xdts.model.XdtsImportContext;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.module.xsys.stub.XsysTaskStub;
import jp.co.talrilia.module.xdts.stub.XdtsWordStub;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.module.xdts.common.XdtsSqlParser;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.model.XsysCompareCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.rmo.XdtsDataViewRMO;
import jp.co.talrilia.module.xdts.rmo.XdtsSchemaRMO;
import jp.co.talrilia.rmi.common.RmiConstants;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.scf.server.ScfServerLoggerManager;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.stub.XdtsCustomSqlStub;
import jp.co.talrilia.module.xdts.stub.XdtsExtractionConditionStub;
import jp.co.talrilia.module.xdts.common.XdtsQueryCreator;
import jp.co.talrilia.module.xdts.common.XdtsDefinitionCreator;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.sql.context.SqlContextFactory;
import jp.co.talrilia.rmi.client.RmiLocalAgent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.module.xdts.fx.XdtsExtractionConditionEditPane;
import jp.co.talrilia.module.xdts.fx.XdtsMenuPane;
import jp.co.talrilia.module.xsys.fx.XsysFxInstanceHelper;
import jp.co.talrilia.module.xsys.fx.XsysTaskListPane;

/**
 * The database client's jobs through its stubs and RMOs, as the rydeen desktop joins them: the app is
 * started in this JVM (ScfStandAloneSetup with XsysServerModule and XdtsServerModule, no desktop) on a
 * copy of app/ whose data/main is made by app/config/sql/main.sql; the data source browsed is an H2 file
 * made here.
 */
class XdtsDbClientTest {

	/**
	 * Static so the app copy and the H2 files live across every test of the class.
	 */
	@TempDir
	static Path tmp;

	/**
	 * Holds customer, orders and the tokyo_customer view; most tests browse it.
	 */
	static Path ds1;

	/**
	 * A second schema to compare with ds1: customer with a wider name and email in place of city,
	 * and product in place of orders.
	 */
	static Path ds2;

	/**
	 * The port written into the boot config; the telnet test connects to it.
	 */
	static int tuiPort;

	@BeforeAll
	static void startApp() throws Exception {
		Path app = TestAppDir.copyWithMainDatabase(tmp.resolve("app"));

		// Binding port 0 lets the system pick a free port, which is noted and released for the
		// server to take.
		try (ServerSocket s = new ServerSocket(0)) {
			tuiPort = s.getLocalPort();
		}
		// A boot directory of its own under the copied app, so the shipped boot configs stay as
		// they are.
		Path boot = app.resolve("boot/dbtest");
		Files.createDirectories(boot);
		// appType and xdtsTuiPort are passed as properties; xdtsTuiPort carries the port picked
		// above.
		Files.writeString(boot.resolve("config.xml"), String.join("\n",
				"<config>",
				"  <application><name>Rydeen</name><version>1.0</version></application>",
				"  <setupClass><class>jp.co.talrilia.scf.client.ScfStandAloneSetup</class></setupClass>",
				"  <property><entry key=\"appType\">rydeen</entry><entry key=\"xdtsTuiPort\">" + tuiPort + "</entry></property>",
				"  <serverModule><class>jp.co.talrilia.module.xsys.server.XsysServerModule</class><setupNo>1</setupNo></serverModule>",
				"  <serverModule><class>jp.co.talrilia.module.xdts.server.XdtsServerModule</class><setupNo>2</setupNo></serverModule>",
				"</config>"));

		ds1 = tmp.resolve("ds1");
		// A file URL rather than mem, so the data outlives this connection and the server, which
		// connects by URL, sees the same tables.
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ds1, "sa", ""); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE customer (id INTEGER PRIMARY KEY, name VARCHAR(40) NOT NULL, city VARCHAR(40))");
			st.execute("CREATE TABLE orders (order_id INTEGER PRIMARY KEY, customer_id INTEGER)");
			// The view gives the schema listing a view to report apart from the tables.
			st.execute("CREATE VIEW tokyo_customer AS SELECT * FROM customer WHERE city = 'Tokyo'");
		}
		ds2 = tmp.resolve("ds2");
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ds2, "sa", ""); Statement st = c.createStatement()) {
			// NAME is VARCHAR(60) here against 40 in ds1: the length difference the compare test
			// expects.
			st.execute("CREATE TABLE customer (id INTEGER PRIMARY KEY, name VARCHAR(60) NOT NULL, email VARCHAR(80))");
			st.execute("CREATE TABLE product (code VARCHAR(10) PRIMARY KEY)");
		}

		// The app is started only once both databases exist.
		TestAppDir.start(app, boot);
	}

	@AfterAll
	static void closeDatabases() throws Exception {
		TestAppDir.closeDataSources();
		// copyToOther and the script's getConnection take their connections from pools of their own, which nothing closes:
		// back in those pools, the connections keep ds3 and ds1 open
		for (Path db : new Path[] { ds1, tmp.resolve("ds3") }) {
			// SHUTDOWN closes the H2 database even while pooled connections still hold it.
			try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + db, "sa", ""); Statement st = c.createStatement()) {
				st.execute("SHUTDOWN");
			}
		}
	}

	/**
	 * Profiles point at ds1 unless a database is given.
	 */
	private static XdtsProfile profile(String name) {
		return profile(name, ds1);
	}

	/**
	 * Builds an unsaved profile for an H2 file with the driver, URL and user the test files were
	 * made with.
	 */
	private static XdtsProfile profile(String name, Path db) {
		XdtsProfile p = new XdtsProfile();
		p.name = name;
		p.driver = "org.h2.Driver";
		p.url = "jdbc:h2:file:" + db;
		p.user = "sa";
		p.group = "test";
		return p;
	}

	private static List<String> names() throws Exception {
		// Sorted so checks do not depend on the order the stub returns profiles in.
		return XdtsProfileStub.getInstance().getProfileList().stream().map(p -> p.name).sorted().collect(Collectors.toList());
	}

	@Test
	void registerEditCloneDeleteDataSources() throws Exception {
		XdtsProfileStub stub = XdtsProfileStub.getInstance();
		// the name is required, and unique
		assertTrue(stub.putProfile(profile("")).hasError());
		BsResult result = stub.putProfile(profile("reg1"));
		assertFalse(result.hasError(), result.toString());
		assertTrue(stub.putProfile(profile("reg1")).hasError());

		// Loaded back by name to get the entity id that the save assigned.
		XdtsProfile saved = stub.getProfileByName("reg1");
		saved.note = "edited";
		// Saving again under the same id updates the row and is not refused as a duplicate name.
		assertFalse(stub.putProfile(saved).hasError());
		assertEquals("edited", stub.getProfileById(saved.getEntityId()).note);

		// clone as the list pane does: id -1 and " - clone" on the name
		XdtsProfile clone = stub.getProfileById(saved.getEntityId());
		clone.setEntityId(-1L);
		clone.name = clone.name + " - clone";
		// Id -1 makes put add a new row, and the changed name passes the uniqueness check.
		assertFalse(stub.putProfile(clone).hasError());
		assertTrue(names().containsAll(Arrays.asList("reg1", "reg1 - clone")));

		stub.deleteProfile(stub.getProfileByName("reg1 - clone").getEntityId());
		assertFalse(names().contains("reg1 - clone"));
	}

	@Test
	void connectDetectsTheProductAndListsTablesAndViews() throws Exception {
		XdtsProfileStub.getInstance().putProfile(profile("browse1"));
		long id = XdtsProfileStub.getInstance().getProfileByName("browse1").getEntityId();

		// Connecting detects the product and also stores it on the saved profile, as the reload by
		// id shows.
		XdtsProfile connected = XdtsProfileStub.getInstance().connectByProfileId(id);
		assertEquals(SqlConstants.DatabaseProduct.H2.id, connected.productId);
		assertEquals(SqlConstants.DatabaseProduct.H2.id, XdtsProfileStub.getInstance().getProfileById(id).productId);

		// H2 reports unquoted names in upper case; tables and views come back in separate lists.
		assertEquals(Arrays.asList("CUSTOMER", "ORDERS"), XdtsSchemaStub.getInstance().getTableNameList(id));
		assertEquals(Arrays.asList("TOKYO_CUSTOMER"), XdtsSchemaStub.getInstance().getViewNameList(id));
	}

	@Test
	void terminalUiListsDataSourcesOverTelnet() throws Exception {
		XdtsProfileStub.getInstance().putProfile(profile("tui1"));
		StringBuilder screen = new StringBuilder();
		try (Socket socket = new Socket("127.0.0.1", tuiPort)) {
			// Reads time out after 500 ms, so the loop gets back to checking its deadline instead
			// of blocking.
			socket.setSoTimeout(500);
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[65536];
			// The terminal UI gets up to 20 seconds to draw a list holding the new profile.
			long end = System.currentTimeMillis() + 20_000;
			// Stops as soon as the profile name shows up, or when the server closes the stream.
			while (System.currentTimeMillis() < end && !screen.toString().contains("tui1")) {
				try {
					int n = in.read(buf);
					if (n < 0) {
						break;
					}
					screen.append(new String(buf, 0, n, StandardCharsets.UTF_8));
				} catch (IOException timeout) {
					// keep reading until the list is drawn
				}
			}
		}
		// The whole screen text is the failure message, showing what was drawn.
		assertTrue(screen.toString().contains("Data Source List"), screen.toString());
		assertTrue(screen.toString().contains("tui1"), screen.toString());
	}

	/** A request as HfxProcessingPane sends it: the data plus the handle of a server-side logger. */
	private static RmiRespons invoke(String className, String method, Object data) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(className);
		rmiReq.setMethodName(method);
		rmiReq.addData(data);
		// The logger handle gives the server-side job a logger created for this request.
		rmiReq.putData(RmiConstants.DMK_loggerHandleId, ScfServerLoggerManager.getInstance().createLogger().getHandleId());
		return ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	/**
	 * One line per row, in the row's printed form such as [T1, 2, ...], which the size check
	 * relies on.
	 */
	private static String text(BsTableModel model) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < model.getRowCount(); r++) {
			sb.append(model.getRow(r)).append('\n');
		}
		return sb.toString();
	}

	@Test
	void compareSchemasListsTablesAndColumnsThatDiffer() throws Exception {
		// The two profiles are handed over directly; neither is saved first.
		XsysCompareCondition condition = new XsysCompareCondition();
		condition.profile1 = profile("cmp1", ds1);
		condition.profile2 = profile("cmp2", ds2);
		condition.isTable = true;
		RmiRespons res = invoke(XdtsSchemaRMO.class.getName(), XdtsSchemaRMO.METHOD_compareSchema, condition);
		// the differences come back as the result's messages, and as the table list
		String messages = ((BsResult) res.getData()).getErrorList().toString();
		// Expected: ORDERS only in ds1, PRODUCT only in ds2, CITY and EMAIL each on one side, and
		// NAME's length 40 against 60.
		for (String diff : new String[] { "ORDERS", "PRODUCT", "CUSTOMER.CITY", "CUSTOMER.EMAIL", "CUSTOMER.NAME DB1=40 DB2=60" }) {
			assertTrue(messages.contains(diff), messages);
		}
		// The second getData call yields the table model, after the BsResult read above.
		String tableText = text((BsTableModel) res.getData());
		assertTrue(tableText.contains("ORDERS") && tableText.contains("PRODUCT"), tableText);
	}

	@Test
	void createTableSqlFollowsTheTargetProduct() throws Exception {
		XdtsProfileStub.getInstance().putProfile(profile("ddl1"));
		long id = XdtsProfileStub.getInstance().getProfileByName("ddl1").getEntityId();
		// Connected first, so the profile's product is known before any DDL is made.
		XdtsProfileStub.getInstance().connectByProfileId(id);
		XdtsProcessCondition condition = new XdtsProcessCondition();
		condition.dataSourceId = id;
		condition.schemaObjectList = Arrays.asList(new XdtsSchemaObject("CUSTOMER"));
		condition.definitionCondition = new SqlDefinitionCondition();
		String h2 = null;
		// The same table rendered for H2 and then for MySQL; the two texts must differ, which
		// shows the target product steers the output.
		for (SqlConstants.DatabaseProduct product : new SqlConstants.DatabaseProduct[] { SqlConstants.DatabaseProduct.H2,
				SqlConstants.DatabaseProduct.MySQL }) {
			condition.databaseProduct = product;
			condition.destFilePath = tmp.resolve("ddl_" + product.name() + ".sql").toString();
			invoke(XdtsSchemaRMO.class.getName(), "createCrateTableSql", condition);
			String ddl = Files.readString(Paths.get(condition.destFilePath));
			assertTrue(ddl.startsWith("CREATE TABLE CUSTOMER"), ddl);
			// NAME keeps its length 40 and NOT NULL whatever the type word; (?s) lets .* match
			// across line breaks.
			assertTrue(ddl.matches("(?s).*,NAME [A-Z ]+\\(40\\) NOT NULL.*"), ddl);
			if (h2 == null) {
				h2 = ddl;
			} else {
				assertFalse(h2.equals(ddl), "MySQL DDL differs from H2's:\n" + ddl);
			}
		}
		// the DDL runs on a fresh H2 database
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:ddl", "sa", ""); Statement st = c.createStatement()) {
			// Semicolons are removed so the file runs as a single JDBC statement.
			st.execute(h2.replace(";", ""));
		}
	}

	@Test
	void selectParsesIntoAnExtractionConditionAndUpdateDoesNot() throws Exception {
		XdtsSqlParser parser = new XdtsSqlParser();
		// One select block with two columns and one ORDER BY item.
		XdtsExtractionCondition condition = parser.createExtractionCondition("select name, city from customer where city = 'Tokyo' order by name");
		assertEquals(1, condition.selectList.size());
		assertEquals(2, condition.selectList.get(0).columnList.size());
		assertEquals(1, condition.selectList.get(0).orderByList.size());
		// A statement that is not a SELECT gives null, not a condition.
		assertEquals(null, parser.createExtractionCondition("update customer set city = 'Kyoto'"));
	}

	@Test
	void aSubqueryInAnInListParsesIntoItsOwnSelect() throws Exception {
		XdtsExtractionCondition condition = new XdtsSqlParser().createExtractionCondition("select name from customer where id in (select id from customer where city = 'Tokyo')");
		// The outer select and the subquery make two entries; entry 1 is the subquery, whose WHERE
		// text is kept as written.
		assertEquals(2, condition.selectList.size());
		assertEquals("city = 'Tokyo'", condition.selectList.get(1).whereBase.orign);
	}

	/**
	 * Saves a ds1 profile, connects it so its product is known, and returns its id.
	 */
	private static long connected(String name) throws Exception {
		XdtsProfileStub.getInstance().putProfile(profile(name));
		long id = XdtsProfileStub.getInstance().getProfileByName(name).getEntityId();
		XdtsProfileStub.getInstance().connectByProfileId(id);
		return id;
	}

	/**
	 * Sends the data source id and the SQL; unlike invoke, no logger handle is added.
	 */
	private static RmiRespons dataView(long id, String sql) throws Exception {
		XdtsProcessCondition condition = new XdtsProcessCondition();
		condition.dataSourceId = id;
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsDataViewRMO.class.getName());
		rmiReq.setMethodName("dataView");
		rmiReq.addData(condition);
		rmiReq.addData(sql);
		return ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	@Test
	void sqlSelectOpensAGridAndUpdateIsCommittedWithItsCount() throws Exception {
		long id = connected("sql1");
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ds1, "sa", ""); Statement st = c.createStatement()) {
			// Inserted over plain JDBC in auto-commit, so the server's own connection sees row 7.
			st.execute("INSERT INTO customer VALUES (7, 'Gina', 'Nara')");
		}
		// a SELECT becomes an extraction condition and opens a server-side result handle for the grid
		assertTrue(dataView(id, "select id, name, city from customer where id = 7").getObject("hId") != null);

		// An update answers with its row count under result: one row has id 7.
		assertEquals(1, dataView(id, "update customer set city = 'Kobe' where id = 7").getObject("result"));
		// Read back over a new connection, so the update must have been committed.
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ds1, "sa", ""); Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery("select city from customer where id = 7")) {
			assertTrue(rs.next());
			assertEquals("Kobe", rs.getString(1));
		}
	}

	@Test
	void tableDataIsDumpedAsInsertStatementsAndCopiedToAnotherDataSource() throws Exception {
		long id = connected("dump1");
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ds1, "sa", ""); Statement st = c.createStatement()) {
			// Rows 10 and 11, so the dump must hold two INSERTs.
			st.execute("INSERT INTO orders VALUES (10, 1), (11, 2)");
		}
		XdtsProcessCondition condition = dumpInsertSql(id, "ORDERS", "dump");
		// The dump writes one file per table, named after it, under destDirPath.
		String dump = Files.readString(tmp.resolve("dump/ORDERS.sql"));
		// split with limit -1 keeps the trailing piece, so pieces minus one counts occurrences:
		// two INSERTs give three pieces.
		assertEquals(2, dump.split("INSERT INTO", -1).length - 1, dump);

		// copy ORDERS into a new H2 file: the table is created there and the rows copied
		Path ds3 = tmp.resolve("ds3");
		// ds3 does not exist yet; H2 creates the file on first connect.
		condition.profile2 = profile("copy-target", ds3);
		condition.copyRow = true;
		// A unit of 10000 is more than the two rows, so one unit carries them all.
		condition.copyRowUnit = 10000;
		condition.commitMode = XdtsConstants.CommitMode.FINAL;
		condition.errorFilePath = tmp.resolve("copy_error.txt").toString();
		invoke(XdtsSchemaRMO.class.getName(), "copyToOther", condition);
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ds3, "sa", ""); Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery("select count(*) from orders")) {
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
		}
	}

	@Test
	void dumpedInsertStatementsKeepAValueThatLooksLikeAPlaceholder() throws Exception {
		Path db = tmp.resolve("ds6");
		// The body Q?1 holds a question mark next to a digit; the dump must keep it as literal
		// text.
		sql(db, "CREATE TABLE note (id INTEGER PRIMARY KEY, body VARCHAR(20))", "INSERT INTO note VALUES (7, 'Q?1')");
		long id = connected("dump2", db);
		dumpInsertSql(id, "NOTE", "dump2");
		String dump = Files.readString(tmp.resolve("dump2/NOTE.sql"));
		assertTrue(dump.contains("'Q?1'"), dump);
	}

	/** INSERT statements of one table's rows, written by the server into tmp/dir */
	private static XdtsProcessCondition dumpInsertSql(long id, String table, String dir) throws Exception {
		XdtsProcessCondition condition = new XdtsProcessCondition();
		condition.dataSourceId = id;
		condition.schemaObjectList = Arrays.asList(new XdtsSchemaObject(table));
		// Statements are written for the H2 product.
		condition.databaseProduct = SqlConstants.DatabaseProduct.H2;
		condition.destDirPath = tmp.resolve(dir).toString();
		invoke(XdtsSchemaRMO.class.getName(), "createInsertSql", condition);
		return condition;
	}

	@Test
	void javaScriptReadsADataSourceByItsProfileName() throws Exception {
		XdtsProfileStub.getInstance().putProfile(profile("js1"));
		// getEngineByName returns null when no JavaScript engine is on the classpath.
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("javascript");
		StringWriter out = new StringWriter();
		// The script connects by the profile name js1, so it reads ds1 through the saved profile.
		ScriptHelper.getInstance().executeScript(engine, String.join("\n",
				"var helper = Packages.jp.co.talrilia.rydeen.script.ScriptHelper.getInstance();",
				"var conn = helper.getConnection('js1');",
				"var rs = helper.executeSelect(conn, \"select count(*) from customer where name = 'Alice'\");",
				"rs.next();",
				"print('alice=' + rs.getInt(1));",
				"rs.close();"), out, out, BsLogUtil.getDefaultLogger());
		// The expected count is read over plain JDBC, so the check holds whether or not an Alice
		// row exists.
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ds1, "sa", ""); Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery("select count(*) from customer where name = 'Alice'")) {
			rs.next();
			assertEquals("alice=" + rs.getInt(1), out.toString().trim());
		}
	}

	@Test
	void logicalNamesImportFromCsvAndExportAgain() throws Exception {
		long id = connected("words1");
		Path in = tmp.resolve("words_in.csv");
		// The header names the word fields; only code, lang, word and columnCount have values, and
		// the code is table.column.
		Files.writeString(in, "code,lang,word,columnCount,displayClass,format,horizonalAlignment\n"
				+ "customer.name,ja,顧客名,20,,,\n");
		assertFalse(XdtsWordStub.getInstance().importCsv(id, in.toString(), true).hasError());
		assertTrue(XdtsWordStub.getInstance().getWordList(id).stream().anyMatch(w -> "顧客名".equals(w.value)));

		Path out = tmp.resolve("words_out.csv");
		assertFalse(XdtsWordStub.getInstance().exportCsv(id, out.toString()).hasError());
		// Read as UTF-8 bytes so the Japanese word compares intact.
		String csv = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
		assertTrue(csv.contains("customer.name") && csv.contains("顧客名"), csv);
	}

	@Test
	void reportTaskWritesRowCountsAndIndexUsage() throws Exception {
		long id = connected("report1");
		XsysTask task = new XsysTask();
		task.taskTypeId = XsysConstants.TaskType.report.id;
		// value1 carries the data source id as text.
		task.value1 = String.valueOf(id);
		XdtsTaskBridge bridge = new XdtsTaskBridge();
		bridge.setTask(task);
		// call runs the task on the test thread, so its files exist once it returns.
		bridge.call();

		// The report files go to the copied app's export folder and are matched below by name
		// prefix only.
		Path export = tmp.resolve("app/export");
		List<Path> files;
		try (Stream<Path> list = Files.list(export)) {
			files = list.collect(Collectors.toList());
		}
		// get throws when no row-count file was written.
		Path rowCount = files.stream().filter(f -> f.getFileName().toString().startsWith("table_row_count")).findFirst().get();
		String csv = new String(Files.readAllBytes(rowCount), StandardCharsets.UTF_8);
		assertTrue(csv.contains("CUSTOMER") && csv.contains("ORDERS"), csv);
		assertTrue(files.stream().anyMatch(f -> f.getFileName().toString().startsWith("index_usage")), files.toString());
	}

	@Test
	void aTaskSavedFromACopyLoadedBeforeAnotherSaveIsRefused() throws Exception {
		XsysTask task = new XsysTask();
		task.name = "report";
		task.taskTypeId = XsysConstants.TaskType.report.id;
		// put returns the stored copy, whose id the loads below use.
		task = XsysTaskStub.getInstance().put(task);
		// two task windows opened on the same task; the first saves, then the second
		XsysTask first = XsysTaskStub.getInstance().get(task.id);
		XsysTask second = XsysTaskStub.getInstance().get(task.id);
		first.note = "first";
		XsysTaskStub.getInstance().put(first);
		second.note = "second";
		Exception refused = assertThrows(Exception.class, () -> XsysTaskStub.getInstance().put(second));
		assertTrue(refused.getMessage().contains(BsWords.getInstance().The_record_has_been_updated), refused.getMessage());
		// opened again, it saves, and saves again from the copy that put returns
		XsysTask again = XsysTaskStub.getInstance().get(task.id);
		assertEquals("first", again.note);
		again.note = "again";
		// The copy returned by put is kept, so the next save starts from the state just stored.
		again = XsysTaskStub.getInstance().put(again);
		again.note = "once more";
		XsysTaskStub.getInstance().put(again);
		assertEquals("once more", ((XsysTask) XsysTaskStub.getInstance().get(task.id)).note);
	}

	@Test
	void csvImportCreatesATableSkipsTheHeaderAndABadRow() throws Exception {
		Path csv = tmp.resolve("goods.csv");
		// TOOLONG has seven characters, more than the code column's size 4 set below, so its row
		// fails.
		Files.writeString(csv, "code,name,price\nA1,Apple,120\nB2,Banana,80\nTOOLONG,Cherry,5\n");
		// as the wizard's three panels do: first look, header row 1, then the columns
		XdtsImportContext context = new XdtsImportContext();
		context.file = csv.toFile();
		// doParse1 runs first; the header row is set on the importDefine it leaves before
		// doParse2.
		new XdtsImportAnalysis().doParse1(context);
		context.importDefine.headerRow = 1;
		new XdtsImportAnalysis().doParse2(context);
		// columnaMap is keyed by 0-based column index; column 2 is named price from the header
		// row.
		assertEquals("price", context.columnaMap.get(2).columnName);
		MmdModel model = new MmdModel();
		model.tableName = "goods";
		// Code size 4 fits A1 and B2 but not TOOLONG; name and price get 12.
		for (String[] col : new String[][] { { "code", "4" }, { "name", "12" }, { "price", "12" } }) {
			MmdField field = new MmdField();
			field.columnName = col[0];
			field.sqlTypeId = Types.VARCHAR;
			field.dataSize = Integer.parseInt(col[1]);
			model.addField(field);
		}
		context.mmdModel = model;

		XdtsProfile target = profile("import1");
		// The table goods is made in ds1 through profile import1, which is never saved.
		createTableAndImport(target, context);

		// the header (which would fit) is no data row, and the row whose code is too long is logged and left out
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + ds1, "sa", ""); Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery("select code, price from goods order by code")) {
			assertTrue(rs.next());
			assertEquals("A1", rs.getString(1));
			assertEquals("120", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("B2", rs.getString(1));
			assertFalse(rs.next());
		}
		// a fixed-length file: the wizard has no step for its record layout, so it refuses the file's type
		context.file = Files.writeString(tmp.resolve("goods.dat"), "A1  Apple 120\n").toFile();
		// The .dat file is refused with a message naming datasourceType as -1.
		assertEquals("importDefine.datasourceType=-1", assertThrows(Exception.class, () -> new XdtsImportAnalysis().doParse1(context)).getMessage());
	}

	@Test
	void csvImportWithRowNumbersNumbersTheDataRows() throws Exception {
		XdtsImportContext context = new XdtsImportContext();
		context.file = Files.writeString(tmp.resolve("fruit.csv"), "code,name\nA1,Apple\nB2,Banana\n").toFile();
		new XdtsImportAnalysis().doParse1(context);
		context.importDefine.headerRow = 1;
		// With row numbers on, the model below starts with row_id ahead of the file's columns.
		context.importDefine.rowNumberEnabled = true;
		new XdtsImportAnalysis().doParse2(context);
		// as the wizard's last panel builds it: row_id ahead of the file's columns
		MmdModel model = new MmdModel();
		model.tableName = "fruit";
		for (String name : new String[] { "row_id", "code", "name" }) {
			MmdField field = new MmdField();
			field.columnName = name;
			field.sqlTypeId = name.equals("row_id") ? Types.INTEGER : Types.VARCHAR;
			field.dataSize = 12;
			model.addField(field);
		}
		context.mmdModel = model;

		XdtsProfile target = profile("import2");
		createTableAndImport(target, context);

		assertEquals(2, count(ds1, "select count(*) from fruit"));
		// B2 is the second data row, so its row_id is 2: numbering starts at 1 and skips the
		// header.
		assertEquals(2, count(ds1, "select row_id from fruit where code = 'B2'"));
	}

	/** as the wizard's last step: CREATE TABLE, then the import task on the server */
	private static void createTableAndImport(XdtsProfile target, XdtsImportContext context) throws Exception {
		// The table is created through the stub; the rows then go through the import RMO.
		XdtsImportStub.getInstance().createTable(target, context);
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsImportRMO.class.getName());
		rmiReq.setMethodName(XdtsImportRMO.METHOD_dataImport);
		rmiReq.addData(target);
		rmiReq.addData(context);
		// The logger handle gives the server-side import a logger for the rows it leaves out.
		rmiReq.putData(RmiConstants.DMK_loggerHandleId, ScfServerLoggerManager.getInstance().createLogger().getHandleId());
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	private static long connected(String name, Path db) throws Exception {
		XdtsProfileStub.getInstance().putProfile(profile(name, db));
		long id = XdtsProfileStub.getInstance().getProfileByName(name).getEntityId();
		XdtsProfileStub.getInstance().connectByProfileId(id);
		return id;
	}

	/**
	 * All statements run in order on one connection, each committed on its own.
	 */
	private static void sql(Path db, String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + db, "sa", ""); Statement st = c.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/**
	 * Returns the first column of the first row as a long, for counts and single values alike.
	 */
	private static long count(Path db, String query) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + db, "sa", ""); Statement st = c.createStatement();
				java.sql.ResultSet rs = st.executeQuery(query)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/** The query the form view sends, made as XdtsDataViewPanel_Auto makes it: FX controls from the condition, stored back, then SQL. */
	private static String formQuery(long id, XdtsExtractionCondition condition) throws Exception {
		// The whole round trip runs on the FX thread because it builds FX controls.
		return TestFx.callOnFx(() -> {
			jp.co.talrilia.module.xdts.model.XdtsUserSetting userSetting = new jp.co.talrilia.module.xdts.model.XdtsUserSetting();
			jp.co.talrilia.module.xdts.model.XdtsTempContext tempContext = new jp.co.talrilia.module.xdts.model.XdtsTempContext();
			tempContext.dataSourceId = id;
			jp.co.talrilia.module.xdts.fx.XdtsFxCondition fxCondition = jp.co.talrilia.module.xdts.fx.XdtsConditionModelToFx.getInstance()
					.createFxCondition(condition, userSetting, tempContext);
			// H2's SQL context, matching the data sources under test.
			jp.co.talrilia.sql.context.SqlContext sqlContext = SqlContextFactory.getSqlContext(SqlConstants.DatabaseProduct.H2);
			// storeData writes the controls' values back into condition, so the query built next
			// reflects them.
			jp.co.talrilia.module.xdts.fx.XdtsFxToConditionModel.getInstance().storeData(sqlContext, condition, fxCondition, userSetting);
			return new XdtsQueryCreator().createSelectQuery(sqlContext, condition);
		});
	}

	@Test
	void windowMenuOpensTheTaskList() throws Exception {
		// the Window menu as rydeen's desktop fills it from its menu pane; the task list keeps the report task
		String label = BsWordPack.toPlain(BsWords.getInstance().task, BsWords.getInstance().list);
		MenuItem item = TestFx.callOnFx(() -> {
			Menu menu = new Menu();
			new XdtsMenuPane().setWindowMenu(menu);
			return menu.getItems().stream().filter(i -> label.equals(i.getText())).findFirst().get();
		});
		// the list opens modal (showAndWait): the next call runs in its event loop
		javafx.application.Platform.runLater(item::fire);
		// The list pane is looked up in the instance helper's map under its class key.
		String key = XsysFxInstanceHelper.getInstance().createKey(XsysTaskListPane.class);
		assertTrue(TestFx.callOnFx(() -> {
			XsysTaskListPane list = (XsysTaskListPane) XsysFxInstanceHelper.getInstance().getInstanceMap().get(key);
			boolean showing = list.stageHelper.getStage().isShowing();
			// Closing the stage ends the modal loop, so the runLater above can return.
			list.stageHelper.close();
			return showing;
		}));
	}

	@Test
	void formViewOfATableLoadsItsRowsPageByPage() throws Exception {
		Path db = tmp.resolve("ds5");
		// Five rows in a new H2 file.
		sql(db, "CREATE TABLE item (id INTEGER PRIMARY KEY, label VARCHAR(20))", "INSERT INTO item VALUES (1,'a'),(2,'b'),(3,'c'),(4,'d'),(5,'e')");
		long id = connected("form1", db);
		// the form's condition is made from the table; its query goes to dataView and the grid pulls rows by the handle
		BsResult result = XdtsExtractionConditionStub.getInstance().createByTable(id, "ITEM");
		assertFalse(result.hasError(), result.toString());
		String query = formQuery(id, (XdtsExtractionCondition) result.getUserObject());
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsDataViewRMO.class.getName());
		rmiReq.setMethodName(XdtsDataViewRMO.Method.dataView.name());
		XdtsProcessCondition condition = new XdtsProcessCondition();
		condition.dataSourceId = id;
		rmiReq.addData(condition);
		rmiReq.addData(query);
		List<Integer> pages = new java.util.ArrayList<>();
		ScfSqlClientTask task = new ScfSqlClientTask() {
			{
				// Two rows per fetch, so five rows need at least three batches: 2, 2 and 1.
				requireRowCount = 2;
			}

			@Override
			protected void rowListReceived(List<List> rowList) throws Exception {
				// super keeps the task's own handling; the size of each batch is recorded after
				// it.
				super.rowListReceived(rowList);
				pages.add(rowList.size());
			}
		};
		task.setLocalAgent((RmiLocalAgent) ScfClientContainer.getInstance().getAgent());
		task.setRequest(rmiReq);
		// call runs the fetch loop on the test thread.
		task.call();
		assertEquals(5, pages.stream().mapToInt(Integer::intValue).sum(), pages.toString());
		// At least three batches; an extra empty batch at the end would still pass.
		assertTrue(pages.size() >= 3, pages.toString());
	}

	@Test
	void namedSqlIsEditedCopiedAndDeleted() throws Exception {
		long id = connected("named1");
		XdtsCustomSql customSql = new XdtsCustomSql();
		customSql.dataSourceId = id;
		customSql.name = "tokyo";
		customSql.group = "g1";
		customSql.sql = "select * from customer";
		// put returns the saved row with its entity id.
		XdtsCustomSql saved = XdtsCustomSqlStub.getInstance().put(customSql);
		saved.sql = "select * from customer where city = 'Tokyo'";
		XdtsCustomSqlStub.getInstance().put(saved);
		XdtsCustomSql edited = XdtsCustomSqlStub.getInstance().getById(saved.getEntityId());
		assertEquals(saved.sql, edited.sql);

		// paste into another group: a new row whose name does not clash
		List<XdtsCustomSql> copies = XdtsCustomSqlStub.getInstance().copy(id, Arrays.asList((int) saved.getEntityId()), "g2");
		XdtsCustomSql copy = copies.get(0);
		assertEquals("g2", copy.group);
		assertEquals(saved.sql, copy.sql);
		assertFalse(saved.getEntityId() == copy.getEntityId());
		// Two rows for the data source: the original and its copy.
		List<XdtsCustomSql> list = XdtsCustomSqlStub.getInstance().getlList(id);
		assertEquals(2, list.size());

		// delete returns how many rows it removed.
		assertEquals(2, XdtsCustomSqlStub.getInstance().delete(Arrays.asList(saved.getEntityId(), copy.getEntityId())));
		assertTrue(XdtsCustomSqlStub.getInstance().getlList(id).isEmpty());
	}

	@Test
	void extractionConditionIsBuiltFromSqlSavedAndRun() throws Exception {
		long id = connected("cond1");
		// MERGE with KEY(id) inserts or replaces, so rows left from earlier tests on the same file
		// do not clash on the key.
		sql(ds1, "MERGE INTO customer KEY(id) VALUES (21, 'Hana', 'Sapporo'), (22, 'Ken', 'Sendai'), (23, 'Aki', 'Sapporo')");
		BsResult result = XdtsExtractionConditionStub.getInstance().createBySql(id, "select id, name from customer where city = 'Sapporo'");
		assertFalse(result.hasError(), result.toString());
		XdtsExtractionCondition condition = (XdtsExtractionCondition) result.getUserObject();
		// the name typed in the edit pane stays when Add Control's 完了 repaints the pane
		assertEquals("sapporo", TestFx.callOnFx(() -> {
			XdtsExtractionConditionEditPane pane = new XdtsExtractionConditionEditPane();
			// conditionEdit1_L3 fills the pane from the condition; the first text field found in
			// its top area is the name field.
			pane.conditionEdit1_L3(null, condition);
			TextField name = (TextField) pane.getTop().lookup(".text-field");
			name.setText("sapporo");
			// repaint must not reset the text typed before it.
			pane.repaint();
			return name.getText();
		}));
		// The name is set on the model directly; the pane's field is not read back.
		condition.name = "sapporo";
		XdtsExtractionCondition saved = XdtsExtractionConditionStub.getInstance().put(condition);
		List<XdtsExtractionCondition> list = XdtsExtractionConditionStub.getInstance().getList(id);
		assertTrue(list.stream().anyMatch(c -> "sapporo".equals(c.name)), list.toString());

		XdtsExtractionCondition loaded = XdtsExtractionConditionStub.getInstance().getById(saved.id);
		// "Hana" typed into the NAME control, set to 完全一致, joins the saved WHERE text and finds 'Hana'
		var nameControl = loaded.selectList.get(0).controlContextList.stream().filter(c -> "CUSTOMER.NAME".equals(c.name)).findFirst().get();
		nameControl.defaultValue = "Hana";
		nameControl.patternMatch = SqlConstants.PatternMatch.exactMatch;
		String query = formQuery(id, loaded);
		// The query is wrapped as a subquery to count its rows; only Hana matches both the Sapporo
		// city and the exact name.
		assertEquals(1, count(ds1, "select count(*) from (" + query + ")"), query);

		// delete returns how many rows it removed.
		assertEquals(1, XdtsExtractionConditionStub.getInstance().delete(Arrays.asList(saved.id)));
	}

	@Test
	void tablesAreCountedGrantedDroppedAndViewsDropped() throws Exception {
		Path db = tmp.resolve("ds4");
		// a BOOLEAN column is counted too
		sql(db, "CREATE TABLE t1 (id INTEGER PRIMARY KEY, name VARCHAR(10), active BOOLEAN)", "CREATE TABLE t2 (id INTEGER)",
				"INSERT INTO t1 VALUES (1, 'a', TRUE), (2, 'b', FALSE)", "CREATE VIEW v1 AS SELECT * FROM t1", "CREATE ROLE reader");
		long id = connected("manip1", db);
		List<XdtsSchemaObject> tables = Arrays.asList(new XdtsSchemaObject("T1", XdtsConstants.SchemaObjectType.table),
				new XdtsSchemaObject("T2", XdtsConstants.SchemaObjectType.table));
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("countSize");
		rmiReq.addData(id);
		rmiReq.addData(tables);
		rmiReq.putData(RmiConstants.DMK_loggerHandleId, ScfServerLoggerManager.getInstance().createLogger().getHandleId());
		String sizes = text((BsTableModel) ScfClientContainer.getInstance().getAgent().invoke(rmiReq).getData());
		// Rows print as [name, count, ...]: T1 has two rows, T2 none.
		assertTrue(sizes.startsWith("[T1, 2, ") && sizes.contains("[T2, 0, "), sizes);

		XdtsProcessCondition condition = new XdtsProcessCondition();
		condition.dataSourceId = id;
		condition.commitMode = XdtsConstants.CommitMode.FINAL;
		condition.destFilePath = tmp.resolve("manip_sql.txt").toString();
		condition.errorFilePath = tmp.resolve("manip_error.txt").toString();
		condition.schemaObjectList = tables;
		// ${tableName} is filled in per table, so one grant each on T1 and T2 gives two rights.
		condition.query = "GRANT SELECT ON ${tableName} TO reader";
		invoke(XdtsSchemaRMO.class.getName(), "updateQuery", condition);
		assertEquals(2, count(db, "select count(*) from information_schema.rights where grantee = 'READER'"));

		// TRUNCATE empties T1 but keeps both tables for the drop below.
		condition.query = XdtsConstants.SQL_TRUNCATE;
		invoke(XdtsSchemaRMO.class.getName(), "updateQuery", condition);
		assertEquals(0, count(db, "select count(*) from t1"));

		condition.schemaObjectList = Arrays.asList(new XdtsSchemaObject("V1", XdtsConstants.SchemaObjectType.view));
		// The view is dropped before the tables, as it reads T1.
		condition.query = XdtsConstants.SQL_DROP_VIEW;
		invoke(XdtsSchemaRMO.class.getName(), "updateQuery", condition);
		condition.schemaObjectList = tables;
		condition.query = XdtsConstants.SQL_DROP_TABLE;
		invoke(XdtsSchemaRMO.class.getName(), "updateQuery", condition);
		// No tables or views remain in PUBLIC.
		assertEquals(0, count(db, "select count(*) from information_schema.tables where table_schema = 'PUBLIC'"));
		// The statements run are also written to destFilePath, the DROP for T2 among them.
		assertTrue(Files.readString(Paths.get(condition.destFilePath)).contains("DROP TABLE T2;"));
	}

	@Test
	void tableDefinitionWorkbookIsFilledFromTheShippedTemplate() throws Exception {
		long id = connected("def1");
		List<String> names = Arrays.asList("CUSTOMER");
		// Model metadata for the named tables, keyed by table name.
		Map<String, MmdxModel> mdxMap = XdtsSchemaStub.getInstance().getXmmdModelMap(id, names);
		// The template is read from the copied app, fresh for each test.
		org.apache.poi.ss.usermodel.Workbook workbook = PiexWorkbookUtil.getInstance()
				.createWorkbook(tmp.resolve("app/resource/template/table_definition.xlsx").toFile());
		new XdtsDefinitionCreator().create(new java.util.ArrayList<>(mdxMap.values()), new DtsWordManagerImpl(),
				XdtsSchemaStub.getInstance().getTableMetadataMap(id, names), workbook);
		java.io.File dest = tmp.resolve("app/export/table_definition_test.xlsx").toFile();
		PiexWorkbookUtil.getInstance().writeWorkbook(workbook, dest);

		try (org.apache.poi.ss.usermodel.Workbook written = org.apache.poi.ss.usermodel.WorkbookFactory.create(dest)) {
			// Only one sheet is left, named after the table; the TEMPLATE sheet does not stay in
			// the output.
			assertEquals(1, written.getNumberOfSheets());
			org.apache.poi.ss.usermodel.Sheet sheet = written.getSheet("CUSTOMER");
			StringBuilder cells = new StringBuilder();
			sheet.forEach(row -> row.forEach(cell -> cells.append(cell.toString()).append('|')));
			// No ${ tag is left unfilled.
			assertFalse(cells.toString().contains("${"), cells.toString());
			assertTrue(cells.toString().contains("|NAME|") && cells.toString().contains("|ID|"), cells.toString());
		}
	}

	/** A table whose name holds a character that no sheet name may hold (a slash) gets its sheet with a space there. */
	@Test
	void tableDefinitionSheetOfATableNamedWithASlash() throws Exception {
		Path db = tmp.resolve("ds7");
		sql(db, "CREATE TABLE \"A/B\" (id INTEGER PRIMARY KEY)");
		long id = connected("defSlash", db);
		List<String> names = Arrays.asList("A/B");
		Map<String, MmdxModel> mdxMap = XdtsSchemaStub.getInstance().getXmmdModelMap(id, names);
		org.apache.poi.ss.usermodel.Workbook workbook = PiexWorkbookUtil.getInstance()
				.createWorkbook(tmp.resolve("app/resource/template/table_definition.xlsx").toFile());
		// Fails after 30 seconds instead of hanging if create does not return for this name.
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(30), () -> new XdtsDefinitionCreator().create(
				new java.util.ArrayList<>(mdxMap.values()), new DtsWordManagerImpl(), XdtsSchemaStub.getInstance().getTableMetadataMap(id, names), workbook));
		assertEquals(1, workbook.getNumberOfSheets());
		// The slash becomes a space in the sheet name.
		assertTrue(workbook.getSheet("A B") != null, workbook.getSheetName(0));
	}

	/** A template whose column row holds a formula gets that formula on the row of each column. */
	@Test
	void tableDefinitionCopiesAFormulaOfTheTemplatesColumnRow() throws Exception {
		long id = connected("defFormula");
		List<String> names = Arrays.asList("CUSTOMER");
		Map<String, MmdxModel> mdxMap = XdtsSchemaStub.getInstance().getXmmdModelMap(id, names);
		org.apache.poi.ss.usermodel.Workbook workbook = PiexWorkbookUtil.getInstance()
				.createWorkbook(tmp.resolve("app/resource/template/table_definition.xlsx").toFile());
		org.apache.poi.ss.usermodel.Row columnRow = PiexWorkbookUtil.getInstance()
				.findCell(workbook.getSheet("TEMPLATE"), XdtsDefinitionCreator.TAG_ordinalPosition).getRow();
		// The formula goes into a new cell after the row's last one.
		columnRow.createCell(columnRow.getLastCellNum()).setCellFormula("ROW()-4");
		new XdtsDefinitionCreator().create(new java.util.ArrayList<>(mdxMap.values()), new DtsWordManagerImpl(),
				XdtsSchemaStub.getInstance().getTableMetadataMap(id, names), workbook);

		List<String> formulas = new java.util.ArrayList<>();
		workbook.getSheet("CUSTOMER").forEach(row -> row.forEach(cell -> {
			if (cell.getCellType() == org.apache.poi.ss.usermodel.CellType.FORMULA) {
				formulas.add(cell.getCellFormula());
			}
		}));
		// one for each of ID, NAME and CITY
		assertEquals(Arrays.asList("ROW()-4", "ROW()-4", "ROW()-4"), formulas);
	}

	@Test
	void tableDefinitionWorkbookShowsALogicalNameWithALineBreakAsPlainText() throws Exception {
		long id = connected("defBr");
		List<String> names = Arrays.asList("CUSTOMER");
		Map<String, MmdxModel> mdxMap = XdtsSchemaStub.getInstance().getXmmdModelMap(id, names);
		DtsWordManagerImpl words = new DtsWordManagerImpl();
		// The word key joins the table's logical name and the column, under the locale's ISO 639
		// code.
		words.putWord(MmdUtil.createTableColumnName(mdxMap.get("CUSTOMER").logicalName, "NAME"), BsLocaleUtil.getIso639().code,
				"顧客<br />名");
		org.apache.poi.ss.usermodel.Workbook workbook = PiexWorkbookUtil.getInstance()
				.createWorkbook(tmp.resolve("app/resource/template/table_definition.xlsx").toFile());
		// This word manager, holding the one entry, is passed where the other tests pass an empty
		// one.
		new XdtsDefinitionCreator().create(new java.util.ArrayList<>(mdxMap.values()), words,
				XdtsSchemaStub.getInstance().getTableMetadataMap(id, names), workbook);
		java.io.File dest = tmp.resolve("app/export/table_definition_br.xlsx").toFile();
		PiexWorkbookUtil.getInstance().writeWorkbook(workbook, dest);

		try (org.apache.poi.ss.usermodel.Workbook written = org.apache.poi.ss.usermodel.WorkbookFactory.create(dest)) {
			StringBuilder cells = new StringBuilder();
			written.getSheet("CUSTOMER").forEach(row -> row.forEach(cell -> cells.append(cell.toString()).append('|')));
			// the line break is dropped and the text after it kept
			assertTrue(cells.toString().contains("|顧客名|"), cells.toString());
		}
	}
}
