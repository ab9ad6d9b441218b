/*
 * Drives the member and tools pages end to end, as a browser would, on one site started for the
 * whole class. Before starting, it sets WbsSiteTest's temporary directory and appends SQL rows to
 * WbsSiteTest.siteRows: members amy, root (with admin authority), dan and eve, and two scored
 * games; after the tests the site stops and the rows are cleared. Each test uses Client sessions
 * that log in, follow links found in the returned HTML, read a page's form fields with fields(),
 * change some and post them back, then check the redirect path, page text or a mail sent to an
 * address. The site and its data are shared across the tests, so what one test saves can still be
 * there for the next.
 */
package jp.co.talrilia.web;

import static jp.co.talrilia.web.WbsSiteTest.fields;
import static jp.co.talrilia.web.WbsSiteTest.link;
import static jp.co.talrilia.web.WbsSiteTest.path;
import static jp.co.talrilia.web.WbsSiteTest.text;
import static jp.co.talrilia.web.WbsSiteTest.waitForMail;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.web.WbsSiteTest.Client;

/**
 * The member pages beyond the account (messages, ID documents, matching profile, customers and bulk mail, the keys
 * mailed by the password reset and the address change) and the tools pages (menu, scoreboard, admin test pages), on
 * the member site as WbsSiteTest starts it.
 */
class WbsMemberToolsTest {

	/**
	 * Static so one directory serves the whole class; it becomes WbsSiteTest's tmp before the site
	 * starts.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void startSite() throws Exception {
		// Both the directory and the extra rows have to be in place before WbsSiteTest.startSite
		// runs at the end of this method.
		WbsSiteTest.tmp = dir;
		WbsSiteTest.siteRows.addAll(List.of(
				"INSERT INTO wbs1_account (login_id, person_id, password_, nickname, sex_code, official_datetime) "
						+ "VALUES ('amy@example.com', 1004, 'Passw0rd123', 'amy', 'F', CURRENT_TIMESTAMP)",
				"INSERT INTO wbs1_person_basic (id) VALUES (1004)",
				"INSERT INTO wbs1_account (login_id, person_id, password_, nickname, sex_code, official_datetime, authoritys) "
						+ "VALUES ('root@example.com', 1005, 'Passw0rd123', 'root', 'M', CURRENT_TIMESTAMP, '(admin)')",
				"INSERT INTO wbs1_person_basic (id) VALUES (1005)",
				// for the mailed keys: dan resets his password, eve changes her login address
				"INSERT INTO wbs1_account (login_id, person_id, password_, nickname, sex_code, official_datetime) "
						+ "VALUES ('dan@example.com', 1006, 'Passw0rd123', 'dan', 'M', CURRENT_TIMESTAMP), ('eve@example.com', 1007, 'Passw0rd123', 'eve', 'F', CURRENT_TIMESTAMP)",
				"INSERT INTO wbs1_person_basic (id) VALUES (1006), (1007)",
				// two games of tournament 1 (site.sql): amy plays both, bob only the first
				"INSERT INTO conp_player (id, person_id, name) VALUES (1, 1001, 'bob'), (2, 1004, 'amy')",
				"INSERT INTO conp_game (id, tournament_id) VALUES (1, 1), (2, 1)",
				"INSERT INTO conp_score (game_id, player_id, ordinal, score) VALUES (1, 1, 1, 10), (1, 2, 2, 7), (2, 2, 1, 5)"));
		WbsSiteTest.startSite();
	}

	@AfterAll
	static void stopSite() throws Exception {
		WbsSiteTest.stopSite();
		// siteRows is a static list, so clearing it keeps these rows out of any later class that
		// starts the site.
		WbsSiteTest.siteRows.clear();
	}

	@Test
	void messageAnotherMemberWhoRepliesFromTheirList() throws Exception {
		Client amy = new Client();
		Client bob = new Client();
		// Logs both members in and returns the message form that bob opens from amy's profile
		// page.
		Map<String, String> f = messageFormFromBobToAmy(amy, bob);
		f.put("Wbs1MessageImput.subject", "hello amy");
		f.put("Wbs1MessageImput.content", "hi");
		// put returns the previous value, so this also checks that the page's form carried
		// submitMode empty; a missing field would return null and fail.
		assertEquals("", f.put("submitMode", "1")); // the field the 送信 button sets
		// A sent message brings bob back to the profile he wrote from, and the site mails amy a
		// notice.
		assertEquals("/profile-view", path(bob.post("/message-submit", f)));
		assertTrue(waitForMail("amy@example.com").contains("bob 様からメッセージが届きました"));

		// amy: my page → received (unread) → the message → reply
		String list = amy.get(link(amy.get("/my-page").body(), "mail-list")).body();
		// The page is passed as the failure message so a failed check shows what was served.
		assertTrue(text(list).contains("hello amy"), list);
		String view = link(list, "message-view");
		String reply = amy.get(link(amy.get(view).body(), "message-form"), "/mail-list").body();
		f = fields(reply);
		assertEquals("-1", f.get("Wbs1MessageImput.messageId")); // a new message, not the one replied to
		f.put("Wbs1MessageImput.subject", "re: hello");
		f.put("Wbs1MessageImput.content", "thanks");
		assertEquals("", f.put("submitMode", "1"));
		// A reply sent from the message page returns amy to her mail list.
		assertEquals("/mail-list", path(amy.post("/message-submit", f)));

		assertTrue(text(amy.get(view).body()).contains("hello amy"));
		// Bob's own received list now holds amy's reply.
		assertTrue(text(bob.get(link(bob.get("/my-page").body(), "mail-list")).body()).contains("re: hello"));
	}

	/** amy's profile, which bob finds in the profile search; its page offers the message form that names her */
	static Map<String, String> messageFormFromBobToAmy(Client amy, Client bob) throws Exception {
		// Amy saves her profile first, so that she appears in bob's profile search list.
		amy.login("amy@example.com", "Passw0rd123");
		Map<String, String> f = fields(amy.get(link(amy.get("/my-page").body(), "profile"), "/my-page").body());
		f.put("submitMode", "1");
		amy.post("/profile-submit", f);
		bob.login("bob@example.com", "Passw0rd123");
		String list = bob.get(link(bob.get("/my-page").body(), "profile-list")).body();
		// The list is cut at amy's card so the profile-view link is looked for from there on, not
		// in an earlier member's card.
		String profile = link(list.substring(list.indexOf("<h6>amy</h6>")), "profile-view");
		return fields(bob.get(link(bob.get(profile).body(), "message-form"), profile).body());
	}

