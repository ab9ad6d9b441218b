/*
 * Runs the packaged member site once for the whole class and drives it over HTTP the way a browser
 * user would. startSite first picks free ports, rewrites the copied application's config to use
 * them, builds and seeds the H2 databases, and starts an SMTP sink thread; then it launches Jetty
 * and polls the login page until it answers. Every test talks to that one server and its
 * databases, so rows or passwords a test changes are seen by tests that run after it. Client
 * stands for one browser, and the static helpers turn returned HTML and redirect headers into the
 * next request.
 */
package jp.co.talrilia.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.TestAppDir;
import jp.co.talrilia.base.security.BsCipherUtil;

/**
 * The member site as a user meets it: the shipped webapp (web.xml, BOOT-CONFIG) deployed by Jetty 10's own
 * distribution (app/web_server/run-jetty.sh) on a copy of the application directory, H2 databases made from
 * the shipped scripts, a loopback SMTP sink for the site's mail, and HTTP requests with a cookie-keeping client.
 */
class WbsSiteTest {

	@TempDir
	static Path tmp;

	/**
	 * The copy the server runs from; tests read its key file and check files the site writes into
	 * its data and resource folders.
	 */
	static Path appDir;
	/**
	 * The HTTP port handed to run-jetty.sh; every Client URL and the rewritten site.yml use it.
	 */
	static int port;
	/**
	 * Null until startSite launches the script, which is why stopSite checks it before destroying.
	 */
	static Process jetty;
	/**
	 * Loopback listener whose port goes into the site's mail.smtp.port property; closing it ends
	 * the sink thread's accept loop.
	 */
	static ServerSocket smtp;
	/**
	 * Raw messages as ISO-8859-1 text, added by the sink thread and read by waitForMail on the
	 * test thread, so both sides synchronize on this list.
	 */
	static final List<String> mails = new ArrayList<>();
	/** more rows for the site database, written before the site starts (other test classes of the site add theirs) */
	static final List<String> siteRows = new ArrayList<>();

	/**
	 * JUnit runs this once before the class's tests; the empty string means startSite runs no
	 * extra statement on the site database.
	 */
	@BeforeAll
	static void startSite() throws Exception {
		startSite("");
	}

	/** Starts the site in tmp; siteSql (one statement on the database of wbsv_site_property) runs before Jetty starts. */
	static void startSite(String siteSql) throws Exception {
		// Binding port 0 lets the system pick a free port; the socket is closed again at once so
		// Jetty can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Bound to the loopback address only, with a backlog of five connections.
		smtp = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
		// A daemon thread, so a sink still blocked in accept does not keep the JVM alive after the
		// tests.
		Thread sink = new Thread(WbsSiteTest::smtpSink);
		sink.setDaemon(true);
		sink.start();

		// Files the site writes, such as uploads and folders made in the file manager, land in
		// this copy under tmp.
		appDir = TestAppDir.copy(tmp.resolve("app"));
		// the RMI server that ScfServerSetup adds listens on a port of its own here
		Path rmix = appDir.resolve("config/rmix_server.xml");
		try (ServerSocket s = new ServerSocket(0)) {
			// Only the exact port element text is replaced; if rmix_server.xml no longer contains
			// it, the file is written back unchanged.
			Files.writeString(rmix, Files.readString(rmix).replace("<port>9100</port>", "<port>" + s.getLocalPort() + "</port>"));
		}
		Path site = appDir.resolve("config/site/site.yml");
		// Every line starting with server: is rewritten to the loopback host and the chosen port,
		// the base that the sitemap, robots.txt and mailed links are checked against.
		Files.writeString(site, Files.readString(site).replaceAll("server: .*", "server: \"127.0.0.1:" + port + "\""));

		// Plain file URLs, opened only before Jetty starts; tomcat() adds AUTO_SERVER=TRUE for
		// access while the site runs.
		String web = "jdbc:h2:file:" + appDir.resolve("data/web");
		String tomcat = "jdbc:h2:file:" + appDir.resolve("data/tomcat");
		// With continueOnError false, the first failing statement throws and the class fails
		// before any test runs; site.sql goes to the tomcat database, after tomcat.sql.
		RunScript.execute(web, "sa", "", appDir.resolve("config/sql/web.sql").toString(), StandardCharsets.UTF_8, false);
		RunScript.execute(tomcat, "sa", "", appDir.resolve("config/sql/tomcat.sql").toString(), StandardCharsets.UTF_8, false);
		RunScript.execute(tomcat, "sa", "", appDir.resolve("config/sql/site.sql").toString(), StandardCharsets.UTF_8, false);
		try (Connection c = DriverManager.getConnection(web, "sa", ""); Statement st = c.createStatement()) {
			// Points the site's mail at the sink; siteSql runs afterwards on the same connection,
			// so it can change this property or others.
			st.executeUpdate("UPDATE wbsv_site_property SET value_='" + smtp.getLocalPort() + "' WHERE key_='mail.smtp.port'");
			if (!siteSql.isEmpty()) {
				st.executeUpdate(siteSql);
			}
		}
		// a member who registered earlier
		try (Connection c = DriverManager.getConnection(tomcat, "sa", ""); Statement st = c.createStatement()) {
			// Each account's person_id needs a wbs1_person_basic row with that id, inserted right
			// after it; the password is stored as typed.
			st.executeUpdate("INSERT INTO wbs1_account (login_id, person_id, password_, nickname, sex_code, official_datetime) "
					+ "VALUES ('bob@example.com', 1001, 'Passw0rd123', 'bob', 'M', CURRENT_TIMESTAMP)");
			st.executeUpdate("INSERT INTO wbs1_person_basic (id) VALUES (1001)");
			// Rows other test classes added to siteRows run here, after the first member and
			// before the content-page accounts.
			for (String row : siteRows) {
				st.executeUpdate(row);
			}
			// for the content pages: a member, an administrator, a coupon to hand out and a skill sheet of two rows
			st.executeUpdate("INSERT INTO wbs1_account (login_id, person_id, password_, nickname, sex_code, official_datetime) "
					+ "VALUES ('ann@example.com', 1003, 'Passw0rd123', 'ann', 'F', CURRENT_TIMESTAMP)");
			// The only seeded account with an authoritys value; the tests use it for approving
			// shops, registering merchandise and checking attendance.
			st.executeUpdate("INSERT INTO wbs1_account (login_id, person_id, password_, nickname, sex_code, official_datetime, authoritys) "
					+ "VALUES ('admin@example.com', 1002, 'Passw0rd123', 'admin', 'M', CURRENT_TIMESTAMP, '(admin)')");
			st.executeUpdate("INSERT INTO wbs1_person_basic (id) VALUES (1002), (1003)");
			// Coupon code ABCD is the prefix getACouponShowItAndReadItsQrCode expects in the
			// handed-out coupon code.
			st.executeUpdate("INSERT INTO wbs1_coupon_header (code_1, name, start_date, end_date, quantity) VALUES ('ABCD', '10% off', 20200101, 20991231, 100)");
			// Skill ids 1 and 2 are the rows editTheSkillSheet edits and deletes.
			st.executeUpdate("INSERT INTO wbs1_skill (id, person_id, period, business_content, language) VALUES (1, 1, '2020-2022', 'order system', 'Java'), (2, 1, '2018-2019', 'web shop', 'PHP')");
		}
		// the images the galleries, the self-order menus and the gallery data source (a MediaFiler crawl) show
		for (String dir : new String[] { "data/gomatachi", "data/marchandise_iamge" }) {
			// Each folder gets a 64 by 48 RGB PNG named a.png; the height 48 is what the gallery
			// tests check on the served image.
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
					Files.createDirectories(appDir.resolve(dir)).resolve("a.png").toFile());
		}
		// The gallery data source: one entity, id 7, pointing at the a.png in the gomatachi
		// folder, so the image1 gallery serves that file by id.
		String image = "jdbc:h2:file:" + appDir.resolve("data/image_e01");
		RunScript.execute(image, "sa", "", appDir.resolve("config/sql/image_e01.sql").toString(), StandardCharsets.UTF_8, false);
		try (Connection c = DriverManager.getConnection(image, "sa", ""); Statement st = c.createStatement()) {
			st.executeUpdate("INSERT INTO xfil_entity (id, nid, crawl_id, scheme_id, directory_, name_, extention_, short_01, handle_config_id) "
					+ "VALUES (7, 7, 1, 1, '" + appDir.resolve("data/gomatachi") + "', 'a.png', 'png', 1, 1)");
		}

