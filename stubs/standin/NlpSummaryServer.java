package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the NLP REST server that the text summary (assembler/wbs AsemTextSummarizeWCB, TextSummarizeTask
 * through nlp/rest/NlpRestHelper) posts to: POST /post with JSON {text, mode}, answered with JSON {text} holding
 * a summary computed from the text: the sentences (ended by 。！？!? or a line break, or ". ") scored by the
 * frequency of their words in the whole text (runs of kanji, katakana or latin letters and digits), the best
 * third of them (at least one) in their original order.
 * <p>
 * Start: {@code ./run.sh standin.NlpSummaryServer PORT} (loopback only); the site property {@code nlpRestUrl}
 * (wbsv_site_property) names http://127.0.0.1:PORT/post.
 */
public final class NlpSummaryServer {

	private static final Pattern SENTENCE = Pattern.compile("[^。！？!?\\n]+?(?:[。！？!?]+|\\.(?=\\s|$)|(?=\\n)|$)");

	private static final Pattern WORD = Pattern.compile("\\p{IsHan}+|[\\p{IsKatakana}ー]+|[\\p{IsLatin}\\p{Nd}]+");

	private NlpSummaryServer() {
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	/** Starts the server on 127.0.0.1:port and returns it (stop() ends it). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", NlpSummaryServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange ex) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		int status = 404;
		byte[] body = "{}".getBytes();
		if ("POST".equals(ex.getRequestMethod()) && "/post".equals(ex.getRequestURI().getPath())) {
			JsonNode in = mapper.readTree(ex.getRequestBody());
			Map<String, String> out = new HashMap<>();
			out.put("text", summarize(in.path("text").asText("")));
			status = 200;
			body = mapper.writeValueAsBytes(out);
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The highest-scoring third of the sentences, in their order in the text. */
	static String summarize(String text) {
		List<String> sentences = new ArrayList<>();
		Matcher m = SENTENCE.matcher(text);
		while (m.find()) {
			if (!m.group().isBlank()) {
				sentences.add(m.group().strip());
			}
		}
		Map<String, Integer> freq = new HashMap<>();
		for (String s : sentences) {
			for (String w : words(s)) {
				freq.merge(w, 1, Integer::sum);
			}
		}
		double[] score = new double[sentences.size()];
		for (int i = 0; i < score.length; i++) {
			List<String> words = words(sentences.get(i));
			for (String w : words) {
				score[i] += freq.get(w);
			}
			score[i] = words.isEmpty() ? 0 : score[i] / Math.sqrt(words.size());
		}
		int keep = Math.max(1, (sentences.size() + 2) / 3);
		TreeSet<Integer> chosen = new TreeSet<>();
		while (chosen.size() < Math.min(keep, sentences.size())) {
			int best = -1;
			for (int i = 0; i < score.length; i++) {
				if (!chosen.contains(i) && (best < 0 || score[i] > score[best])) {
					best = i;
				}
			}
			chosen.add(best);
		}
		StringBuilder sb = new StringBuilder();
		for (int i : chosen) {
			String s = sentences.get(i);
			if (sb.length() > 0 && !s.isEmpty() && Character.isLetterOrDigit(s.charAt(0)) && s.charAt(0) < 0x3000) {
				sb.append(' ');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	private static List<String> words(String sentence) {
		List<String> words = new ArrayList<>();
		Matcher m = WORD.matcher(sentence);
		while (m.find()) {
			words.add(m.group().toLowerCase());
		}
		return words;
	}
}