	@Test
	void aMessageTheSenderOpensFromHisSentListStaysUnreadForTheRecipient() throws Exception {
		Client amy = new Client();
		Client bob = new Client();
		Map<String, String> f = messageFormFromBobToAmy(amy, bob);
		f.put("Wbs1MessageImput.subject", "still unread");
		f.put("Wbs1MessageImput.content", "hi");
		f.put("submitMode", "1");
		bob.post("/message-submit", f);

		// bob: my page → sent → the message
		String myPage = bob.get("/my-page").body();
		// The page is cut just before the button text for sent messages, and the last button tag
		// before it is that button, so the mail-list link taken is the sent list rather than the
		// received one.
		String head = myPage.substring(0, myPage.indexOf("送信メッセージ</button>"));
		String sent = bob.get(link(head.substring(head.lastIndexOf("<button")), "mail-list")).body();
		// Bob opens the message from his sent list; the check below shows this does not move it
		// out of amy's received list.
		assertTrue(text(bob.get(link(sent.substring(sent.indexOf("still unread")), "message-view"))).contains("still unread"));
		// amy: my page → received (unread)
		String list = amy.get(link(amy.get("/my-page").body(), "mail-list")).body();
		assertTrue(text(list).contains("still unread"), list);
	}

	@Test
	void submitIdDocumentsThenTheAdminApprovesThem() throws Exception {
		Client bob = new Client();
		bob.login("bob@example.com", "Passw0rd123");
		// my page's cards: personal data, postal address, ID documents (its link carries bob's encrypted person id)
		String myPage = bob.get("/my-page").body();
		// The personal data and postal address cards link to their forms on my page.
		assertTrue(myPage.contains("./personBasicForm") && myPage.contains("./destinationForm"), myPage);
		// This link is kept, since the admin opens the same document form with it below.
		String query = link(myPage, "personal-identification");
		Map<String, String> f = fields(bob.get(query, "/my-page").body());
		f.put("Wbs1PersonalIdentification.fileType", "パスポート");
		f.put("submitMode", "保存");
		// The form is posted with one uploaded image alongside the fields; success returns to my
		// page.
		assertEquals("/my-page", path(bob.post("/personal-identification-submit", f, Map.of("fileIds1:id.png", "(image)"))));

		Client root = new Client(); // no page lists a member's ID documents to an admin: the same link
		root.login("root@example.com", "Passw0rd123");
		String form = root.get(query, "/my-page").body();
		// The admin sees the stored image link and the document type bob chose already selected.
		assertTrue(form.contains("./get-image/") && form.contains("value=\"パスポート\" selected"), form);
		f = fields(form);
		f.put("Wbs1PersonalIdentification.fileType", "パスポート"); // the selected option
		// The admin's submitMode 承認 approves, where bob's 保存 only saved.
		f.put("submitMode", "承認");
		assertEquals("/my-page", path(root.post("/personal-identification-submit", f)));
		assertEquals("3", fields(root.get(query, "/my-page").body()).get("Wbs1PersonalIdentification.judgementStatusId")); // approval
	}

