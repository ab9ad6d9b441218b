/*
 * Provides servlet and HttpClient helpers: reading a response header value, setting no-cache
 * headers, deriving the scheme-host-port base and context URL of a request, and building text
 * dumps of a request for logs. createRequestInfoList gathers labelled values from the request, and
 * toInfoString joins any collection of map entries into key=value lines. createRequestInfo chains
 * these two and then appends the parameter map's entries under a heading line. The two
 * createHeaderLog overloads write one name=value line per header, for a request or for a response.
 */
package jp.co.talrilia.http;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsPair;

import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.HttpResponse;

/**
 * Httpユーティリティクラス
 */
public final class HttpUtil {
	private HttpUtil() {}

	/**
	 * 指定のレスポンスヘッダから、ヘッダ値を取得する<br>
	 * <br>
	 * レスポンスヘッダに同じキーでの属性が複数ある場合、最後の値だけを取得する
	 * @param httpResponse HTTPレスポンス
	 * @param key ヘッダ名
	 * @return {@code String} ヘッダ値
	 */
	public static String getHeaderValue(HttpResponse httpResponse, String key) {
		// getHeaders returns every header with this name, and the loop overwrites value each time.
		// For two Content-Length headers "10" then "12" the result is "12"; with no such header it
		// stays null.
		Header[] headers = httpResponse.getHeaders(key);
		String value = null;
		for (Header header : headers) {
			value = header.getValue();
		}
		return value;
	}
	
	/**
	 * キャッシュを無効にする
	 * @param httpRes HTTPRes
	 */
	public static void setCachInvalid(HttpServletResponse httpRes) {
		httpRes.setHeader(HttpConstants.Header.Cache_Control, "no-cache");
		httpRes.setHeader("Pragma", "no-cache");
	}

	/**
	 * URLのベース(プロトコル+ホスト+ポートのみ。codepathやparameterは含まない)を取得する
	 * @param httpReq リクエスト
	 * @return {@code String} URLベース
	 */
	public static String getUrlBase(HttpServletRequest httpReq) {
		StringBuffer requestUrl = httpReq.getRequestURL();
		int uriIndex = requestUrl.lastIndexOf(httpReq.getRequestURI());
		return requestUrl.substring(0, uriIndex);
	}

	/**
	 * URLのベース＃コンテキストルート(ベース＃コンテキストルートまでを取得する)を取得する
	 * @param httpReq リクエスト
	 * @return {@code String} URLベース
	 */
	public static String getUrlContextPath(HttpServletRequest httpReq) {
		StringBuilder urlCP = new StringBuilder(getUrlBase(httpReq));
		BsStringUtil.append(urlCP, httpReq.getContextPath());
		return urlCP.toString();
	}

	/**
	 * リクエスト情報リストを作成
	 * @param httpReq リクエスト
	 * @return リクエスト情報リスト
	 */
	public static List<BsPair> createRequestInfoList(HttpServletRequest httpReq) {
		// Entries keep this fixed order. Values are stored exactly as returned, so some are not
		// strings (the request URL is a StringBuffer; port and content length are ints), and
		// absent ones, such as a missing query string, are null.
		List<BsPair> list = new ArrayList<BsPair>();
		list.add(new BsPair("httpReq.getRequestURL()", httpReq.getRequestURL()));
		list.add(new BsPair("httpReq.getRequestURI()", httpReq.getRequestURI()));
		list.add(new BsPair("httpReq.getContentType()", httpReq.getContentType()));
		list.add(new BsPair("httpReq.getContextPath()", httpReq.getContextPath()));
		list.add(new BsPair("httpReq.getMethod()", httpReq.getMethod()));
		list.add(new BsPair("httpReq.getPathInfo()", httpReq.getPathInfo()));
		list.add(new BsPair("httpReq.getPathTranslated()", httpReq.getPathTranslated()));
		list.add(new BsPair("httpReq.getProtocol()", httpReq.getProtocol()));
		list.add(new BsPair("httpReq.getQueryString()", httpReq.getQueryString()));
		list.add(new BsPair("httpReq.getRemoteAddr()", httpReq.getRemoteAddr()));
		list.add(new BsPair("httpReq.getRemoteHost()", httpReq.getRemoteHost()));
		list.add(new BsPair("httpReq.getRemoteUser()", httpReq.getRemoteUser()));
		list.add(new BsPair("httpReq.getRequestedSessionId()", httpReq.getRequestedSessionId()));
		list.add(new BsPair("httpReq.getScheme()", httpReq.getScheme()));
		list.add(new BsPair("httpReq.getServerName()", httpReq.getServerName()));
		list.add(new BsPair("httpReq.getServerPort()", httpReq.getServerPort()));
		list.add(new BsPair("httpReq.getServletPath()", httpReq.getServletPath()));

		list.add(new BsPair("httpReq.getAuthType()", httpReq.getAuthType()));
		list.add(new BsPair("httpReq.getContentLength()", httpReq.getContentLength()));
		list.add(new BsPair("httpReq.getCharacterEncoding()", httpReq.getCharacterEncoding()));

		// Only the User-Agent header is taken here; createHeaderLog lists all headers.
		list.add(new BsPair("header:" + HttpConstants.RequestHeader.User_Agent.toString(), httpReq.getHeader(HttpConstants.RequestHeader.User_Agent.toString())));

		list.add(new BsPair("httpReq.getParameterMap()", httpReq.getParameterMap()));
		// Collections.list copies the parameter-name Enumeration into an ArrayList, so the names
		// can be stored and later printed as a list.
		List parameterNameList = Collections.list(httpReq.getParameterNames());
		list.add(new BsPair("httpReq.getParameterNames()", parameterNameList));
		
		return list;
	}

