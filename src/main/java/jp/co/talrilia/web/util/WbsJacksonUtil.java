/*
 * Turns an HTTP request body into JSON text or a Jackson tree. getJsonNode builds on getJsonText,
 * which reads and URL-decodes the body.
 */
package jp.co.talrilia.web.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.BufferedReader;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

import jp.co.talrilia.json.JacksonUtil;

/**
 * Jacksonユーティリティ
 *
 */
public class WbsJacksonUtil {

	/**
	 * コンストラクタ
	 */
	private WbsJacksonUtil() {
	}


	/**
	 * リクエストからJSON文字列取得(URLデコード済み)
	 *
	 * @param httpReq
	 * @return
	 * @throws Exception
	 */
	public static String getJsonText(HttpServletRequest httpReq) throws Exception {

		// The request's own character encoding is used for URL decoding. Percent-escapes are
		// therefore decoded in the charset the client declared.
		String characterEncoding = httpReq.getCharacterEncoding();
		BufferedReader bufferedReader = new BufferedReader(httpReq.getReader());
		// Only the first line of the body is read, so anything after the first line break is
		// ignored.
		String jsonText = bufferedReader.readLine();
		jsonText = URLDecoder.decode(jsonText, characterEncoding);

		return jsonText;
	}

	/**
	 * リクエストからJsonNode取得
	 *
	 * @param httpReq
	 * @return
	 * @throws Exception
	 */
	public static JsonNode getJsonNode(HttpServletRequest httpReq) throws Exception {

		String jsonText = getJsonText(httpReq);

		// The shared ObjectMapper from JacksonUtil parses the decoded text.
		JsonNode jsonNode = JacksonUtil.getObjectMapper().readTree(jsonText);

		return jsonNode;
	}
}