	@Test
	void matchingProfileAppliedShowsInAnotherMembersList() throws Exception {
		Client bob = new Client();
		bob.login("bob@example.com", "Passw0rd123");
		Map<String, String> f = fields(bob.get(link(bob.get("/my-page").body(), "profile"), "/my-page").body());
		// the questions of set 1 (site.sql): self-introduction, region, hobby
		f.put("Wbs1Answer.items[0]", "hello from bob");
		f.put("Wbs1Answer.items[1]", "関東");
		f.put("submitMode", "1");
		// The profile is saved with a photo, which is why amy's list shows an image link.
		assertEquals("/my-page", path(bob.post("/profile-submit", f, Map.of("fileIds1:me.png", "(image)"))));

		Client amy = new Client();
		amy.login("amy@example.com", "Passw0rd123");
		String list = amy.get(link(amy.get("/my-page").body(), "profile-list")).body();
		assertTrue(text(list).contains("hello from bob") && list.contains("./get-image/"), list);
		// Cut at bob's card so the profile-view link found is his.
		assertTrue(text(amy.get(link(list.substring(list.indexOf("<h6>bob</h6>")), "profile-view")).body()).contains("hello from bob"));
		// searched by region, as the list's check box posts it
		f = new LinkedHashMap<>();
		f.put("QCondition.ques[1]", "関東");
		// The search post needs the token carried by the list page it came from.
		f.put("token", WbsSiteTest.token(list));
		assertTrue(amy.post("/profile-list", f).body().contains("<h6>bob</h6>"));
	}

	@Test
	void ownCustomerListThenBulkMail() throws Exception {
		Client bob = new Client();
		bob.login("bob@example.com", "Passw0rd123");
		String list = bob.get("/customerList", "/my-page").body();
		Map<String, String> f = fields(bob.get(link(list, "customerForm"), "/customerList").body());
		f.put("Wbs1Customer.emailAddress", "cust1@example.com");
		f.put("Wbs1Customer.customerName", "顧客一");
		assertEquals("/customerList", path(bob.post("/customerSubmit", f)));
		list = bob.get("/customerList").body();
		assertTrue(text(list).contains("cust1@example.com") && text(list).contains("顧客一"), list);
		// another member's list stays empty
		Client amy = new Client();
		amy.login("amy@example.com", "Passw0rd123");
		// Customers belong to the member who entered them, so amy's list does not show bob's.
		assertFalse(amy.get("/customerList").body().contains("cust1@example.com"));

		f = fields(bob.get("/mailDelivery", "/my-page").body());
		f.put("Wbs1MailImput.from", "bob@example.com");
		f.put("Wbs1MailImput.subject", "news");
		f.put("Wbs1MailImput.content", "body");
		// Bulk mail goes to the sender's customers, so cust1 receives the body.
		assertEquals("/my-page", path(bob.post("/mailDeliverySubmit", f)));
		assertTrue(waitForMail("cust1@example.com").contains("body"));
	}

