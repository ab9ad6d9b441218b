/*
 * Finds the size in bytes of what a URL points to. A file URL is measured on disk, and an http or
 * https URL is measured by the Content-Length header of a HEAD request. Any case that cannot be
 * settled gives -1. The connect timeout is read from the shared static field on each call, so a
 * change affects later requests only.
 */
package jp.co.talrilia.http.client;

import java.io.File;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.http.HttpConstants;
import jp.co.talrilia.http.HttpUtil;

import org.apache.hc.client5.http.classic.methods.HttpHead;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.HttpStatus;

/**
 * HTTPクライアントのユーティリティ(Apache HttpClient 5)。
 */
public final class HtclHttpClientUtil {

	/** 接続タイムアウト(ミリ秒) */
	public static long connectionTimeout = 5000;

	private HtclHttpClientUtil() {
	}

	/**
	 * コンテンツの長さ(バイト)を取得する。
	 * http/httpsはHEADリクエストのContent-Length、fileはファイルの長さ。
	 *
	 * @param url URL
	 * @return 長さ。分からない場合(ヘッダなし、200以外の応答、ファイルなし、対象外のプロトコル)は-1
	 * @throws Exception 接続に失敗した場合
	 */
	public static int getContentLength(URL url) throws Exception {
		if (BsNetUtil.isFile(url)) {
			// Going through the URI decodes escapes such as %20 in the path before the file is
			// looked up.
			File file = new File(url.toURI().getPath());
			if (!file.isFile()) {
				return -1;
			}
			return (int) file.length();
		}
		if (!BsNetUtil.isHttp(url) && !BsNetUtil.isHttps(url)) {
			return -1;
		}

		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
				.build();
		// A client is built and closed on each call, so no connections are kept between calls.
		try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig).build()) {
			HttpHead httpHead = new HttpHead(url.toExternalForm());
			try (CloseableHttpResponse httpResponse = httpClient.execute(httpHead)) {
				if (httpResponse.getCode() != HttpStatus.SC_OK) {
					return -1;
				}
				String value = HttpUtil.getHeaderValue(httpResponse, HttpConstants.Header.Content_Length);
				if (BsStringUtil.isEmpty(value)) {
					return -1;
				}
				try {
					// Surrounding spaces are trimmed, so " 1024 " gives 1024. A non-numeric header
					// gives -1 instead of an exception.
					return Integer.parseInt(value.trim());
				} catch (NumberFormatException ex) {
					return -1;
				}
			}
		}
	}
}
