/*
 * Converts between byte arrays and Base64 text using the JavaMail MimeUtility encoder and decoder
 * streams, with all data buffered in memory.
 */
package jp.co.talrilia.j2ee;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeUtility;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsJavaConstants;

public final class ZzBase64EncodeUtil {
	private ZzBase64EncodeUtil() {
	}


	/**
	 * Base64でエンコードします。
	 *
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static String encodeBase64(byte[] data) throws Exception {
		ByteArrayOutputStream forEncode = new ByteArrayOutputStream();
		OutputStream os = MimeUtility.encode(forEncode, BsCharsetNames.base64.value);
		os.write(data);
		// Closing flushes the encoder's final partial group and padding into the buffer, so it
		// must come before the result is read.
		os.close();
		// ISO-8859-1 maps each output byte to exactly one character, so the ASCII Base64 text
		// comes back unchanged.
		return forEncode.toString(BsCharsetNames.ISO_8859_1.value);
	}

	/**
	 * Base64でデコードします。
	 *
	 * @param base64
	 * @return
	 * @throws Exception
	 */
	public static byte[] decodeBase64(String base64) throws Exception {
		InputStream is = MimeUtility.decode(new ByteArrayInputStream(base64.getBytes()), BsCharsetNames.base64.value);
		byte[] buf = new byte[BsJavaConstants.BINARY_BYTE_1K];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = -1;

		// Copies decoded bytes in chunks until read returns -1, so an empty string yields an empty
		// array.
		while (-1 != (len = is.read(buf))) {
			baos.write(buf, 0, len);
		}
		return baos.toByteArray();
	}

}
