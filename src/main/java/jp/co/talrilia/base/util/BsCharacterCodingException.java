/*
 * Carries an unsupported-character failure. The caller sets the public fields errorText and
 * position after construction, and getMessage reads them when it builds its text.
 */
package jp.co.talrilia.base.util;

import java.nio.charset.CharacterCodingException;

/**
 *
 * キャラクタコーディング例外<br>
 * <br>
 *
 */
public class BsCharacterCodingException extends CharacterCodingException {
	private static final long serialVersionUID = -414569383773425362L;

	/**
	 * エラーテキスト
	 *
	 */
	public Object errorText;

	/**
	 * ポジション<br>
	 * エラーを起こしている文字列の位置情報(Stringまたはインデックス直指定)<br>
	 *
	 */
	public Object position;


	/**
	 * コンストラクタ<br>
	 *
	 * @throws Exception
	 */
	public BsCharacterCodingException()
		throws Exception {
	}


	/**
	 * {@inheritDoc}
	 *
	 */
    @Override
	public String getMessage() {
		// The message always starts with the fixed text, and each field is added only when it is
		// non-null. For example, errorText "ab" with position 3 gives the fixed text, a newline,
		// 'ab', a newline, another newline, then 3.
		StringBuilder sb = new StringBuilder();
		sb.append("Not supported character.");

		if (errorText != null) {
			sb.append("\n");
			sb.append("'" + errorText + "'");
			sb.append("\n");
		}

		if (position != null) {
			sb.append("\n");
			sb.append(position.toString());
		}

	    return sb.toString();
    }
}
