package jp.co.talrilia.module.xsys.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xdts.stub.XdtsHttpServerStub;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.rmo.XsysWebServerRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.rmo.ScfLoggerRMO;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * The embedded web server as Window > "WEB Server" starts it in rydeen: AfbApplication starts
 * ScfStandAloneSetup with the rydeen server modules on a copy of app/, and the calls the pane makes
 * (XdtsHttpServerStub.getSiteContext, XsysWebServerRMO.start with a server logger, XdtsHttpServerStub.stop)
 * go through the stand-alone agent to XsysWebServerController and XsysHttpServerTask (Jetty).
 */
class XsysWebServerTest {

	@TempDir
	Path tmp;

	@Test
	void startServesTheHomePageOnLoopbackAndStopClosesIt() throws Exception {
		Path app = tmp.resolve("app");
		Path src = Paths.get("app").toAbsolutePath();
		try (Stream<Path> files = Files.walk(src)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = app.resolve(src.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else if (!f.startsWith(src.resolve("log")) && !f.startsWith(src.resolve("data"))) {
					Files.copy(f, to);
				}
			}
		}
		RunScript.execute("jdbc:h2:file:" + app.resolve("data/main"), "xsys_admin", "<db-password>",
				"app/config/sql/main.sql", StandardCharsets.UTF_8, false);
		// the rydeen boot config without its client module: no window, the stand-alone agent only
		Path boot = Files.createDirectories(app.resolve("boot/rydeenServer"));
		Files.writeString(boot.resolve("config.xml"), Files.readString(app.resolve("boot/rydeen/config.xml"))
				.replaceAll("(?s)<clientModule>.*?</clientModule>", ""));
		assertEquals(0, AfbApplication.getInstance().start(
				new String[] { "-appDir", app.toString(), "-bootConfig", boot.toString() }, false));

		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		WbsSiteContext siteContext = (WbsSiteContext) XdtsHttpServerStub.getInstance().getSiteContext()[1];
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.hostName.key, "127.0.0.1");
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.port.key, String.valueOf(port));

		// as the pane's processing monitor does: a server logger first, its handle id goes with the request
		RmiRequest loggerReq = new RmiRequest();
		loggerReq.setClassName(ScfLoggerRMO.class.getName());
		loggerReq.setMethodName(ScfLoggerRMO.Method.createLogger.getMethodName());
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

		try {
			// "/" forwards to rydeen's home, the xdts data-view menu, titled with the stored site name
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, con.getResponseCode());
			try (InputStream in = con.getInputStream()) {
				String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(page.contains("<title>メニュー - Database Search Service</title>"), page);
			}
			// files come from web_server/resource/default
			con = (HttpURLConnection) new URL(url + "jquery/jquery-3.7.1.min.js").openConnection();
			assertEquals(200, con.getResponseCode());
			assertEquals(Files.size(app.resolve("web_server/resource/default/jquery/jquery-3.7.1.min.js")),
					con.getInputStream().readAllBytes().length);
		} finally {
			assertFalse(XdtsHttpServerStub.getInstance().stop().hasError());
		}
		assertThrows(IOException.class, () -> new URL(url).openConnection().getInputStream().close());
	}
}