	/**
	 * BsPair Collection の情報文字列を作成する
	 * @param pairColl BsPairコレクション
	 * @return {@code String} 情報文字列
	 */
	public static String toInfoString(Collection<? extends Map.Entry> pairColl) {
		// Joins entries with BsRuntimeUtil.lineSeparator, which is written before every entry
		// except the first. Entries (a,1),(b,2) give "a=1", separator, "b=2"; an empty collection
		// gives an empty string. Keys and values go through string concatenation, so a null prints
		// as "null".
		StringBuilder sb = new StringBuilder();
		int cnt = 0;
		for (Object obj : pairColl) {
			Map.Entry pair = (Map.Entry)obj;
			if (++cnt > 1) {
				sb.append(BsRuntimeUtil.lineSeparator);
			}
			sb.append(pair.getKey()+"="+pair.getValue());
		}
		return sb.toString();
	}

	/**
	 * リクエスト情報文字列を作成
	 * @param httpReq リクエスト
	 * @return 情報文字列
	 */
	public static String createRequestInfo(HttpServletRequest httpReq) {
		{
			List<BsPair> list = createRequestInfoList(httpReq);
			StringBuilder sb = new StringBuilder();
			sb.append(toInfoString(list));
			sb.append(BsRuntimeUtil.lineSeparator);
			sb.append("---- ParameterMap");
			sb.append(BsRuntimeUtil.lineSeparator);
			// The parameter map thus appears twice: once whole inside the list above, and again
			// here with one entry per line.
			sb.append(toInfoString(httpReq.getParameterMap().entrySet()));
			return sb.toString();
		}
	}
	
	/**
	 * ヘッダログ
	 * @param httpReq リクエスト
	 * @return ログデータ
	 */
	public static String createHeaderLog(HttpServletRequest httpReq) {
		StringBuilder sb = new StringBuilder();
		
		String name;
		String val;
		// Headers are walked name by name and, for a name sent more than once, value by value, so
		// a repeated header gives several lines. Lines end with "\n", not with the platform
		// separator that toInfoString uses.
		for(final Enumeration<String> en = httpReq.getHeaderNames(); en.hasMoreElements(); ) {
			name = en.nextElement();
			for(final Enumeration<String> headervals = httpReq.getHeaders(name);
					headervals.hasMoreElements(); ) {
				val = headervals.nextElement();
				sb.append(name);
				sb.append("=");
				sb.append(val);
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	/**
	 * ヘッダログ
	 * @param httpRes レスポンス
	 * @return ログデータ
	 */
	public static String createHeaderLog(HttpServletResponse httpRes) {
		StringBuilder sb = new StringBuilder();
		// HttpServletResponse.getHeader returns only the first value for a name, so a name set
		// several times through addHeader shows one value here.
		for(String name : httpRes.getHeaderNames()) {
			sb.append(name);
			sb.append("=");
			sb.append(httpRes.getHeader(name));
			sb.append("\n");
		}
		return sb.toString();
	}
}
