/*
 * Normalizes Japanese postal codes to the hyphenated 3-4 digit form.
 */
package jp.co.talrilia.business.address;

/**
 * 郵便番号のユーティリティ。
 */
public final class BsnPostalUtil {

	private BsnPostalUtil() {
	}

	/**
	 * 郵便番号(7桁)をハイフン区切り("123-4567")にする。
	 * 全角数字・ハイフン・空白を含んでいてもよい。数字が7桁でない場合は前後の空白を除いてそのまま返す。
	 *
	 * @param postalCode 郵便番号
	 * @return ハイフン区切りの郵便番号。nullの場合は空文字
	 */
	public static String toPostalCodeHyphen(String postalCode) {
		if (postalCode == null) {
			return "";
		}
		StringBuilder digits = new StringBuilder();
		boolean other = false;
		for (int i = 0; i < postalCode.length(); i++) {
			char c = postalCode.charAt(i);
			if (c >= '0' && c <= '9') {
				digits.append(c);
			} else if (c >= '\uFF10' && c <= '\uFF19') {
				// 全角数字
				digits.append((char) (c - '\uFF10' + '0'));
			} else if (c == '-' || c == '\u2010' || c == '\u2212' || c == '\uFF0D' || c == '\u30FC' || Character.isWhitespace(c) || c == '\u3000') {
				// 区切り
			} else {
				other = true;
			}
		}
		// Any char that is neither a digit nor a separator blocks formatting. "１２３ ４５６７" gives
		// 1234567 and then "123-4567", while "123-456" or "〒1234567" comes back trimmed as given.
		if (other || digits.length() != 7) {
			return postalCode.trim();
		}
		return digits.substring(0, 3) + "-" + digits.substring(3);
	}
}
