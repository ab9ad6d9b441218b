/*
 * Classifies MIME types and file names as images, and lists a few fixed MIME strings as enum
 * constants; isImageFile asks the Tika helper for the type and passes it to isImageMime.
 */
package jp.co.talrilia.activation;

import jp.co.talrilia.tika.BsTikaUtil;

public final class BsMimeUtil {

	public enum MimeType {
		application_javascript("text/javascript"),
		application_json("application/json"),
		application_octet_stream("application/octet-stream"),
		application_xml("application/xml; charset=utf-8"),
		text_plain("text/plain"),
		text_csv("text/csv"),
		text_tab_separated_values("text/tab-separated-values");

		public final String value;

		private MimeType(String vValue) {
			this.value = vValue;
		}
	}

	private BsMimeUtil() {
	}

	public static boolean isImageMime(String mimeType) throws Exception {
		// The test is a case-insensitive prefix check, so "IMAGE/PNG" is accepted; a null type
		// throws NullPointerException.
		return mimeType.toLowerCase().startsWith("image");
	}

	public static boolean isImageFile(String fileName) throws Exception {
		String mimeType = BsTikaUtil.getMimeType(fileName);
		if (mimeType == null) {
			return false;
		}
		return isImageMime(mimeType);
	}

}
