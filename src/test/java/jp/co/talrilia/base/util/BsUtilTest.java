package jp.co.talrilia.base.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.charset.BsCharsetNames;

/**
 * base/util: the regular expression of several words and the charset guess from a file's bytes.
 */
class BsUtilTest {

	/** A null or empty word among the others adds no empty alternative, so the pattern still matches only the words. */
	@Test
	void toRejexSkipsEmptyWords() {
		String regex = BsRegexUtil.toRejex("a.txt", null, "", "b");
		assertEquals("a\\.txt|b", regex);
		assertFalse(Pattern.compile(regex).matcher("other").matches());
	}

	/** Latin-1 text: a UTF-8 lead byte followed by a space is a cut-short sequence, not UTF-8. */
	@Test
	void leadByteBeforeAsciiIsNotUtf8() throws Exception {
		byte[] bytes = "caf\u00e9 au lait".getBytes("ISO-8859-1");
		String charsetName = BsCharsetDetector.getInstance().detectCharset(bytes, bytes.length).charsetName;
		assertNotEquals(BsCharsetNames.UTF_8.value, charsetName);

		byte[] utf8 = "caf\u00e9 au lait".getBytes("UTF-8");
		assertEquals(BsCharsetNames.UTF_8.value, BsCharsetDetector.getInstance().detectCharset(utf8, utf8.length).charsetName);
	}

	/** EUC-JP: half-width kana (SS2 0x8E and one byte) may follow a two-byte character or another half-width kana. */
	@Test
	void halfWidthKanaAfterKanjiOrKanaIsEucJp() throws Exception {
		byte[] bytes = "\u65e5\u672c\uff76\uff85 a\u65e5\uff76".getBytes("EUC-JP");
		assertEquals(BsCharsetNames.EUC_JP.value, BsCharsetDetector.getInstance().detectCharset(bytes, bytes.length).charsetName);
	}

	/** Shift_JIS half-width kana at the start are single bytes of 0xA1-0xDF; three of them before a space are no EUC-JP, whose characters take two such bytes. */
	@Test
	void oddRunOfTwoByteRangeAtTheStartIsNotEucJp() throws Exception {
		byte[] bytes = "\uff71\uff72\uff73 abc".getBytes("Shift_JIS");
		assertEquals(BsCharsetNames.SJIS.value, BsCharsetDetector.getInstance().detectCharset(bytes, bytes.length).charsetName);

		byte[] eucJp = "\uff76\uff85\u65e5\u672c a".getBytes("EUC-JP");
		assertEquals(BsCharsetNames.EUC_JP.value, BsCharsetDetector.getInstance().detectCharset(eucJp, eucJp.length).charsetName);
	}

	/** Shift_JIS: a second byte may lie in 0xE0-0xEF (\u4e0a is 8F E3, \u7425 is E0 E6) and a second-level kanji (\u51dc, EA A3) may follow it. */
	@Test
	void secondByteInE0ToEfIsShiftJis() throws Exception {
		byte[] bytes = "\u4e0a\u51dc \u7425\u73c0".getBytes("Shift_JIS");
		assertEquals(BsCharsetNames.SJIS.value, BsCharsetDetector.getInstance().detectCharset(bytes, bytes.length).charsetName);
	}
}
