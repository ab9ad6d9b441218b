package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for Square's payment API (the billing service the Square SDK calls in web/square/SquareUtil:
 * CreatePayment, POST /v2/payments). It never takes money: every payment is answered unpaid, the card
 * declined, in Square's error shape (HTTP 400, errors: [{category: PAYMENT_METHOD_ERROR, code: CARD_DECLINED,
 * detail}]). GET /v2/paymentform answers the stand-in for Square's browser card form, SqPaymentForm.js beside this
 * file, read from the working directory (the repository root, where ./run.sh and the tests start). Other paths
 * answer 404 in the same shape.
 * <p>
 * Start: {@code ./run.sh standin.SquarePaymentServer PORT} (loopback only); the site property
 * {@code squareUrl} (wbsv_site_property) names http://127.0.0.1:PORT.
 */
public final class SquarePaymentServer {

	private SquarePaymentServer() {
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	/** Starts the server on 127.0.0.1:port and returns it (stop() ends it). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", SquarePaymentServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange ex) throws IOException {
		// The body and headers are never checked, so any access token, amount or idempotency key
		// gets the same decline; Square's API rejects a missing or bad token.
		try (InputStream in = ex.getRequestBody()) {
			in.readAllBytes();
		}
		if ("GET".equals(ex.getRequestMethod()) && "/v2/paymentform".equals(ex.getRequestURI().getPath())) {
			send(ex, 200, "application/javascript", Files.readAllBytes(Paths.get("stubs/standin/SqPaymentForm.js")));
			return;
		}
		int status;
		String error;
		if ("POST".equals(ex.getRequestMethod()) && "/v2/payments".equals(ex.getRequestURI().getPath())) {
			status = 400;
			error = "{\"category\":\"PAYMENT_METHOD_ERROR\",\"code\":\"CARD_DECLINED\",\"detail\":\"Card declined.\"}";
		} else {
			status = 404;
			error = "{\"category\":\"INVALID_REQUEST_ERROR\",\"code\":\"NOT_FOUND\",\"detail\":\"Not found.\"}";
		}
		send(ex, status, "application/json", ("{\"errors\":[" + error + "]}").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
