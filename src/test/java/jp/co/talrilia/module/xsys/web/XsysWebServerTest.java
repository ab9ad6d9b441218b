package jp.co.talrilia.module.xsys.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.stub.XdtsCustomSqlStub;
import jp.co.talrilia.module.xdts.stub.XdtsExtractionConditionStub;
import jp.co.talrilia.module.xdts.stub.XdtsHttpServerStub;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.rmo.XsysWebServerRMO;
import jp.co.talrilia.module.xsys.stub.XsysPropertyStub;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.rmo.ScfLoggerRMO;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * The embedded web server as Window > "WEB Server" starts it in rydeen and DocFiler: AfbApplication starts
 * ScfStandAloneSetup with the app's server modules on a copy of app/, and the calls the pane makes
 * (XdtsHttpServerStub.getSiteContext, XsysWebServerRMO.start with a server logger, XdtsHttpServerStub.stop)
 * go through the stand-alone agent to XsysWebServerController and XsysHttpServerTask (Jetty).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XsysWebServerTest {

	@TempDir
	Path tmp;

	/** Starts the app's boot config without its client module on a copy of app/. */
	private void startServer(String appName) throws Exception {
		// Each start works on a fresh copy under tmp/app.
		Path app = TestAppDir.copyWithMainDatabase(tmp.resolve("app"));
		TestAppDir.start(app, TestAppDir.serverBoot(app, appName));
	}

	@AfterEach
	void closeDatabases() throws Exception {
		// The data sources are closed after each test so the next test's start does not find the
		// previous test's databases open.
		TestAppDir.closeDataSources();
	}

	/** Start as the pane's processing monitor does: a server logger first, its handle id goes with the request; returns the URL. */
	private static String startWebServer() throws Exception {
		int port;
		// Port 0 asks the system for a free port, which is released again before Jetty binds it.
		// Another process could take it in between.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		WbsSiteContext siteContext = (WbsSiteContext) XdtsHttpServerStub.getInstance().getSiteContext()[1];
		// Binding to loopback keeps the server local, and the returned URL must show this host and
		// port.
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.hostName.key, "127.0.0.1");
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.port.key, String.valueOf(port));

		RmiRequest loggerReq = new RmiRequest();
		loggerReq.setClassName(ScfLoggerRMO.class.getName());
		loggerReq.setMethodName(ScfLoggerRMO.Method.createLogger.getMethodName());
		// The logger is created first because its handle id goes with the start request as lhId.
		String handleId = ScfClientContainer.getInstance().getAgent().invoke(loggerReq).getDataAsString();
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysWebServerRMO.class.getName());
		rmiReq.setMethodName(XsysWebServerRMO.Method.start.name());
		rmiReq.addData(siteContext);
		rmiReq.putData("lhId", handleId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		BsResult result = (BsResult) rmiRes.getData();
		assertFalse(result.hasError(), () -> String.valueOf(result.getErrorList()));
		String url = (String) result.getUserObject();
		assertEquals("http://127.0.0.1:" + port + "/", url);
		return url;
	}

	/** A page on the client's session (GET, or POST of the form fields when given); 200 with its body. */
	private static String page(HttpClient client, String url, String form) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
		if (form != null) {
			// A form is sent URL-encoded as POST; with no form the request stays a GET.
			request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
		}
		HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		// The body goes into the message so a failing page can be seen.
		assertEquals(200, response.statusCode(), response.body());
		return response.body();
	}

	@Test
	@Order(2)
	void startServesTheHomePageOnLoopbackAndStopClosesIt() throws Exception {
		startServer("rydeen");
		// a data source with a view, shown in the web menu as the desktop's Web menu setting stores it
		try (Connection c = DriverManager.getConnection("jdbc:h2:file:" + tmp.resolve("ds"), "sa", ""); Statement st = c.createStatement()) {
			st.execute("CREATE TABLE customer (id INTEGER PRIMARY KEY, name VARCHAR(40), city VARCHAR(40))");
			st.execute("CREATE VIEW tokyo_customer AS SELECT * FROM customer WHERE city = 'Tokyo'");
			st.execute("INSERT INTO customer VALUES (1, 'Aiko', 'Tokyo')");
		}
		XdtsProfile profile = new XdtsProfile();
		profile.name = "shop";
		profile.driver = "org.h2.Driver";
		profile.url = "jdbc:h2:file:" + tmp.resolve("ds");
		profile.user = "sa";
		profile.group = "test";
		XdtsProfileStub.getInstance().putProfile(profile);
		long dataId = XdtsProfileStub.getInstance().getProfileByName("shop").getDataId();
		XsysPropertyStub.getInstance().putMap(XdtsConstants.TableName.xdts_property.name(),
				Map.of(XdtsConstants.dts_enabled(dataId), "true", XdtsConstants.dts_view(dataId), "*"));
		// connected (接続): a SQL saved (SQL保存) and an extraction condition made from it (抽出条件作成), the tree's leaves 1-3-1 and 1-4-1
		XdtsCustomSql customSql = new XdtsCustomSql();
		customSql.dataSourceId = dataId;
		customSql.name = "SQL-1";
		customSql.sql = "select id, name from customer";
		XdtsCustomSqlStub.getInstance().put(customSql);
		XdtsProfileStub.getInstance().connectByProfileId(dataId);
		XdtsExtractionCondition condition = (XdtsExtractionCondition) XdtsExtractionConditionStub.getInstance().createBySql(dataId, customSql.sql).getUserObject();
		condition.name = "cond-1";
		XdtsExtractionConditionStub.getInstance().put(condition);

		String url = startWebServer();

		try {
			// "/" forwards to rydeen's home, the xdts data-view menu, titled with the stored site name
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, con.getResponseCode());
			String viewPath;
			try (InputStream in = con.getInputStream()) {
				String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(page.contains("<title>メニュー - Database Search Service</title>"), page);
				// the menu links the view to /data-view, its search form over the view's columns
				Matcher m = Pattern.compile("href=\"(?:\\./|/)?(data-view[^\"]*)\"").matcher(page);
				assertTrue(m.find(), page);
				// The href comes from HTML, so &amp; is turned back into & before the link is
				// requested.
				viewPath = m.group(1).replace("&amp;", "&");
				// The URL ends in "/", so the path from the link is added straight on.
				con = (HttpURLConnection) new URL(url + viewPath).openConnection();
				assertEquals(200, con.getResponseCode());
				String view = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(view.contains("<h5>TOKYO_CUSTOMER@shop</h5>") && view.contains("TOKYO_CUSTOMER.NAME"), view);
			}
			// files come from web_server/resource/default
			con = (HttpURLConnection) new URL(url + "jquery/jquery-3.7.1.min.js").openConnection();
			assertEquals(200, con.getResponseCode());
			// The byte count must equal the file size, so the whole file was served.
			assertEquals(Files.size(tmp.resolve("app/web_server/resource/default/jquery/jquery-3.7.1.min.js")),
					con.getInputStream().readAllBytes().length);

			// the data pages on one session, as a browser opens them: the data sources (a DataTables table), a data
			// source's schema objects with their tree, and the view's form sent, whose rows DataTables asks for
			HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
			// The lookahead picks the link whose text is the profile name "shop".
			Matcher objects = Pattern.compile("schema-object-list\\?dbProfileId=\\d+(?=\">shop<)").matcher(page(client, url + "data-source-list", null));
			assertTrue(objects.find());
			String objectPage = page(client, url + objects.group(), null);
			Matcher tree = Pattern.compile("js-tree-json\\?token=[^']*").matcher(objectPage);
			assertTrue(tree.find());
			assertTrue(page(client, url + tree.group(), null).contains("\"schemaObjectId\":\"TOKYO_CUSTOMER\""));
			// a click on the tree's table (node 1-1-1), then on its view (1-2-1), sends the page's token and the node's id
			Matcher click = Pattern.compile("data-view\\?token=[^'\"]*").matcher(objectPage);
			assertTrue(click.find(), objectPage);
			// only a node with an object (a leaf) is sent: the root and the folders (1-1 and so on) carry none
			assertTrue(objectPage.contains("if (!data.node.original.userObject) return;"), objectPage);
			// its right-click menu leaves the selection alone (a leaf's Open is chosen, not run by the click) and opens only leaves
			assertTrue(objectPage.contains("select_node: false") && objectPage.contains("if (!node.original.userObject) return;"), objectPage);
			assertTrue(page(client, url + click.group() + "&id=1-1-1", null).contains("<h5>CUSTOMER@shop</h5>"));
			assertTrue(page(client, url + click.group() + "&id=1-2-1", null).contains("<h5>TOKYO_CUSTOMER@shop</h5>"));
			// the forms of the view, the saved SQL (its text area sent as sql) and the extraction condition, each sent
			for (String view : new String[] { viewPath, click.group() + "&id=1-3-1", click.group() + "&id=1-4-1" }) {
				// The SQL text area is not an <input>, so sql is added to every form by hand.
				StringBuilder form = new StringBuilder("sql=" + URLEncoder.encode(customSql.sql, StandardCharsets.UTF_8) + "&");
				// A value is picked up only when it directly follows name. An input without one is
				// sent empty.
				Matcher field = Pattern.compile("<input [^>]*name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?").matcher(page(client, url + view, null));
				while (field.find()) {
					form.append(field.group(1)).append('=').append(field.group(2) == null ? "" : URLEncoder.encode(field.group(2), StandardCharsets.UTF_8)).append('&');
				}
				// Posting the form returns the view page, which holds the token for the DataTables
				// row request.
				Matcher ajax = Pattern.compile("data-tables-ajax\\?token=[^']*").matcher(page(client, url + "data-view", form.toString()));
				assertTrue(ajax.find());
				assertTrue(page(client, url + ajax.group(), null).contains("\"Aiko\""));
			}
		} finally {
			// Stopping in finally frees the port and Jetty's threads even when an assertion above
			// fails.
			assertFalse(XdtsHttpServerStub.getInstance().stop().hasError());
		}
		// Once the server has stopped, a connection to its port fails with an IOException.
		assertThrows(IOException.class, () -> new URL(url).openConnection().getInputStream().close());
	}

	@Test
	@Order(1)
	void docFilerServesItsFileListOnABareStart() throws Exception {
		// the start's client container sends clientStarted: XfilServerModule opens the filer's work database
		// (dts-1), which /file reads
		TestAppDir.forgetFilerWorkDataSource();
		startServer("DocFiler");
		String url = startWebServer();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url + "file").openConnection();
			assertEquals(200, con.getResponseCode());
			String page = new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page.contains("<title>File Search Service</title>") && page.contains("total:"), page);
		} finally {
			assertFalse(XdtsHttpServerStub.getInstance().stop().hasError());
		}
	}
}
