/*
 * Holds one static exception handler shared by every caller, and finds the innermost cause of a
 * throwable.
 */
package jp.co.talrilia.base.util;

/**
 * 例外のユーティリティ。アプリケーション共通の例外ハンドラを保持する。
 */
public final class BsExceptionUtil {

	/** 共通の例外ハンドラ（起動設定で差し替えられる） */
	private static BsExceptionHandler exceptionHandler = new BsDefaultExceptionHandler();

	private BsExceptionUtil() {
		// 禁止
	}

	public static BsExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public static void setExceptionHandler(BsExceptionHandler exceptionHandler) {
		BsExceptionUtil.exceptionHandler = exceptionHandler;
	}

	/**
	 * 原因を辿った一番奥の例外（原因がなければ引数そのもの）
	 */
	public static Throwable getRoot(Throwable throwable) {
		Throwable root = throwable;
		// The self-check stops on a throwable whose getCause returns itself; e.g. A caused by B,
		// caused by C, returns C.
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		return root;
	}
}
