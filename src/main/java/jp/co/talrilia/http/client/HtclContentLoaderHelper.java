/*
 * Performs one HTTP GET for a URL and streams the response body into an OutputStream. Each
 * loadContent call builds its own client from the timeout fields and the optional credentials, and
 * adds a byte Range header when asked. Only status 200 or 206 is accepted; the body stream is then
 * handed to the BsStreamTransmitter. The body stream, the response and the client are all closed
 * before the method returns or throws.
 */
package jp.co.talrilia.http.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.talrilia.base.io.BsStreamTransmitter;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.http.HttpConstants;
import jp.co.talrilia.http.HttpUtil;

import org.apache.hc.client5.http.auth.CredentialsProvider;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpStatus;
import org.apache.hc.core5.http.message.BasicHeader;

public class HtclContentLoaderHelper {
	/**
	 * Connect timeout in milliseconds. It is read on every loadContent call, so a change affects
	 * only later calls.
	 */
	public long connectionTimeout = 5000;
	/**
	 * Milliseconds passed to setDefaultKeepAlive when the request config is built.
	 */
	public long socketTimeout = 60000;
	protected BsStreamTransmitter streamTransmitter;
	// コンストラクタ
	public HtclContentLoaderHelper() {
		this.setStreamTransmitter(new BsStreamTransmitter());
	}
	
	// ゲッターセッター
	public BsStreamTransmitter getStreamTransmitter() {return streamTransmitter; }
	public void setStreamTransmitter(BsStreamTransmitter streamTransmitter) {this.streamTransmitter = streamTransmitter; }
	
	/**
	 * コンテンツを読み込む
	 * @param url URL情報
	 * @param os 出力ストリーム
	 * @param rangeStart 開始位置
	 * @param rangeEnd 終了位置
	 * @param credsProvider 認証情報
	 * @throws Exception 例外
	 */
	public void loadContent(URL url, OutputStream os, long rangeStart, long rangeEnd, 
			CredentialsProvider credsProvider) throws Exception {
		// Stays null until execute succeeds. The outer finally checks for null, so a failed
		// execute closes only the client.
		CloseableHttpResponse httpResponse = null;
		String userAgent = "Http Client 0.1";

		//コネクションタイムアウトの設定
		RequestConfig requestConfig = RequestConfig.custom()
			.setConnectTimeout(this.connectionTimeout, TimeUnit.MILLISECONDS)
			.setDefaultKeepAlive(this.socketTimeout, TimeUnit.MILLISECONDS)
			.build();

		List<Header> headers = new ArrayList<Header>();
		headers.add(new BasicHeader(HttpConstants.RequestHeader.Accept_Charset.toString(), "utf-8"));
		headers.add(new BasicHeader(HttpConstants.RequestHeader.Accept_Language.toString(), "ja, en;q=0.8"));
		headers.add(new BasicHeader(HttpConstants.RequestHeader.User_Agent.toString(), userAgent));

		HttpClientBuilder httpClientBuilder = HttpClients.custom();
		httpClientBuilder.setDefaultRequestConfig(requestConfig);
		// Without a provider, the builder keeps its default credentials handling.
		if (credsProvider != null) {
			httpClientBuilder.setDefaultCredentialsProvider(credsProvider);
		}

		// A new client is built per call and closed in the outer finally, so no connection is
		// reused across calls.
		CloseableHttpClient httpClient = httpClientBuilder
											.build();
		try {

		HttpGet httpGet = new HttpGet(url.toExternalForm());
		// A non-negative start adds "bytes=start-end": 0 and 1023 give "bytes=0-1023", the first
		// 1024 bytes. The callers' -1 skips the header and fetches everything.
		if (rangeStart >= 0) {
			httpGet.addHeader(HttpConstants.RequestHeader.Range.toString(), "bytes=" + rangeStart + "-" + rangeEnd);
		}
		try {
			httpResponse = httpClient.execute(httpGet);
		} catch(Exception ex) {
			throw ex;
		}

		HttpUtil.getHeaderValue(httpResponse, HttpConstants.Header.Content_Length);

		// Both 200 and 206 pass, because a range request is answered with 206. Any other code,
		// such as 404, throws ConnectException("STATUS=404") before any byte is written.
		if(httpResponse.getCode() != HttpStatus.SC_OK && httpResponse.getCode() != HttpStatus.SC_PARTIAL_CONTENT) {
			// データ取得に失敗した場合は例外
			throw new ConnectException("STATUS=" + httpResponse.getCode());
		}

		HttpEntity httpEntity = httpResponse.getEntity();

		InputStream is = httpEntity.getContent();

		try {
			this.streamTransmitter.transmit(is, os);
		} catch (Exception e) {
			throw e;
		} finally {
			// A failure to close the body is only logged, so it cannot replace an exception thrown
			// by transmit.
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		}

		} finally {
			// The response is closed first, and the nested finally still closes the client if
			// closing the response throws.
			try {
				if (httpResponse != null) {
					httpResponse.close();
				}
			} finally {
				httpClient.close();
			}
		}
	}
}