		// Finds the main build output from the class path: an entry ending in classes but not
		// test-classes gives its parent, so a path ending in target/classes yields target; the
		// last such entry wins.
		String buildDir = null;
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (e.endsWith("classes") && !e.endsWith("test-classes")) {
				buildDir = Paths.get(e).getParent().toString();
			}
		}
		// The script gets the port as its argument and runs in appDir; its merged output goes to
		// jetty.txt.
		ProcessBuilder pb = new ProcessBuilder("bash", appDir.resolve("web_server/run-jetty.sh").toString(), Integer.toString(port))
				.directory(appDir.toFile()).redirectErrorStream(true).redirectOutput(tmp.resolve("jetty.txt").toFile());
		pb.environment().put("BUILD_DIR", buildDir);
		jetty = pb.start();
		// Waits at most 180 seconds, trying /login every half second; each round uses a fresh
		// Client, so no cookies carry over.
		long end = System.currentTimeMillis() + 180_000;
		while (true) {
			try {
				if (new Client().get("/login").statusCode() == 200) {
					break;
				}
			} catch (java.io.IOException e) {
				// not listening yet
			}
			// A process that has exited fails at once instead of waiting out the deadline; either
			// way the log goes into the error.
			if (!jetty.isAlive() || System.currentTimeMillis() > end) {
				throw new AssertionError("site did not start:\n" + Files.readString(tmp.resolve("jetty.txt")));
			}
			Thread.sleep(500);
		}
	}

	/**
	 * destroy asks the process to end and waitFor gives it up to 30 seconds; closing smtp makes
	 * accept throw, and the sink loop then sees the socket closed and stops.
	 */
	@AfterAll
	static void stopSite() throws Exception {
		if (jetty != null) {
			jetty.destroy();
			jetty.waitFor(30, TimeUnit.SECONDS);
		}
		smtp.close();
	}

	@Test
	void logInWithAWrongPasswordOnceThenLogOut() throws Exception {
		Client c = new Client();
		// The wrong password redirects to a page carrying the failure text and the right one to
		// /my-page; after /logout the same Client gets the session-timeout text from /my-page.
		HttpResponse<String> r = c.login("bob@example.com", "wrongpass1");
		assertEquals(302, r.statusCode());
		assertTrue(text(c.get(r.headers().firstValue("Location").get())).contains("ログインできませんでした"));

		r = c.login("bob@example.com", "Passw0rd123");
		assertEquals(302, r.statusCode());
		assertTrue(r.headers().firstValue("Location").get().endsWith("/my-page"));
		assertTrue(text(c.get("/my-page")).contains("bobさんのマイページ"));

		c.get("/logout");
		assertTrue(text(c.get("/my-page")).contains("セッションタイムアウト"));
	}

	@Test
	void theKeptAddressIsEncipheredWithTheKeyMadeForThisInstall() throws Exception {
		Client c = new Client();
		// Ticking the login-id keep box sets a loginId cookie holding the id enciphered with the
		// key the install wrote to data/wbs_encryptor.key, and the login page then fills the id
		// in.
		assertEquals("/my-page", path(c.login("bob@example.com", "Passw0rd123", null, "Wbs1Login.loginIdMemorize")));
		String key = Files.readString(appDir.resolve("data/wbs_encryptor.key")).trim();
		assertEquals("bob@example.com", BsCipherUtil.decrypt(key, c.cookie("loginId")));
		assertTrue(c.get("/login").body().contains("value=\"bob@example.com\""));
	}

	@Test
	void passwordsAreKeptHashedInTheDatabase() throws Exception {
		// a member stored before, with the password as typed
		try (Connection k = tomcat(); Statement st = k.createStatement()) {
			// Inserted through tomcat() while the site runs, with the password stored as typed;
			// the first login is expected to replace it, so the stored value no longer contains
			// the typed text.
			st.executeUpdate("INSERT INTO wbs1_account (login_id, person_id, password_, nickname, sex_code, official_datetime) "
					+ "VALUES ('dan@example.com', 1004, 'Passw0rd123', 'dan', 'M', CURRENT_TIMESTAMP)");
			st.executeUpdate("INSERT INTO wbs1_person_basic (id) VALUES (1004)");
		}
		Client c = new Client();
		assertEquals("/my-page", path(c.login("dan@example.com", "Passw0rd123")));
		assertFalse(storedPassword("dan@example.com").contains("Passw0rd123"));
		Map<String, String> f = new LinkedHashMap<>();
		f.put("Wbs1PasswordChange.currentPassword", "Passw0rd123");
		f.put("Wbs1PasswordChange.newPassword1", "NewPass4567");
		f.put("Wbs1PasswordChange.newPassword2", "NewPass4567");
		// The token comes from the form page fetched in the same session, as each posted form
		// needs.
		f.put("token", token(c.get("/passwordChangeForm").body()));
		assertTrue(text(c.post("/passwordChangeSubmit", f).body()).contains("パスワードの変更が完了しました"));
		assertFalse(storedPassword("dan@example.com").contains("NewPass4567"));
		assertEquals("/my-page", path(new Client().login("dan@example.com", "NewPass4567")));
	}

	@Test
	void theKeepPasswordBoxKeepsNoPasswordInTheCookieAndStillLogsIn() throws Exception {
		Client c = new Client();
		// The password cookie must not be the password enciphered with the install's key, yet a
		// later login with the box still ticked and an empty password reaches /my-page.
		assertEquals("/my-page", path(c.login("ann@example.com", "Passw0rd123", null, "Wbs1Login.passwordMemorize")));
		String key = Files.readString(appDir.resolve("data/wbs_encryptor.key")).trim();
		assertNotEquals(BsCipherUtil.encryptText(key, "Passw0rd123"), c.cookie("password"));
		// logged out, then the box still ticked and no password typed
		c.get("/logout");
		assertEquals("/my-page", path(c.login("ann@example.com", "", null, "Wbs1Login.passwordMemorize")));
	}

	/**
	 * AUTO_SERVER=TRUE is H2's mixed mode, letting the test open the database file while the
	 * running site has it open too.
	 */
	private static Connection tomcat() throws Exception {
		return DriverManager.getConnection("jdbc:h2:file:" + appDir.resolve("data/tomcat") + ";AUTO_SERVER=TRUE", "sa", "");
	}

	/**
	 * Fails the test when no account has that login id; otherwise returns the stored password
	 * column as it is.
	 */
	private static String storedPassword(String loginId) throws Exception {
		try (Connection k = tomcat(); PreparedStatement st = k.prepareStatement("SELECT password_ FROM wbs1_account WHERE login_id = ?")) {
			st.setString(1, loginId);
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			return rs.getString(1);
		}
	}

	@Test
	void registerFollowTheMailedLinkAndSeeMyPage() throws Exception {
		// A random eight-character suffix gives an address no other test on the shared database
		// has used.
		String mail = "alice-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		Client c = new Client();
		String form = c.get("/temporaryRegistration").body();
		Map<String, String> f = new LinkedHashMap<>();
		f.put("Wbs1UserRegistration.personId", "0");
		fillRegistration(f, mail, "alice", "");
		f.put("token", token(form));
		// The confirm page is posted with the first form's fields; the final submit needs only the
		// confirm page's own token.
		String confirm = c.post("/registrationConfirm", f).body();
		assertTrue(text(confirm).contains(mail));
		String done = c.post("/registrationSubmit", Map.of("token", token(confirm))).body();
		assertTrue(text(done).contains("メールを送信しました"));

		// the queued mail reaches the SMTP server and carries the link to the official registration
		String body = waitForMail(mail);
		// \S+ stops at the first blank or line break, so the match is just the link with its
		// temporaryId.
		Matcher m = Pattern.compile("http://\\S+/official-registration\\?temporaryId=\\S+").matcher(body);
		assertTrue(m.find(), body);
		// opened in another browser, which has no session on the site (a mail client's)
		assertTrue(text(new Client().get(m.group())).contains("会員登録を完了しました"));

		// A fresh Client logs in, so the session from the registration plays no part.
		Client browser = new Client();
		assertEquals("/my-page", path(browser.login(mail, "Passw0rd123")));
		String myPage = text(browser.get("/my-page").body());
		assertTrue(myPage.contains("aliceさんのマイページ"));
		assertTrue(myPage.contains(mail));
	}

	@Test
	void anOfficialRegistrationWhoseInviteFailsIsLeftTemporaryAndCanBeOpenedAgain() throws Exception {
		// an invite code whose introducer (person 1999) has no account yet
		try (Connection k = tomcat(); Statement st = k.createStatement()) {
			// Ticket 9001 is sent by person 1999, who has no account yet; its token is the invite
			// code the form is filled with below.
			st.executeUpdate("INSERT INTO wbs1_point_ticket (id, sender_id, receiver_mail_address, receiver_name, receiver_id, token) "
					+ "VALUES (9001, 1999, 'erin@example.com', 'erin', -1, 'ERIN0001')");
		}
		Client c = new Client();
		Map<String, String> f = fields(c.get("/temporaryRegistration").body());
		fillRegistration(f, "erin@example.com", "erin", "ERIN0001");
		String confirm = c.post("/registrationConfirm", f).body();
		assertTrue(text(c.post("/registrationSubmit", Map.of("token", token(confirm)))).contains("メールを送信しました"));
		// The link is built from the temporary_id the submit stored for the address, the same
		// value the mail would carry.
		String link = "/official-registration?temporaryId=";
		try (Connection k = tomcat(); Statement st = k.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT temporary_id FROM wbs1_account WHERE login_id = 'erin@example.com'");
			assertTrue(rs.next());
			link += rs.getString(1); // the mailed link
		}

		// the introducer's point cannot be given: nothing of the registration is kept
		assertTrue(text(new Client().get(link)).contains("例外が発生しました"));
		// A failed completion leaves the account temporary, so its login is still sent back to
		// /login.
		assertEquals("/login", path(new Client().login("erin@example.com", "Passw0rd123")));
		// with the introducer there, the same link completes it and gives the point
		try (Connection k = tomcat(); Statement st = k.createStatement()) {
			st.executeUpdate("INSERT INTO wbs1_account (login_id, person_id, password_, nickname, sex_code, official_datetime) "
					+ "VALUES ('fay@example.com', 1999, 'Passw0rd123', 'fay', 'M', CURRENT_TIMESTAMP)");
		}
		// Opening the same link again succeeds once person 1999 has an account, and a point_detail
		// row for 1999 with event_value 9001 records the ticket.
		assertTrue(text(new Client().get(link)).contains("会員登録を完了しました"));
		assertEquals("/my-page", path(new Client().login("erin@example.com", "Passw0rd123")));
		try (Connection k = tomcat(); Statement st = k.createStatement()) {
			assertTrue(st.executeQuery("SELECT * FROM wbs1_point_detail WHERE person_id = 1999 AND event_value = '9001'").next());
		}
	}

	@Test
	void changeThePassword() throws Exception {
		Client c = new Client();
		c.login("bob@example.com", "Passw0rd123");
		String form = c.get("/passwordChangeForm").body();
		Map<String, String> f = new LinkedHashMap<>();
		f.put("Wbs1PasswordChange.currentPassword", "Passw0rd123");
		f.put("Wbs1PasswordChange.newPassword1", "NewPass4567");
		f.put("Wbs1PasswordChange.newPassword2", "NewPass4567");
		f.put("token", token(form));
		assertTrue(text(c.post("/passwordChangeSubmit", f).body()).contains("パスワードの変更が完了しました"));

		// The old password now redirects to /login and the new one to /my-page.
		assertEquals("/login", path(new Client().login("bob@example.com", "Passw0rd123")));
		assertEquals("/my-page", path(new Client().login("bob@example.com", "NewPass4567")));
		// back, for the other tests
		Client back = new Client();
		// Most tests share the first member, so the password is set back; this runs only if every
		// assertion above passed.
		back.login("bob@example.com", "NewPass4567");
		f.put("Wbs1PasswordChange.currentPassword", "NewPass4567");
		f.put("Wbs1PasswordChange.newPassword1", "Passw0rd123");
		f.put("Wbs1PasswordChange.newPassword2", "Passw0rd123");
		f.put("token", token(back.get("/passwordChangeForm").body()));
		back.post("/passwordChangeSubmit", f);
	}

	@Test
	void resetAForgottenPasswordRefusesAWrongKey() throws Exception {
		Client c = new Client();
		Map<String, String> f = new LinkedHashMap<>();
		// Asking for a reset for the first member redirects to /passwordReset2, whose form asks
		// for the mailed key and the new password twice.
		f.put("Wbs1PasswordReset.loginId", "bob@example.com");
		f.put("token", token(c.get("/passwordReset").body()));
		HttpResponse<String> r = c.post("/passwordResetSubmit", f);
		assertEquals("/passwordReset2", path(r));
		String form = c.get(r.headers().firstValue("Location").get()).body();
		assertTrue(text(form).contains("新しいパスワードの確認"), form);
		f.clear();
		// A fixed key that the test expects not to match; the error text shows, and the new
		// password still fails to log in.
		f.put("Wbs1PasswordReset.certificationKey", "000000");
		f.put("Wbs1PasswordReset.newPassword1", "Other12345");
		f.put("Wbs1PasswordReset.newPassword2", "Other12345");
		f.put("token", token(form));
		assertTrue(text(c.post("/passwordReset2Submit", f)).contains("認証キーが正しくありません"));
		assertEquals("/login", path(new Client().login("bob@example.com", "Other12345")));
	}

	@Test
	void changeTheLoginAddressRefusesAWrongKey() throws Exception {
		Client c = new Client();
		c.login("bob@example.com", "Passw0rd123");
		Map<String, String> f = new LinkedHashMap<>();
		// The new address goes in the loginId field of Wbs1PasswordReset; the submit redirects to
		// the second form, which asks for the key mailed there.
		f.put("Wbs1PasswordReset.loginId", "bob2@example.com");
		f.put("token", token(c.get("/mailAdrrssChange1Form").body()));
		HttpResponse<String> r = c.post("/mailAdrrssChange1Submit", f);
		assertEquals("/mailAdrrssChange2Form", path(r));
		String form = c.get(r.headers().firstValue("Location").get()).body();
		assertTrue(text(form).contains("新しいメールアドレスに送信された認証キー"), form);
		f.clear();
		f.put("Wbs1PasswordReset.certificationKey", "000000");
		f.put("token", token(form));
		assertTrue(text(c.post("/mailAdrrssChange2Submit", f)).contains("認証キーが正しくありません"));
		// After the refused key the new address has no account, so its login redirects to /login.
		assertEquals("/login", path(new Client().login("bob2@example.com", "Passw0rd123")));
	}

	@Test
	void editPersonalDataAndTheAddressFromMyPage() throws Exception {
		Client c = new Client();
		c.login("bob@example.com", "Passw0rd123");
		// opened from my page (the browser names it as Referer), the saved form goes back there
		Map<String, String> f = new LinkedHashMap<>();
		// Person id 1001 is the first member's own wbs1_person_basic row.
		f.put("Wbs1PersonBasic.id", "1001");
		f.put("Wbs1PersonBasic.lastName", "山田");
		f.put("Wbs1PersonBasic.firstName", "太郎");
		f.put("Wbs1PersonBasic.birthday", "1990-04-01"); // as a date input sends it
		f.put("Wbs1PersonBasic.sexCode", "M");
		f.put("token", token(c.get("/personBasicForm", "/my-page").body()));
		assertEquals("/my-page", path(c.post("/personBasicSubmit", f)));
		f.clear();
		f.put("Wbs1Address.id", "-1");
		f.put("Wbs1Address.countryCode", "JPN");
		f.put("Wbs1Address.postalCode", "1000001");
		f.put("Wbs1Address.prefectureName", "東京都");
		f.put("Wbs1Address.cityName", "千代田区");
		f.put("token", token(c.get("/destinationForm", "/my-page").body()));
		assertEquals("/my-page", path(c.post("/destinationSubmit", f)));

		// A new session reads the forms back, so the values come from the database, not from the
		// session.
		Client later = new Client();
		later.login("bob@example.com", "Passw0rd123");
		String basic = later.get("/personBasicForm").body();
		assertTrue(basic.contains("value=\"山田\"") && basic.contains("value=\"1990-04-01\""), basic);
		assertTrue(later.get("/destinationForm").body().contains("value=\"1000001\""));
	}

	@Test
	void answerTheSurveyAndGoBack() throws Exception {
		Client c = new Client();
		c.login("bob@example.com", "Passw0rd123");
		// fields keeps the survey form's token and hidden values; only the two answers are
		// overwritten.
		Map<String, String> f = fields(c.get("/survey", "/my-page").body());
		f.put("Wbs1Answer.items[0]", "SNS"); // the questions of set 9991 (site.sql)
		f.put("Wbs1Answer.items[1]", "more photos");
		assertEquals("/my-page", path(c.post("/survey-submit", f)));
		// The reloaded form's first select has SNS marked selected, which fields reports.
		assertEquals("SNS", fields(c.get("/survey").body()).get("Wbs1Answer.items[0]"));
	}

	@Test
	void inviteAFriendWhoseMailCarriesTheInviteCode() throws Exception {
		String mail = "carol-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		Client c = new Client();
		c.login("bob@example.com", "Passw0rd123");
		Map<String, String> f = new LinkedHashMap<>();
		f.put("Wbs1FriendIntroductionInput.friendName", "carol");
		f.put("Wbs1FriendIntroductionInput.mailAddress", mail);
		f.put("Wbs1FriendIntroductionInput.nickname", "bob");
		f.put("Wbs1FriendIntroductionInput.introduction", "hello");
		f.put("token", token(c.get("/introduction", "/my-page").body()));
		// Submitting the invitation redirects back to /my-page, the Referer of the form.
		assertEquals("/my-page", path(c.post("/introduction-submit", f)));

		String body = waitForMail(mail);
		// The mail must carry the registration link with its param, the invite code after the code
		// label, and the inviting member's nickname.
		Matcher link = Pattern.compile("http://\\S+/temporaryRegistration\\?param=\\S+").matcher(body);
		Matcher code = Pattern.compile("招待コード : (\\S+)").matcher(body);
		assertTrue(link.find() && code.find() && body.contains("bob様よりご紹介"), body);
		// A Client with no session opens the link, and the form comes back with the invite code in
		// its inviteCode input.
		String form = new Client().get(link.group()).body();
		assertTrue(form.contains("name=\"Wbs1UserRegistration.inviteCode\" value=\"" + code.group(1) + "\""), form);
	}

	@Test
	void theInvitationTextAreaIsTiedToItsHelperText() throws Exception {
		Client c = new Client();
		c.login("bob@example.com", "Passw0rd123");
		String form = c.get("/introduction", "/my-page").body();
		// [^>]* keeps the match inside the one opening tag, so the attribute checks look only at
		// that textarea.
		Matcher area = Pattern.compile("<textarea[^>]*name=\"Wbs1FriendIntroductionInput.introduction\"[^>]*>").matcher(form);
		assertTrue(area.find(), form);
		// The helper text's id is the field name plus __eid__helperText, and an element of the
		// page must carry that same id.
		assertTrue(area.group().contains("aria-describedby=\"Wbs1FriendIntroductionInput.introduction__eid__helperText\""), area.group());
		assertTrue(form.contains("id=\"Wbs1FriendIntroductionInput.introduction__eid__helperText\""), form);
	}

	@Test
	void theSurveysSelectIsTiedToItsHelperText() throws Exception {
		Client c = new Client();
		c.login("bob@example.com", "Passw0rd123");
		String form = c.get("/survey", "/my-page").body();
		Matcher select = Pattern.compile("<select[^>]*name=\"Wbs1Answer.items\\[0\\]\"[^>]*>").matcher(form);
		assertTrue(select.find(), form);
		// For a select, the control's own id is the name plus __eid, and its helper text adds
		// __helperText.
		assertTrue(select.group().contains("id=\"Wbs1Answer.items[0]__eid\""), select.group());
		assertTrue(select.group().contains("aria-describedby=\"Wbs1Answer.items[0]__eid__helperText\""), select.group());
		assertTrue(form.contains("id=\"Wbs1Answer.items[0]__eid__helperText\""), form);
	}

	@Test
	void aFormPostedWithAnotherPagesTokenIsRefused() throws Exception {
		Client c = new Client();
		String token = token(c.get("/login").body());
		Map<String, String> f = new LinkedHashMap<>();
		f.put("Wbs1Login.loginId", "bob@example.com");
		f.put("Wbs1Login.password", "Passw0rd123");
		// Keeps the token up to and including its first '-' and replaces the rest, so only the
		// part after it is wrong.
		f.put("token", token.substring(0, token.indexOf('-') + 1) + "stale");
		HttpResponse<String> r = c.post("/authentication", f);
		// XwebUtil.getToken refuses it ("不正なページ遷移です。" in the log); the error page answers
		assertEquals(500, r.statusCode());
		assertTrue(text(r).contains("例外が発生しました"));
		// The refused login leaves the session without a member.
		assertTrue(text(c.get("/my-page")).contains("セッションタイムアウト"));
	}

	@Test
	void compareTwoCsvFilesAndDownloadTheWorkbooks() throws Exception {
		Client c = new Client();
		String form = c.get("/csv-diffex").body();
		// the page carries the scripts the upload runs on (jqUpload.js, csv_dif_form_validation.js, ...)
		assertTrue(form.contains("function tmp_start()") && form.contains("./csv-diffex-upload"), form);
		Map<String, String> f = new LinkedHashMap<>();
		f.put("token", token(form));
		// Keys are field:file name pairs that post splits; the two files differ only in the second
		// row's price.
		Map<String, String> files = new LinkedHashMap<>();
		files.put("file1:a.csv", "id,name,price\n1,apple,100\n2,banana,200\n");
		files.put("file2:b.csv", "id,name,price\n1,apple,100\n2,banana,250\n");
		JsonNode progress = new ObjectMapper().readTree(c.post("/csv-diffex-upload", f, files).body());
		// statusId 1 is answered for the accepted upload, and data carries the token the progress
		// URL takes.
		assertEquals(1, progress.get("statusId").asInt());
		String token = progress.get("data").asText();
		long end = System.currentTimeMillis() + 60_000;
		// Polls every 300 ms while statusId stays 1 and gives up after 60 seconds; the test then
		// expects 3, with a download link in data.
		do {
			Thread.sleep(300);
			progress = new ObjectMapper().readTree(c.get("/csv-diffex-progress?token=" + token).body());
		} while (progress.get("statusId").asInt() == 1 && System.currentTimeMillis() < end);
		assertEquals(3, progress.get("statusId").asInt(), progress.toString());
		// Takes the path after the leading dot of href="./csv-diffex-download?token=...".
		Matcher m = Pattern.compile("href=\"\\.(/csv-diffex-download\\?token=[^\"]+)\"").matcher(progress.get("data").asText());
		assertTrue(m.find(), progress.toString());
		// Sent through the Client's HttpClient directly, since the zip needs a byte body.
		HttpResponse<byte[]> zip = c.http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + m.group(1))).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip.body()))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				entries.add(e.getName());
			}
		}
		// One workbook per uploaded file, named after it with .xlsx, in upload order.
		assertEquals(List.of("a.xlsx", "b.xlsx"), entries);
	}

	@Test
	void writeAnArticleWithEditorJsAndAnImageThenEditIt() throws Exception {
		Client c = new Client();
		c.login("ann@example.com", "Passw0rd123");
		// Category 1 uses Editor.js; the Referer is the list page the form is opened from.
		String form = c.get("/editorForm?articleCategoryId=1", "/article-list?articleCategoryId=1").body();
		// the Editor.js scripts, and the featured image box's preview, drop area and file check (its input calls checkFile)
		assertTrue(form.contains("ext_js/editorjs/image.umd.js") && form.contains("function checkFile(")
				&& form.contains("document.getElementById('dndArea1')"), form);
		assertEquals(200, c.getBytes("/ext_js/editorjs/image.umd.js").statusCode());
		// the editor's image tool uploads first and puts the answered URL into the article's JSON
		JsonNode up = new ObjectMapper().readTree(c.postFile("/editorImageUpload", Map.of("token", token(form)), "image", "red.png", png()).body());
		String url = up.get("file").get("url").asText();
		// The URL has one character before its '/', which substring(1) drops to get a root path
		// for getBytes.
		assertTrue(ImageIO.read(new java.io.ByteArrayInputStream(c.getBytes(url.substring(1)).body())) != null, url);
		String title = "title-" + UUID.randomUUID().toString().substring(0, 8);
		Map<String, String> f = fields(form);
		f.put("Wbs1EditorJsData.title", title);
		// The article body is Editor.js JSON: a header block and an image block pointing at the
		// uploaded URL.
		f.put("Wbs1EditorJsData.jsonTextLoad", "{\"blocks\":[{\"type\":\"header\",\"data\":{\"text\":\"Hello\",\"level\":2}},"
				+ "{\"type\":\"image\",\"data\":{\"file\":{\"url\":\"" + url + "\"},\"caption\":\"red\"}}]}");
		// imageFileId1 carries the featured image; the submit redirects to /article-list.
		assertEquals("/article-list", path(c.postFile("/editorSubmit", f, "imageFileId1", "eye.png", png())));

		String list = c.get("/article-list?articleCategoryId=1").body();
		assertTrue(text(list).contains(title) && text(list).contains("Hello"), list);
		// the featured image and the body's image are served by their public names
		Matcher img = Pattern.compile("<img src=\"\\.(/get-image/[^\"]+)\"").matcher(list);
		// Two img tags served from /get-image are expected, the featured image and the body's,
		// each being the 48-pixel-high upload.
		for (int i = 0; i < 2; i++) {
			assertTrue(img.find(), list);
			assertEquals(48, ImageIO.read(new java.io.ByteArrayInputStream(c.getBytes(img.group(1)).body())).getHeight());
		}
		// The start text is written with &amp; as it appears in the page; link turns it back into
		// &.
		String edit = c.get(link(list, "editorForm?articleCategoryId=1&amp;articleId="), "/article-list?articleCategoryId=1").body();
		f = fields(edit);
		// The stored JSON refers to the image by its /get-image path.
		assertTrue(f.get("Wbs1EditorJsData.jsonTextLoad").contains("/get-image/"), edit);
		f.put("Wbs1EditorJsData.title", title + "-edited");
		assertEquals("/article-list", path(c.post("/editorSubmit", f)));
		assertTrue(text(c.get("/article-list?articleCategoryId=1")).contains(title + "-edited"));
	}

	@Test
	void aBoardPostIsWrittenWithThePlainForm() throws Exception {
		Client c = new Client();
		c.login("ann@example.com", "Passw0rd123");
		// categories 2-4 (ads, links, board posts) have no Editor.js: the form's title and body are the post
		Map<String, String> f = fields(c.get("/editorForm?articleCategoryId=4", "/article-list?articleCategoryId=4").body());
		String title = "board-" + UUID.randomUUID().toString().substring(0, 8);
		f.put("Wbs1EditorJsData.title", title);
		f.put("Wbs1EditorJsData.body", "see you");
		// The submit redirects to /article-list, and the new body shows in category 4's list.
		assertEquals("/article-list", path(c.post("/editorSubmit", f)));
		String list = c.get("/article-list?articleCategoryId=4").body();
		assertTrue(text(list).contains("see you"), list);
		// 検索 posts the list's form, which carries the category
		assertTrue(text(c.post("/article-list", fields(list))).contains(title));
		// The post's edit form comes back with its title and body filled in.
		f = fields(c.get(link(list, "editorForm?articleCategoryId=4&amp;articleId="), "/article-list?articleCategoryId=4").body());
		assertEquals(title, f.get("Wbs1EditorJsData.title"));
		assertEquals("see you", f.get("Wbs1EditorJsData.body").strip()); // a text area's first line break is the markup's
	}

	@Test
	void aShopAppliedForIsApprovedByTheAdminThenListedWithItsJobPosting() throws Exception {
		Client ann = new Client();
		ann.login("ann@example.com", "Passw0rd123");
		String area = "area" + UUID.randomUUID().toString().substring(0, 8); // no "-": the area search reads it as a range
		// The shop form is opened from the link on the second member's my page, with /my-page as
		// Referer.
		Map<String, String> f = fields(ann.get(link(ann.get("/my-page").body(), "shop-form?param="), "/my-page").body());
		f.put("Wbs1Shop.name", "Cafe " + area);
		f.put("Wbs1Shop.area", area);
		f.put("Wbs1Shop.postalCode", "100-0001");
		f.put("Wbs1Shop.prefectureName", "東京都");
		f.put("Wbs1Shop.cityName", "千代田区");
		f.put("Wbs1Shop.townName", "千代田");
		f.put("submitMode", "1"); // 申請
		assertEquals("/my-page", path(ann.postFile("/shop-submit", f, "fileIds1", "shop.png", png())));
		assertTrue(text(ann.get("/my-page")).contains("Cafe " + area + "  (申請)"));

		Client admin = new Client();
		admin.login("admin@example.com", "Passw0rd123");
		// link takes the first shop-list link on the administrator's my page, then the first
		// shop-form link in that list.
		String applied = link(admin.get("/my-page").body(), "shop-list?param=");
		String list = admin.get(applied).body();
		f = fields(admin.get(link(list, "shop-form?param="), applied).body());
		f.put("Wbs1Judgement.judgementStatusId", "3"); // 承認済み
		// The approval post's redirect is not checked; the owner's my page shows the new status.
		admin.post("/shop-submit", f);
		assertTrue(text(ann.get("/my-page")).contains("Cafe " + area + "  (承認済み)"));

		// a visitor finds it by its area, with the job posting the owner adds
		Client visitor = new Client();
		// A visitor with no session searches by gc.area, posting the token of the shop list page
		// it loaded.
		f = new LinkedHashMap<>();
		f.put("gc.area", area);
		f.put("token", token(visitor.get("/shop-list").body()));
		String found = visitor.post("/shop-list", f).body();
		assertTrue(text(found).contains("Cafe " + area), found);
		// \D removes every non-digit, leaving the id: shop-view?shopId=12 becomes 12.
		String shopId = link(found, "shop-view?shopId=").replaceAll("\\D", "");
		// The owner adds a job posting for that shop; its submit result is not checked.
		f = fields(ann.get("/recruitment-form?shopId=" + shopId, "/my-page").body());
		f.put("Wbs1Recruitment.occupation", "barista");
		f.put("submitMode", "1"); // 申請
		ann.post("/recruitment-submit", f);
		// The administrator's my page links to the recruitment list, whose first recruitment-view
		// link the visitor opens.
		String posting = link(admin.get(link(admin.get("/my-page").body(), "recruitment-list?param=")).body(), "recruitment-view?recruitmentId=");
		String view = text(visitor.get(posting));
		assertTrue(view.contains("barista") && view.contains("Cafe " + area), view);
	}

	@Test
	void theShopPageShowsTheMapFrameOfTheShopForm() throws Exception {
		Client ann = new Client();
		ann.login("ann@example.com", "Passw0rd123");
		String name = "Map " + UUID.randomUUID().toString().substring(0, 8);
		Map<String, String> f = fields(ann.get(link(ann.get("/my-page").body(), "shop-form?param="), "/my-page").body());
		f.put("Wbs1Shop.name", name);
		f.put("Wbs1Shop.postalCode", "100-0001");
		f.put("Wbs1Shop.prefectureName", "東京都");
		f.put("Wbs1Shop.cityName", "千代田区");
		f.put("Wbs1Shop.townName", "千代田");
		// a map service's embed code as pasted: its frame, and the loader script some of them add
		String frame = "<iframe src=\"https://maps.example.com/embed?q=1\" width=\"600\" height=\"450\" style=\"border:0;\" loading=\"lazy\"></iframe>";
		f.put("Wbs1Shop.mapHtml", frame + "<script src=\"https://maps.example.com/loader.js\"></script>");
		assertEquals("/my-page", path(ann.post("/shop-submit", f)));
		// text() has turned tags into spaces; the name is quoted so its characters match
		// literally, and group 1 is the shop's id.
		Matcher id = Pattern.compile("店舗ID(\\d+):" + Pattern.quote(name)).matcher(text(ann.get("/my-page")));
		assertTrue(id.find());
		// the public page shows the map's frame and no script of the owner's
		String view = new Client().get("/shop-view?shopId=" + id.group(1)).body();
		// The public page must contain the frame text exactly and no loader.js.
		assertTrue(view.contains(frame) && !view.contains("loader.js"), view);
	}

	@Test
	void editTheSkillSheet() throws Exception {
		Client c = new Client();
		c.login("ann@example.com", "Passw0rd123", "/"); // the login page (another form) opened from the home page
		String list = c.get("/skillList").body();
		assertTrue(text(list).contains("order system"), list);
		// The form for skill 1 is opened with /skillList as Referer, so its submit redirects
		// there.
		Map<String, String> f = fields(c.get(link(list, "skillForm?dataId=1"), "/skillList").body());
		f.put("Wbs1Skill.language", "Java, SQL");
		assertEquals("/skillList", path(c.post("/skillSubmit", f))); // back where the form was opened
		assertTrue(text(c.get("/skillList")).contains("Java, SQL"));
		// 削除's はい posts the form to the skill form's delete: the row goes, the other stays, back where the form was opened
		String form = c.get(link(list, "skillForm?dataId=2"), "/skillList").body();
		assertTrue(form.contains("jsfn_submit2(form1, './skillDelete')"), form);
		// The delete form's fields are posted straight to /skillDelete, as the dialog's script
		// would post them.
		assertEquals("/skillList", path(c.post("/skillDelete", fields(form))));
		list = text(c.get("/skillList"));
		assertTrue(list.contains("Java, SQL") && !list.contains("web shop"), list);
	}

	@Test
	void anAttendanceEntryShowsInTheCalendarAndToTheAdmin() throws Exception {
		Client c = new Client();
		c.login("ann@example.com", "Passw0rd123");
		String calendar = c.get("/attendance-calendar").body();
		java.time.LocalDate next = java.time.LocalDate.now().plusMonths(1);
		if (!calendar.contains("attendancForm?")) { // the month's last day: next month's calendar offers the days
			calendar = c.get("/attendance-calendar?year=" + next.getYear() + "&month=" + next.getMonthValue()).body();
		}
		String entry = link(calendar, "attendancForm?");
		// The groups are the year's four digits and the next two, the month; parseInt drops a
		// leading zero, so 04 becomes 4 in the month query.
		Matcher day = Pattern.compile("date=(\\d{4})(\\d\\d)").matcher(entry);
		assertTrue(day.find(), entry);
		String month = "?year=" + day.group(1) + "&month=" + Integer.parseInt(day.group(2));
		// The entry form is opened with its month's calendar as Referer, so the submit redirects
		// to /attendance-calendar.
		Map<String, String> f = fields(c.get(entry, "/attendance-calendar" + month).body());
		f.put("AttendanceInput.startTime", "10:00");
		f.put("AttendanceInput.endTime", "17:30");
		assertEquals("/attendance-calendar", path(c.post("/attendancSubmit", f))); // back where the form was opened
		assertTrue(text(c.get("/attendance-calendar" + month)).contains("10:00-17:30"));

		Client admin = new Client();
		admin.login("admin@example.com", "Passw0rd123");
		// The administrator's check page for the same month lists the entry with the member's
		// nickname.
		assertTrue(text(admin.get("/attendance-check" + month)).contains("10:00-17:30 ann"));
	}

	@Test
	void pagesCarryTheirOwnScripts() throws Exception {
		Client c = new Client();
		// the registration form loads its script from the site's resources; the login page has its select-list script
		String form = c.get("/temporaryRegistration").body();
		assertTrue(form.contains("src=\"TemporaryRegistration.js\"") && form.contains("href=\"ConfirmTable.css\""), form);
		assertTrue(c.get("/TemporaryRegistration.js").body().contains("mdc-text-field-character-counter"));
		assertTrue(c.get("/login").body().contains("querySelectorAll('.locationSelector')"));
		c.login("ann@example.com", "Passw0rd123");
		// the skill-sheet form's delete button opens its dialog (MdlCreator's dialog1.js), whose script comes once
		assertEquals(2, c.get("/skillForm?dataId=1").body().split("dialog\\.showModal\\(\\)").length);
		// the ID documents' file inputs call checkFile; the merchandise list's cart buttons have their script
		assertTrue(c.get(link(c.get("/my-page").body(), "personal-identification"), "/my-page").body().contains("function checkFile("));
		assertTrue(c.get("/marchandiseList").body().contains("sessionStorage.setItem('cart'"));
	}

	@Test
	void getACouponShowItAndReadItsQrCode() throws Exception {
		Client c = new Client();
		c.login("ann@example.com", "Passw0rd123");
		// my page's coupon card: a button per coupon in its frame and style, and the script that posts the button's code1
		String myPage = c.get("/my-page").body();
		assertTrue(myPage.contains("class=\"couponButton\" data-code1=\"ABCD\"") && text(myPage).contains("10% off")
				&& myPage.contains("href=\"coupon_1.css\"") && myPage.contains("fetch('get-coupon'"), myPage);
		// The coupon button's script posts JSON with code1; the answer's couponCode is ABCD
		// followed by eight digits or capital letters.
		HttpResponse<String> got = c.http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/get-coupon"))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"code1\":\"ABCD\"}")).build(),
				HttpResponse.BodyHandlers.ofString());
		String code = new ObjectMapper().readTree(got.body()).get("couponCode").asText();
		assertTrue(code.matches("ABCD[0-9A-Z]{8}"), code);
		// The suffix after ABCD appears as data-code2 on the button, showing that the coupon is
		// taken.
		assertTrue(c.get("/my-page").body().contains("data-code1=\"ABCD\" data-code2=\"" + code.substring(4) + "\"")); // taken
		String page = text(c.get("/coupon-show?couponCode=" + code));
		assertTrue(page.contains("10% off") && page.contains(code), page);
		// The QR image must be 240 pixels wide; all 240 by 240 pixels go to ZXing, whose decoded
		// text must be the coupon code.
		java.awt.image.BufferedImage qr = ImageIO.read(new java.io.ByteArrayInputStream(c.getBytes("/coupon-image?couponCode=" + code).body()));
		assertEquals(240, qr.getWidth());
		int[] rgb = qr.getRGB(0, 0, 240, 240, null, 0, 240);
		assertEquals(code, new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(240, 240, rgb)))).getText());
	}

	@Test
	void merchandiseRegisteredByTheAdminFeedsTheCatalogueAndTheSelfOrderMenus() throws Exception {
		Client admin = new Client();
		admin.login("admin@example.com", "Passw0rd123");
		assertTrue(text(admin.get("/marchandiseList")).contains("追加")); // no category chosen yet
		String form = admin.get("/marchandiseForm", "/marchandiseList").body();
		assertTrue(form.contains("type=\"file\" name=\"imageFile\""), form);
		Map<String, String> f = fields(form);
		f.put("XsodMerchandise.namses[0]", "焼きそば");
		f.put("XsodMerchandise.unitAmount", "500");
		f.put("XsodMerchandise.signage", "1");
		// Without a merchandise code, the submit answers the required-field message instead of
		// redirecting.
		assertTrue(text(admin.post("/marchandiseSubmit", f)).contains("'商品コード' は必須です。"));
		f.put("XsodMerchandise.code", "A-001");
		// The image is sent as imageFile named b.png; that file name becomes the image id the
		// signage data and marchandiseImage use.
		assertEquals("/marchandiseList", path(admin.postFile("/marchandiseSubmit", f, "imageFile", "b.png", png())));

		Client screen = new Client(); // the table-order and signage screens
		JsonNode menu = new ObjectMapper().readTree(screen.get("/getMenuData").body());
		// getMenuData keys merchandise by code, and namses[0] is the first name entered.
		assertEquals("焼きそば", menu.get("merchandiseMap").get("A-001").get("merchandise").get("namses").get(0).asText());
		JsonNode signage = new ObjectMapper().readTree(screen.get("/getSignageData").body()).get("merchandisePackList").get(0);
		assertEquals("marchandiseImage?imageId=b.png", signage.get("imageUrl").asText());
		assertEquals(48, ImageIO.read(new java.io.ByteArrayInputStream(screen.getBytes("/marchandiseImage?imageId=b.png").body())).getHeight());
	}

	@Test
	void aboutTermsPrivacySitemapRobotsAndNotFound() throws Exception {
		Client c = new Client();
		assertTrue(text(c.get("/about")).contains("About this site."));
		assertTrue(text(c.get("/terms-of-service")).contains("Terms of service."));
		assertTrue(text(c.get("/privacy-policy")).contains("Privacy policy."));
		// The sitemap and robots.txt are built on the server value rewritten in site.yml, so they
		// name the loopback host and this run's port.
		assertTrue(c.get("/sitemap.xml").body().contains("<loc>http://127.0.0.1:" + port + "/privacy-policy/</loc>"));
		assertTrue(c.get("/robots.txt").body().contains("Sitemap: http://127.0.0.1:" + port + "/sitemap.xml"));
		assertTrue(text(c.get("/no-such-page")).contains("404 Not Found."));
	}

	@Test
	void theGalleriesShowTheirImages() throws Exception {
		Client c = new Client();
		// image1 lists a MediaFiler crawl (data source image_e01) by entity id, gomatachi a folder by file name
		for (String[] g : new String[][] { { "image1", "7" }, { "gomatachi", "a.png" } }) {
			// Each gallery page links its image by imageId; the full image keeps the 48-pixel
			// height, and the thumbnail only has to decode.
			String page = c.get("/" + g[0]).body();
			assertTrue(page.contains("href=\"" + g[0] + "?imageId=" + g[1] + "\""), page);
			assertEquals(48, ImageIO.read(new java.io.ByteArrayInputStream(c.getBytes("/" + g[0] + "?imageId=" + g[1]).body())).getHeight());
			assertTrue(ImageIO.read(new java.io.ByteArrayInputStream(c.getBytes("/" + g[0] + "?thumbnailId=" + g[1]).body())) != null);
		}
	}

	@Test
	void aFileChosenInTheGalleryFormIsUploaded() throws Exception {
		Client c = new Client();
		String page = c.get("/gomatachi").body();
		// the file input is named and its onchange check has its script and the input's own id
		Matcher input = Pattern.compile("<input[^>]*type=\"file\"[^>]*name=\"([^\"]+)\"[^>]*>").matcher(page);
		assertTrue(input.find() && page.contains("function checkFile("), page);
		assertTrue(input.group().contains("id=\"inputFile1\"") && input.group().contains("checkFile('inputFile1'"), input.group());
		// The page's own fields go with the file under the input's name; the upload lands in
		// data/gomatachi, and the gallery then links it.
		c.postFile("/gomatachi", fields(page), input.group(1), "up.png", png());
		assertTrue(Files.exists(appDir.resolve("data/gomatachi/up.png")));
		assertTrue(c.get("/gomatachi").body().contains("href=\"gomatachi?imageId=up.png\""));
	}

	@Test
	void aResourceFolderIsListedByTheFileManager() throws Exception {
		Client c = new Client();
		Path dir = appDir.resolve("web_server/resource/default/ext_js");
		String page = c.get("/ext_js/?path=/ext_js").body(); // ?path= is the site's path, as in the URL
		assertTrue(text(page).contains("ext_base.js") && text(page).contains("editorjs") && !page.contains("${siteName}"), page);
		assertEquals(Files.readString(dir.resolve("ext_base.js")), c.get("/ext_js/?path=ext_js/ext_base.js").body());
		// the folder menu's new-folder button, then the new folder's rename and delete forms
		Matcher makeDir = Pattern.compile("href='http://[^/]+(/[^']*func=makeDir)'").matcher(page);
		assertTrue(makeDir.find(), page);
		// Each step posts the fields of the form the previous step's page shows: make the folder,
		// rename it, then delete it, which redirects to /ext_js/.
		Map<String, String> f = fields(c.get(makeDir.group(1)).body());
		f.put("name", "made");
		c.post("/ext_js/", f);
		f = fields(c.get("/ext_js/?path=/ext_js/made&func=rename").body());
		f.put("name", "made2");
		c.post("/ext_js/", f);
		assertTrue(Files.isDirectory(dir.resolve("made2")));
		assertEquals("/ext_js/", path(c.post("/ext_js/", fields(c.get("/ext_js/?path=/ext_js/made2&func=delete").body()))));
		assertTrue(!Files.exists(dir.resolve("made2")));
	}

	/**
	 * A 64 by 48 RGB PNG, the upload content that several tests check by its height of 48.
	 */
	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** The first link (href or location.href) of the page to the given path (without its "/"), as a path from the root. */
	static String link(String html, String start) {
		// href= also matches inside location.href=, and an optional ./ or / before the start is
		// skipped: href="./shop-form?param=5&amp;x=1" with start shop-form?param= gives
		// /shop-form?param=5&x=1.
		Matcher m = Pattern.compile("href=[\"'](?:\\./|/)?(" + Pattern.quote(start) + "[^\"']*)").matcher(html);
		// Fails the test, showing the page, when no link matches.
		assertTrue(m.find(), start + " in " + html);
		return "/" + m.group(1).replace("&amp;", "&");
	}

	/** The temporary registration form as a new member (F, password Passw0rd123 typed twice) fills it in. */
	static void fillRegistration(Map<String, String> f, String mail, String nickname, String inviteCode) {
		f.put("Wbs1UserRegistration.loginId", mail);
		f.put("Wbs1UserRegistration.password", "Passw0rd123");
		f.put("Wbs1UserRegistration.password2", "Passw0rd123");
		f.put("Wbs1UserRegistration.sexCode", "F");
		f.put("Wbs1UserRegistration.nickname", nickname);
		// An empty string leaves the invite code blank.
		f.put("Wbs1UserRegistration.inviteCode", inviteCode);
		f.put("Wbs1UserRegistration.antiSocialForcesCheck", "true");
	}

	/** The values a browser sends for the page's form: inputs (not files), text areas, selects. */
	static Map<String, String> fields(String html) {
		// Inputs come first, then text areas, then selects; a later field of the same name
		// replaces the earlier value. Every named input other than a file input counts, whatever
		// its type.
		Map<String, String> f = new LinkedHashMap<>();
		Matcher m = Pattern.compile("<input([^>]*)>").matcher(html);
		while (m.find()) {
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(m.group(1));
			Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(m.group(1));
			if (name.find() && !m.group(1).contains("type=\"file\"")) {
				// An input with no value attribute sends an empty string; a found value is
				// unescaped.
				f.put(name.group(1), value.find() ? unescape(value.group(1)) : "");
			}
		}
		// DOTALL lets .*? span line breaks, and the lazy match ends at the first closing tag.
		m = Pattern.compile("<textarea[^>]*name=\"([^\"]*)\"[^>]*>(.*?)</textarea>", Pattern.DOTALL).matcher(html);
		while (m.find()) {
			f.put(m.group(1), unescape(m.group(2)));
		}
		m = Pattern.compile("<select[^>]*name=\"([^\"]*)\"[^>]*>(.*?)</select>", Pattern.DOTALL).matcher(html);
		while (m.find()) {
			// The first option with a value and a later selected in the same tag wins; failing
			// that, the first option with a value; failing that, an empty string.
			Matcher o = Pattern.compile("<option[^>]*value=\"([^\"]*)\"[^>]*selected").matcher(m.group(2));
			Matcher first = Pattern.compile("<option[^>]*value=\"([^\"]*)\"").matcher(m.group(2));
			f.put(m.group(1), o.find() ? o.group(1) : first.find() ? first.group(1) : "");
		}
		return f;
	}

	private static String unescape(String s) {
		// &amp; goes last so an escaped entity stays one: &amp;lt; becomes &lt;, not <.
		return s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'").replace("&amp;", "&");
	}

	static String path(HttpResponse<String> r) {
		// The path of the Location header, or an empty string when the response has none, as for a
		// 200 page.
		return URI.create(r.headers().firstValue("Location").orElse("")).getPath();
	}

	static String token(String html) {
		// The first hidden token field of the page; the test fails, showing the page, if there is
		// none.
		Matcher m = Pattern.compile("name=\"token\" value=\"([^\"]+)\"").matcher(html);
		assertTrue(m.find(), html);
		return m.group(1);
	}

	static String text(HttpResponse<String> r) {
		return text(r.body());
	}

	static String text(String html) {
		// Tags become spaces so words around them stay apart; entities are left as they are, and
		// <b>a</b>b gives " a b".
		return html.replaceAll("<[^>]*>", " ");
	}

	static String waitForMail(String to) throws Exception {
		// Checks every stored message each half second for up to 150 seconds, comparing the first
		// recipient's text with the address.
		long end = System.currentTimeMillis() + 150_000;
		while (System.currentTimeMillis() < end) {
			synchronized (mails) {
				for (String raw : mails) {
					// The sink stored the bytes as ISO-8859-1 text, so encoding back the same way
					// gives the original bytes for the MIME parser.
					MimeMessage m = new MimeMessage(Session.getInstance(new java.util.Properties()),
							new java.io.ByteArrayInputStream(raw.getBytes(StandardCharsets.ISO_8859_1)));
					if (m.getAllRecipients()[0].toString().equals(to)) {
						// Returns getContent as text, which for a plain text message is the body.
						return m.getContent().toString();
					}
				}
			}
			Thread.sleep(500);
		}
		throw new AssertionError("no mail to " + to);
	}

	/** A loopback SMTP server that keeps each message it is given. */
	private static void smtpSink() {
		// Serves one connection at a time until smtp is closed; any failure, including the close,
		// just ends that connection.
		while (!smtp.isClosed()) {
			try (Socket s = smtp.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				OutputStream out = s.getOutputStream();
				// Greets, answers 354 to DATA and 221 to QUIT, and 250 to every other command.
				out.write("220 sink\r\n".getBytes());
				String line;
				while ((line = in.readLine()) != null) {
					String cmd = line.toUpperCase();
					if (cmd.startsWith("DATA")) {
						out.write("354 go\r\n".getBytes());
						ByteArrayOutputStream data = new ByteArrayOutputStream();
						// Message lines run up to the lone dot line and are joined with CRLF.
						while ((line = in.readLine()) != null && !line.equals(".")) {
							// Undoes SMTP dot-stuffing: a line ..x is stored as .x.
							data.write((line.startsWith("..") ? line.substring(1) : line).getBytes(StandardCharsets.ISO_8859_1));
							data.write("\r\n".getBytes());
						}
						synchronized (mails) {
							mails.add(data.toString(StandardCharsets.ISO_8859_1));
						}
						out.write("250 ok\r\n".getBytes());
					} else if (cmd.startsWith("QUIT")) {
						out.write("221 bye\r\n".getBytes());
						// QUIT ends this connection; the outer loop then accepts the next.
						break;
					} else {
						out.write("250 ok\r\n".getBytes());
					}
				}
			} catch (Exception e) {
				// closed
			}
		}
	}

	/** A browser: keeps its cookies, follows no redirects by itself. */
	static class Client {
		/**
		 * Each Client has its own CookieManager, so two Clients are two browsers; redirects are
		 * not followed, leaving each 302 and its Location to the test.
		 */
		final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();

		HttpResponse<String> get(String pathOrUrl) throws Exception {
			// Absolute URLs, such as links taken from mail, are used as they are; other text is a
			// path on this run's port.
			URI uri = pathOrUrl.startsWith("http") ? URI.create(pathOrUrl) : URI.create("http://127.0.0.1:" + port + pathOrUrl);
			return http.send(HttpRequest.newBuilder(uri).GET().build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		HttpResponse<String> get(String path, String referer) throws Exception {
			// The Referer is sent as a full URL on the same host and port.
			return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).header("Referer", "http://127.0.0.1:" + port + referer)
					.GET().build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		HttpResponse<byte[]> getBytes(String path) throws Exception {
			return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).GET().build(),
					HttpResponse.BodyHandlers.ofByteArray());
		}

		/** A multipart form with one binary file. */
		HttpResponse<String> postFile(String path, Map<String, String> fields, String field, String fileName, byte[] content) throws Exception {
			// A random boundary per request; plain fields come first, then the file part typed
			// image/png, then the closing boundary.
			String boundary = "----wbs" + UUID.randomUUID();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(content);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
					.header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		HttpResponse<String> post(String path, Map<String, String> fields) throws Exception {
			// Even without files, the form is sent as multipart/form-data.
			return post(path, fields, Map.of());
		}

		/** files: "fieldName:fileName" to the file's text. */
		HttpResponse<String> post(String path, Map<String, String> fields, Map<String, String> files) throws Exception {
			String boundary = "----wbs" + UUID.randomUUID();
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
						.append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
			}
			for (Map.Entry<String, String> e : files.entrySet()) {
				// The key splits at ':' into field and file name, so file1:a.csv becomes field
				// file1 with file a.csv; each file part is typed text/csv.
				String[] name = e.getKey().split(":");
				sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(name[0])
						.append("\"; filename=\"").append(name[1]).append("\"\r\nContent-Type: text/csv\r\n\r\n")
						.append(e.getValue()).append("\r\n");
			}
			sb.append("--").append(boundary).append("--\r\n");
			HttpRequest req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
					.header("Content-Type", "multipart/form-data; boundary=" + boundary)
					.POST(HttpRequest.BodyPublishers.ofString(sb.toString(), StandardCharsets.UTF_8)).build();
			return http.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}

		/** The value of the site's cookie of that name. */
		String cookie(String name) {
			// Looks in this Client's cookie store by name; Optional.get throws
			// NoSuchElementException when there is no such cookie.
			return ((CookieManager) http.cookieHandler().get()).getCookieStore().getCookies().stream()
					.filter(k -> k.getName().equals(name)).findFirst().get().getValue();
		}

		HttpResponse<String> login(String loginId, String password) throws Exception {
			return login(loginId, password, null);
		}

		/** referer: the page the login page was opened from (the login form keeps it in the session as the page to go back to). */
		HttpResponse<String> login(String loginId, String password, String referer) throws Exception {
			return login(loginId, password, referer, null);
		}

		/** keepBox: the form's keep box to tick (Wbs1Login.loginIdMemorize or Wbs1Login.passwordMemorize), or null. */
		HttpResponse<String> login(String loginId, String password, String referer, String keepBox) throws Exception {
			// Loads the login page first, with the Referer when one is given, to get the form's
			// token in this Client's session.
			String form = (referer == null ? get("/login") : get("/login", referer)).body();
			Map<String, String> f = new LinkedHashMap<>();
			f.put("Wbs1Login.loginId", loginId);
			f.put("Wbs1Login.password", password);
			if (keepBox != null) {
				// The keep box is sent as true only when one is named.
				f.put(keepBox, "true");
			}
			f.put("token", token(form));
			return post("/authentication", f);
		}
	}
}
