/*
 * Supplies Jackson with an ASCII escape table that is the standard JSON table plus the forward
 * slash.
 */
package jp.co.talrilia.json;

import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.CharacterEscapes;

/**
 * Jacksonのエスケープ文字列クラス<br>
 * '/' をエスケープするように変更している
 *
 */
public class JacksonCharacterEscapes extends CharacterEscapes {
	private static final long serialVersionUID = -3096040305515438191L;
	private final int[] escapeCodes = standardAsciiEscapesForJSON();

	/**
	 * DIコンストラクタ
	 */
	public JacksonCharacterEscapes() {
		// A positive entry tells Jackson to write a backslash followed by that character, so '/'
		// is written as \/.
		escapeCodes['/'] = '/';
	}

	/**
	 * コードをエスケープする
	 *
	 * @see com.fasterxml.jackson.core.io.CharacterEscapes#getEscapeCodesForAscii()
	 */
	@Override
	public int[] getEscapeCodesForAscii() {
		return escapeCodes;
	}

	/**
	 * 独自のエスケープシーケンスは使用しない
	 *
	 * @see com.fasterxml.jackson.core.io.CharacterEscapes#getEscapeSequence(int)
	 */
	@Override
	public SerializableString getEscapeSequence(final int ch) {
		return null;
	}
}
