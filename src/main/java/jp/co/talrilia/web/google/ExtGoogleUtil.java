/*
 * Reverse-geocodes a latitude/longitude pair through the Google Maps Java client and returns the
 * first result. It can render a result's formatted address as a JSON string. It can also fill a
 * Geocoding REST URL template for the same coordinates; each network call takes the key as a
 * parameter.
 */
package jp.co.talrilia.web.google;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.GeocodingApiRequest;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;

import jp.co.talrilia.base.log.BsLogger;

public final class ExtGoogleUtil {

	/**
	 * createGeocodingUrl fills the three %s slots in the order latitude, longitude, key; the query
	 * asks only for rooftop-precision street-address results.
	 */
	public static String urlFormat = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s&location_type=ROOFTOP&result_type=street_address"
			+ "&key=%s";

	/** Google API Key */
	public static final String apiKey = "YOUR_GOOGLE_API_KEY";

	private ExtGoogleUtil() {}

	/**
	 * A new GeoApiContext is built on each call and shut down in the finally block, so it is
	 * released whether the request succeeds or throws. Only the first result is returned; an empty
	 * result array makes the index throw ArrayIndexOutOfBoundsException.
	 */
	public static GeocodingResult reverceGeocoding(double latitude, double longitude, String apiKey, BsLogger logger)
			throws Exception {
		logger.info("緯度=" + latitude + " 経度=" + longitude);

		// 座標を生成
		LatLng latlng = new LatLng(latitude, longitude);

		// GeoAPI呼び出しに必要なコンテキストを生成
		GeoApiContext apiContext = new GeoApiContext.Builder().apiKey(apiKey).build();

		// リクエスト作成
		GeocodingApiRequest apiRequest = GeocodingApi.reverseGeocode(apiContext, latlng);

		// 言語を日本語に
		apiRequest = apiRequest.language("ja");

		try {
			// APIリクエスト
			GeocodingResult[] geocodingResults = apiRequest.await();

			// 結果1つ目を取得
			return geocodingResults[0];
		} catch (Exception e) {
			throw e;
		} finally {
			// コンテキストをクローズ
			apiContext.shutdown();
		}
	}

	/**
	 * Gson serialises only formattedAddress, so the result is a JSON string literal with
	 * surrounding double quotes and escapes; a null address yields the text null.
	 */
	public static String toAddress(GeocodingResult geocodingResult) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String address = gson.toJson(geocodingResult.formattedAddress);
		return address;
	}

	/**
	 * %s on a double uses Double.toString, so 35.0 and 139.5 give latlng=35.0,139.5.
	 */
	public static String createGeocodingUrl(double latitude, double longitude, String apiKey) {
		String url = String.format(urlFormat, latitude, longitude, apiKey);
		return url;
	}

}
