/*
 * Sends an NlpRestRequest to a URL as a JSON POST and maps the JSON reply onto an NlpRestResponse
 * using the shared Jackson mapper. Each call builds and closes its own HTTP client, so no
 * connection state is shared between calls.
 */
package jp.co.talrilia.nlp.rest;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.json.JacksonUtil;

import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.cookie.BasicCookieStore;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;

/**
 * Apache HttpComponentsを用いてRESTリクエストのヘルパクラス。
 */
public class NlpRestHelper extends BsLoggableObject {

	/**
	 * REST POSTリクエストを行う。
	 */
	public NlpRestResponse post(String url, NlpRestRequest restRequest) throws Exception {

		// A fresh cookie store and client are created for each call, so cookies from one post are
		// never sent with the next.
		BasicCookieStore cookieStore = new BasicCookieStore();
		NlpRestResponse restResponse = null;
		try (CloseableHttpClient httpClient = HttpClientBuilder.create().setDefaultCookieStore(cookieStore)
				.build();) {
			HttpPost httpPost = new HttpPost(url);
			ObjectMapper mapper = JacksonUtil.getObjectMapper();
			String json = mapper.writeValueAsString(restRequest);
			// The body is encoded as UTF-8 below, so this header must declare the same charset for
			// the server to decode it correctly.
			httpPost.setHeader("Content-type", "application/json; charset=UTF-8");
			StringEntity entity = new StringEntity(json, StandardCharsets.UTF_8);
			httpPost.setEntity(entity);
			try (CloseableHttpResponse httpResponse = httpClient.execute(httpPost);) {
				// Only status 200 is accepted. Any other code, including 201 or 204, raises an
				// Exception whose message carries that code, and the response is not parsed.
				if (httpResponse.getCode() != HttpStatus.SC_OK) {
					throw new Exception("response=" + httpResponse.getCode());
				}
				json = EntityUtils.toString(httpResponse.getEntity());
				restResponse = mapper.readValue(json, NlpRestResponse.class);
			}
		} catch (Exception ex) {
			// The exception is rethrown unchanged. Both try-with-resources blocks have already
			// closed the response and the client by this point.
			throw ex;
		}

		return restResponse;
	}

}
