/*
 * Collects fixed HTTP names and values as string constants: request header names as an enum whose
 * toString gives the wire spelling, plus response header names, method names, content types and
 * desktop user-agent strings in nested holder classes. The mobile part pairs an array of
 * user-agent prefixes with isMobile, which reports whether a given user agent starts with any of
 * them. Nothing here holds per-request state.
 */
package jp.co.talrilia.http;

import jp.co.talrilia.base.core.BsStringUtil;

public class HttpConstants {
	private HttpConstants() {}

	/**
	 * Holds the parameter name "boundary", the name that carries the part separator inside a
	 * multipart Content-Type value.
	 */
	public static final String BOUNDARY = "boundary";

	/**
	 * Enum constant names cannot contain hyphens, so each constant keeps the exact header spelling
	 * in value; for example, Accept_Charset maps to "Accept-Charset".
	 */
	public static enum RequestHeader {
		Accept("Accept"),
		Accept_Charset("Accept-Charset"),
		Accept_Encoding("Accept-Encoding"),
		Accept_Language("Accept-Language"),
		Cookie("Cookie"),
		Connection("Connection"),
		Host("Host"),
		Keep_Alive("Keep-Alive"),
		Range("Range"),
		Referer("Referer"),
		User_Agent("User-Agent"),
		X_Forwarded_For("X-Forwarded-For");

		public final String value;
		private RequestHeader(String value) {this.value = value;}
		/**
		 * Returns the header spelling rather than the constant name, so callers such as
		 * HtclContentLoaderHelper pass toString() straight to header APIs.
		 */
		public String toString() { return value;}
	}

	public final class Header {
		public static final String Content_Type = "Content-Type";
		public static final String Date = "Date";
		public static final String Expires = "Expires";
		public static final String Cache_Control = "Cache-Control";
		public static final String Content_Encoding = "Content-Encoding";
		public static final String Content_Location = "Content-Location";
		public static final String Server = "Server";
		public static final String Content_Length = "Content-Length";
		public static final String X_XSS_Protection = "X-XSS-Protection";
		public static final String ETag = "ETag";
		public static final String Content_Disposition = "Content-Disposition";
	}


	public final class Method {
		public static final String GET = "GET";
		public static final String POST = "POST";
		public static final String HEAD = "HEAD";
		public static final String PUT = "PUT";
		public static final String DELETE = "DELETE";
		public static final String TRACE = "TRACE";
	}


	/**
	 * Field names replace '/', '-' and '.' with underscores; for example, application_vnd_ms_excel
	 * holds "application/vnd.ms-excel".
	 */
	public final class ContentType {
		public static final String text_plain = "text/plain";
		public static final String text_html = "text/html";
		public static final String text_css = "text/css";
		public static final String text_javascript = "text/javascript";

		public static final String application_zip = "application/zip";
		public static final String application_x_lzh = "application/x-lzh";
		public static final String application_x_tar = "application/x-tar";

		public static final String image_jpeg = "image/jpeg";
		public static final String image_png = "image/png";
		public static final String image_gif = "image/gif";
		public static final String image_bmp = "image/bmp";

		public static final String audio_mpeg = "audio/mpeg";
		public static final String audio_mp4 = "audio/mp4";

		public static final String video_mpeg = "video/mpeg";

		// サーバへのフォームデータ送信時 ContentType
		public static final String multipart_form_data = "multipart/form-data";
		// URLencodedデータ送信時 ContentType
		public static final String application_x_www_form_urlencoded = "application/x-www-form-urlencoded";

		// application/xxx形式で明確に定義されていないContentの場合、これを設定する。
		public static final String application_octet_stream = "application/octet-stream";
		// pdf
		public static final String application_pdf = "application/pdf";
		// excel
		public static final String application_vnd_ms_excel = "application/vnd.ms-excel";
		// powerpoint
		public static final String application_vnd_ms_powerpoint = "application/vnd.ms-powerpoint";

		// word
		public static final String application_msword = "application/msword";
	}

	/**
	 * PC UserAgent
	 */
	public final class UserAgent {
		/**
		 * Each of these strings begins with "Mozilla/5.0" rather than a mobile prefix, so isMobile
		 * returns false for all of them.
		 */
		public static final String Chrome_36 = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.125 Safari/537.36";
		public static final String Safari_5 = "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja-JP) AppleWebKit/533.18.1 (KHTML, like Gecko) Version/5.0 Safari/533.16";
		public static final String Firefox_30 = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:30.0) Gecko/20100101 Firefox/30.0";
		public static final String Opera_22 = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36 OPR/22.0.1471.70";
		public static final String IE_11 = "Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; Touch; rv:11.0) like Gecko";
	}

	/**
	 * Mobile
	 */
	/** Mobile Encoding: Windows-31J */
	public static final String MOBILE_ENCODING = "Windows-31J";

	// docomo
	public static final String USER_AGENT_docomo = "DoCoMo";
	// vodafone
	public static final String USER_AGENT_vodafone = "Vodafone";
	// J-PHONE
	public static final String USER_AGENT_jPhone = "J-PHONE";
	// SoftBank
	public static final String USER_AGENT_softBank = "SoftBank";

	// motorola
	public static final String USER_AGENT_motorola = "MOT";

	// kddi
	public static final String USER_AGENT_kddi = "KDDI";
	/**
	 * These seven prefixes make up MOBILE_USER_AGENT below, which isMobile scans in order. The
	 * array is public and not final, so isMobile uses whatever it holds at call time.
	 */
	public static final String USER_AGENT_upBrower = "UP.Browser";

	//全Mobile識別ユーザエージェント
	public static String[] MOBILE_USER_AGENT = {USER_AGENT_docomo, USER_AGENT_vodafone,
												USER_AGENT_jPhone, USER_AGENT_softBank,
												USER_AGENT_motorola,
												USER_AGENT_kddi, USER_AGENT_upBrower
												};

	/**
	 * The check is a case-sensitive prefix match. "KDDI-XX UP.Browser/6.2" matches through the
	 * KDDI entry, but a string that has "UP.Browser" only after other text does not, because
	 * startsWith compares from index 0.
	 */
	public static boolean isMobile(String userAgent) throws Exception {
		// Input that BsStringUtil.isEmpty reports as empty counts as non-mobile without scanning
		// the prefixes.
		if (BsStringUtil.isEmpty(userAgent)){
			return false;
		}
		boolean mobile = false;
		for (int i=0; i<MOBILE_USER_AGENT.length; i++) {
			// The first matching prefix ends the loop, so the order of the array changes only how
			// long the scan takes, not the result.
			if (userAgent.startsWith(MOBILE_USER_AGENT[i])) {
				mobile = true;
				break;
			}
		}
		return mobile;
	}

	
}
