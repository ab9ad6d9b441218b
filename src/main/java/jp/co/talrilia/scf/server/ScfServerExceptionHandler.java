package jp.co.talrilia.scf.server;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsExceptionHandler;

/**
 * サーバーの例外ハンドラ
 * 
 */
public class ScfServerExceptionHandler implements BsExceptionHandler {

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.util.BsExceptionHandler#handleException(java.lang.Throwable, java.lang.Object)
	 */
	/**
	 * handleException。例外をログに出力する。
	 * @param ex 例外。
	 * @param originator 発生元ハンドラ。
	 */
	@Override
	public void handleException(Throwable ex, Object originator) {
		// The exception and then its originator are written to the error log.
		BsLogUtil.error(ex);
		BsLogUtil.error(originator);
	}

}
