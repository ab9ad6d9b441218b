package jp.co.talrilia.base.charset;

import java.nio.charset.StandardCharsets;

/**
 * charsetのEnum
 */
public enum BsCharsetNames {

	UTF_8(StandardCharsets.UTF_8.name()),
	UTF_16(StandardCharsets.UTF_16.name()),
	UTF_16BE(StandardCharsets.UTF_16BE.name()),
	UTF_16LE(StandardCharsets.UTF_16LE.name()),
	US_ASCII(StandardCharsets.US_ASCII.name()),
	ISO_8859_1(StandardCharsets.ISO_8859_1.name()),
	SJIS("SJIS"),
	Shift_JIS("Shift_JIS"),
	MS932(""),
	Windows_31J("windows-31j"),
	EUC_JP(""),
	ISO_2022_JP("ISO-2022-JP"),
	base64("base64")
	,UTF_32LE("UTF-32LE")
	,UTF_32BE("UTF-32BE")
	;

	/**
	* 用意されたcharset名
	*/
	public final String value;
	private BsCharsetNames(String value) {
		this.value = value;
	}
}
