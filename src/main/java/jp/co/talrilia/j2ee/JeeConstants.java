/*
 * Holds string constants used as keys for values kept in the session.
 */
package jp.co.talrilia.j2ee;

public final class JeeConstants {
	private JeeConstants() {
	}

	// IL################### セッションキー #####################IL

	public static final String SBRMK_result = "result"; // 処理結果

	public static final String SBRMK_msgObj = "msgObj";
}