	@Test
	void resetAForgottenPasswordWithTheMailedKey() throws Exception {
		Client c = new Client(); // no session yet: /passwordReset is its first page
		Map<String, String> f = fields(c.get("/passwordReset").body());
		f.put("Wbs1PasswordReset.loginId", "dan@example.com");
		// The submit answers with a redirect; following its Location gives the second form, whose
		// fields carry the reset on to the key and new password.
		f = fields(c.get(c.post("/passwordResetSubmit", f).headers().firstValue("Location").get()).body());
		f.put("Wbs1PasswordReset.certificationKey", key(waitForMail("dan@example.com")));
		f.put("Wbs1PasswordReset.newPassword1", "NewPass4567");
		f.put("Wbs1PasswordReset.newPassword2", "NewPass4567");
		// A successful reset sends the user to /login, and a fresh session can then log in with
		// the new password only.
		assertEquals("/login", path(c.post("/passwordReset2Submit", f)));
		assertEquals("/my-page", path(new Client().login("dan@example.com", "NewPass4567")));
	}

	@Test
	void changeTheLoginAddressWithTheMailedKey() throws Exception {
		Client c = new Client();
		c.login("eve@example.com", "Passw0rd123");
		Map<String, String> f = fields(c.get("/mailAdrrssChange1Form").body());
		f.put("Wbs1PasswordReset.loginId", "eve2@example.com");
		// The key is mailed to the new address, eve2, which proves she can receive mail there.
		f = fields(c.get(c.post("/mailAdrrssChange1Submit", f).headers().firstValue("Location").get()).body());
		f.put("Wbs1PasswordReset.certificationKey", key(waitForMail("eve2@example.com")));
		assertTrue(text(c.post("/mailAdrrssChange2Submit", f).body()).contains("メールアドレスの変更が完了しました"));
		assertEquals("/my-page", path(new Client().login("eve2@example.com", "Passw0rd123")));
		assertEquals("/login", path(new Client().login("eve@example.com", "Passw0rd123"))); // the old address is gone
	}

	/** The key a mail of the password reset or the address change carries. */
	private static String key(String mail) {
		// Takes the non-space run after the 【認証コード】 label and a space; the mail itself is the
		// failure message when it is absent.
		Matcher m = Pattern.compile("【認証コード】 (\\S+)").matcher(mail);
		assertTrue(m.find(), mail);
		return m.group(1);
	}

	@Test
	void toolsMenuAndScoreboardTotals() throws Exception {
		// No login here: the menu, scoreboard and matching home open without a session.
		Client c = new Client();
		String menu = c.get("/menu").body();
		assertTrue(menu.contains("./csv-diffex") && menu.contains("./name-find") && menu.contains("./text-summarize"), menu);
		String score = c.get("/score").body();
		// A ${headerNavi} left in the page would mean the template placeholder was not filled.
		assertTrue(text(score).contains("Tournament 1") && !score.contains("${headerNavi}"), score);
		List<String> cells = new ArrayList<>();
		// DOTALL and the lazy group let a cell span lines without running into the next cell;
		// cells come in table order.
		Matcher m = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.DOTALL).matcher(score);
		while (m.find()) {
			// Dropping &nbsp; turns a blank cell into "", so bob's missing game 2 is "" and the
			// totals read bob 10, amy 7 + 5 = 12.
			cells.add(text(m.group(1)).replace("&nbsp;", "").trim());
		}
		// bob, amy: game 1, game 2 (bob did not play), totals
		assertEquals(List.of("10", "7", "", "5", "10", "12"), cells);
		assertTrue(c.get("/matching-home").body().contains("home_1.jpg"));
	}

	@Test
	void adminTestPages() throws Exception {
		Client root = new Client();
		root.login("root@example.com", "Passw0rd123");
		assertTrue(text(root.get("/access-info")).contains("アクセス数"));
		// Each visit to dubug-switch flips the flag, so this first visit shows ON and the one at
		// the end shows OFF; the order of these requests matters.
		assertTrue(text(root.get("/dubug-switch")).contains("デバッグフラグ: ON"));
		String admin = root.get("/admin").body();
		// The admin menu links to the error test pages opened next.
		assertTrue(admin.contains("./error-1") && admin.contains("./serious-exception"), admin);
		assertTrue(text(root.get("/error-1")).contains("セッションタイムアウト"));
		assertTrue(text(root.get("/serious-exception")).contains("重大な例外のテスト"));
		assertTrue(text(root.get("/dubug-switch")).contains("デバッグフラグ: OFF"));
	}
}
