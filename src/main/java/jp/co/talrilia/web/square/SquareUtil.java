/*
 * Wraps single Square payment calls and the parsing of the request that carries the card nonce.
 * createPaymentResponse builds a new client and a new request on every call, then sends one
 * payment. The nonce from getNonce is meant to be passed in as its source. getCredentials returns
 * a new object filled with fixed strings each time.
 */
package jp.co.talrilia.web.square;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.square.Environment;
import com.squareup.square.SquareClient;
import com.squareup.square.api.PaymentsApi;
import com.squareup.square.models.CreatePaymentRequest;
import com.squareup.square.models.CreatePaymentResponse;
import com.squareup.square.models.Money;

import java.io.BufferedReader;
import java.util.UUID;

/**
 * Square決済用ユーティリティ
 *
 */
public final class SquareUtil {

	public enum Currency {
		JPY,
		USD,
	}

	private SquareUtil() {
	}

	public static CreatePaymentResponse createPaymentResponse(String accessToken, Environment environment, String customUrl, String nonce, long amount, Currency currency) throws Exception {

		// A new client is built for each payment, from the given environment, custom URL and
		// token; no client is kept between calls.
		SquareClient squareClient = new SquareClient.Builder()
				.environment(environment)
				.customUrl(customUrl)
				.accessToken(accessToken)
				.build();

		// The currency code is the enum constant's name, so Currency.JPY is sent as "JPY".
		Money bodyAmountMoney = new Money.Builder()
				.amount(amount)
				.currency(currency.name())
				.build();

		// A fresh random UUID is the idempotency key, so every call counts as a separate payment.
		// autocomplete(true) asks Square to complete the payment in the same call.
		CreatePaymentRequest createPaymentRequest = new CreatePaymentRequest.Builder(nonce, UUID.randomUUID().toString(), bodyAmountMoney)
				.autocomplete(true)
				.note("From a Square sample Java app")
				.build();

		PaymentsApi paymentsApi = squareClient.getPaymentsApi();
		CreatePaymentResponse createPaymentResponse = paymentsApi.createPayment(createPaymentRequest);

		return createPaymentResponse;
	}

	/**
	 * nonce取得
	 *
	 * @param bufferedReader
	 * @return
	 * @throws Exception
	 */
	public static String getNonce(BufferedReader bufferedReader) throws Exception {
		// Only the first line of the body is parsed as JSON.
		String jsonText = bufferedReader.readLine();
		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode jsonNode = objectMapper.readTree(jsonText);
		// If the JSON has no "nonce" key, get returns null and asText throws NullPointerException.
		return jsonNode.get("nonce").asText();
	}

	public static SquareCredentials getCredentials() throws Exception {
		SquareCredentials credentials = new SquareCredentials();

		credentials.appId = "YOUR_SQUARE_APP_ID";
		credentials.accessToken = "YOUR_SQUARE_ACCESS_TOKEN";
		credentials.locationId = "YOUR_SQUARE_LOCATION_ID";

		return credentials;
	}
}
