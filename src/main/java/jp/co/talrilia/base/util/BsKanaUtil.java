/*
 * Converts kana between half-width katakana, full-width katakana and hiragana, and folds katakana
 * to a reduced set, appending one char at a time to a StringBuilder. Half-width input goes through
 * a lookup string indexed from U+FF61, and a following voiced or semi-voiced mark is merged using
 * code-point arithmetic; hiragana and katakana differ by a fixed offset. Every conversion sends
 * chars it does not handle to other(), where mode decides whether to keep, drop or throw, and
 * every one returns null for null input.
 */
package jp.co.talrilia.base.util;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * かな（ひらがな・全角カタカナ・半角カタカナ）の変換。
 * mode は変換対象でない文字の扱い（{@link BsStringUtil#MODE_ignore}：そのまま残す、
 * {@link BsStringUtil#MODE_remove}：除く、それ以外：例外）。
 */
public final class BsKanaUtil {

	/** 半角カタカナ U+FF61～U+FF9F に対応する全角文字 */
	private static final String HAN_TO_ZEN =
		"。「」、・ヲァィゥェォャュョッーアイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜";

	/**
	 * The range holds 63 chars, the length of HAN_TO_ZEN, so c - HAN_START is always a valid
	 * index. The two mark chars sit inside this range and map to ゛ and ゜ when they are not merged.
	 */
	private static final char HAN_START = '\uFF61';
	private static final char HAN_END = '\uFF9F';
	private static final char HAN_DAKUTEN = '\uFF9E';
	private static final char HAN_HANDAKUTEN = '\uFF9F';

	/** ひらがなと全角カタカナのコードの差 */
	private static final int KANA_OFFSET = 'ア' - 'あ';

	/** 同音化：変換元（小書き・同音の文字） */
	private static final String SIMPLE_FROM = "ァィゥェォッャュョヮヵヶヂヅヲヰヱヴヷヸヹヺ";
	/** 同音化：変換先 */
	private static final String SIMPLE_TO = "アイウエオツヤユヨワカケジズオイエブバビベボ";

	private BsKanaUtil() {
		// 禁止
	}

	/**
	 * 半角カタカナを全角カタカナに。濁点・半濁点は前の文字と合わせて 1 文字にする（例 "ｶﾞ" は "ガ"、"ﾊﾟ" は "パ"）。
	 */
	public static String hanKanaToZenKana(CharSequence src, int mode) throws Exception {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if (c < HAN_START || c > HAN_END) {
				other(sb, src, c, mode);
				continue;
			}
			char zen = HAN_TO_ZEN.charAt(c - HAN_START);
			if (i + 1 < src.length()) {
				char next = src.charAt(i + 1);
				// The mark is consumed only if voiced() finds a voiced form. For "ｱﾞ" it returns
				// 0, so the mark is emitted as ゛ on the next pass.
				if (next == HAN_DAKUTEN) {
					char voiced = voiced(zen);
					if (voiced != 0) {
						zen = voiced;
						i++;
					}
				} else if (next == HAN_HANDAKUTEN && zen >= 'ハ' && zen <= 'ホ' && (zen - 'ハ') % 3 == 0) {
					zen = (char) (zen + 2);
					i++;
				}
			}
			sb.append(zen);
		}
		return sb.toString();
	}

	/**
	 * ひらがなを全角カタカナに（例 "たろう" は "タロウ"）
	 */
	public static String hiraganaToZenKana(CharSequence src, int mode) throws Exception {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'ぁ' && c <= 'ゖ') || c == 'ゝ' || c == 'ゞ') {
				sb.append((char) (c + KANA_OFFSET));
			} else {
				other(sb, src, c, mode);
			}
		}
		return sb.toString();
	}

	/**
	 * 全角カタカナをひらがなに（例 "タロウ" は "たろう"）。ひらがなのないもの（ヷ など）と "ー" は対象外。
	 */
	public static String zenKanaToHiragana(CharSequence src, int mode) throws Exception {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'ァ' && c <= 'ヶ') || c == 'ヽ' || c == 'ヾ') {
				sb.append((char) (c - KANA_OFFSET));
			} else {
				other(sb, src, c, mode);
			}
		}
		return sb.toString();
	}

	/**
	 * 全角カタカナの同音化：小書きの文字を並字に、同じ音の文字を 1 つにまとめる
	 * （例 "ヂ"→"ジ"、"ヅ"→"ズ"、"ヲ"→"オ"、"ヴ"→"ブ"、"ッ"→"ツ"）。
	 */
	public static String zenKanaToSimple(CharSequence src, int mode) throws Exception {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			int index = SIMPLE_FROM.indexOf(c);
			if (index >= 0) {
				sb.append(SIMPLE_TO.charAt(index));
			} else if ((c >= 'ァ' && c <= 'ヺ') || c == 'ー') {
				sb.append(c);
			} else {
				other(sb, src, c, mode);
			}
		}
		return sb.toString();
	}

	/** 濁音（なければ 0） */
	private static char voiced(char c) {
		if (c == 'ウ') {
			return 'ヴ';
		}
		// カ through チ alternate plain and voiced, so even offsets have a voiced form at +1. ツ, テ
		// and ト are listed apart because small ッ breaks that parity after チ.
		if ((c >= 'カ' && c <= 'チ' && (c - 'カ') % 2 == 0) || c == 'ツ' || c == 'テ' || c == 'ト'
			|| (c >= 'ハ' && c <= 'ホ' && (c - 'ハ') % 3 == 0)) {
			return (char) (c + 1);
		}
		return 0;
	}

	/** 変換対象でない文字 */
	private static void other(StringBuilder sb, CharSequence src, char c, int mode) throws Exception {
		switch (mode) {
		case BsStringUtil.MODE_ignore:
			sb.append(c);
			break;
		case BsStringUtil.MODE_remove:
			break;
		default:
			throw new Exception("convert error:src='" + src + "' char1='" + c + "'");
		}
	}
}
