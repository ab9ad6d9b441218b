package jp.co.talrilia.web;

import static jp.co.talrilia.web.WbsSiteTest.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.web.WbsSiteTest.Client;
import standin.NlpSummaryServer;
import standin.SquarePaymentServer;

/**
 * The member site's outside services, each through its stand-in on loopback (stubs/standin), pointed at by the site
 * properties squareUrl and nlpRestUrl: the site as WbsSiteTest starts it.
 */
class WbsOutsideServicesTest {

	@TempDir
	static Path tmp;

	static HttpServer square;
	static HttpServer nlp;

	@BeforeAll
	static void start() throws Exception {
		square = SquarePaymentServer.start(0);
		nlp = NlpSummaryServer.start(0);
		// startSite works on WbsSiteTest's static fields and resolves everything under its tmp, so
		// this class's temp folder is handed over first. WbsSiteTest's own @BeforeAll does not run
		// for this class.
		WbsSiteTest.tmp = tmp;
		// This is one statement, since startSite runs only one. squareUrl gets the bare origin;
		// the other key in the IN list, nlpRestUrl, gets the origin plus "/post".
		WbsSiteTest.startSite("UPDATE wbsv_site_property SET value_ = CASE key_ WHEN 'squareUrl' THEN 'http://127.0.0.1:"
				+ square.getAddress().getPort() + "' ELSE 'http://127.0.0.1:" + nlp.getAddress().getPort()
				+ "/post' END WHERE key_ IN ('squareUrl', 'nlpRestUrl')");
	}

	@AfterAll
	static void stop() throws Exception {
		WbsSiteTest.stopSite();
		square.stop(0);
		nlp.stop(0);
	}

	@Test
	void aDeclinedCardIsShownOnThePaymentPage() throws Exception {
		Client c = new Client();
		c.get("/login"); // opens the session
		String page = c.get("/paymentForm").body();
		assertTrue(text(page).contains("お支払い金額は"));
		// the card form from the stand-in (squareUrl), and the お支払い button's handler that posts its nonce
		assertTrue(page.contains("src=\"http://127.0.0.1:" + square.getAddress().getPort() + "/v2/paymentform\"")
				&& page.split("function onGetCardNonce\\(event\\)").length == 2, page); // the page's script, once
		// the nonce as Square's card form in the browser would post it
		HttpResponse<String> r = c.http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + WbsSiteTest.port + "/process-payment"))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"nonce\":\"cnon:card-nonce-ok\"}")).build(),
				HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		assertEquals(200, r.statusCode());
		assertTrue(text(r).contains("CARD_DECLINED: Card declined."), r.body());
	}

	@Test
	void theSummaryIsMadeOfSentencesOfTheText() throws Exception {
		String text = "吾輩は猫である。名前はまだ無い。どこで生れたかとんと見当がつかぬ。"
				+ "何でも薄暗いじめじめした所でニャーニャー泣いていた事だけは記憶している。吾輩はここで始めて人間というものを見た。"
				+ "しかもあとで聞くとそれは書生という人間中で一番獰悪な種族であったそうだ。";
		Client c = new Client();
		String page = c.get("/text-summarize").body();
		// 実行 is drawn disabled; the page's script enables it once the sentence box has text
		assertTrue(page.contains("find('textarea:not([readonly])').on('input'"), page);
		Matcher submit = Pattern.compile("\\./(text-summarize-submit\\?token=[^'\"]+)").matcher(page);
		assertTrue(submit.find());
		ObjectMapper json = new ObjectMapper();
		JsonNode progress = json.readTree(c.post("/" + submit.group(1), Map.of("WbsSentence.sentence", text)).body());
		// statusId 1 means the job is still running, and data holds the token to poll by. 3 is the
		// finished state, and its data is the summary.
		assertEquals(1, progress.get("statusId").asInt(), progress.toString());
		String token = progress.get("data").asText();
		// Poll every 300 ms for at most 30 s. On time-out the loop ends with statusId still 1, and
		// the assert below fails showing the last progress.
		long end = System.currentTimeMillis() + 30_000;
		do {
			Thread.sleep(300);
			progress = json.readTree(c.get("/text-summarize-progress?token=" + token).body());
		} while (progress.get("statusId").asInt() == 1 && System.currentTimeMillis() < end);
		assertEquals(3, progress.get("statusId").asInt(), progress.toString());
		String summary = progress.get("data").asText();
		// two of the six sentences, each taken whole from the text
		String[] sentences = summary.split("(?<=。)");
		assertEquals(2, sentences.length, summary);
		for (String s : sentences) {
			assertTrue(text.contains(s), s);
		}
	}
}
