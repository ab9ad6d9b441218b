package jp.co.talrilia.scf.server;

/**
 * SF/S例外ユーティリティ。
 * @see ScfServerExceptionHandler
 */
public final class ScfServerExceptionUtil {

	/**
	 * Exception handler
	 */
	protected static ScfServerExceptionHandler exceptionHandler = new ScfServerExceptionHandler();

	/**
	 * コンストラクタです。
	 */
	private ScfServerExceptionUtil() {
	}

	/**
	 * 共通例外ハンドラを取得します。
	 * @return 共通例外ハンドラ。
	 */
	public static ScfServerExceptionHandler getExceptionHandler() {

		return exceptionHandler;
	}

	/**
	 * 共通例外ハンドラを設定します。
	 * @param exceptionHandler 共通例外ハンドラ。
	 */
	public static void setExceptionHandler(ScfServerExceptionHandler exceptionHandler) {

		// A null handler makes later getExceptionHandler callers fail when they call
		// handleException.
		ScfServerExceptionUtil.exceptionHandler = exceptionHandler;
	}
}
