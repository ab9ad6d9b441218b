package jp.co.talrilia.module.xsys.fx;

import javafx.scene.control.Label;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.fx.FxPlatform;

/**
 * ロガー（コンポーネント：Label）
 */
public class XsysLoggerLabel implements BsLogger {

	/**
	 * ログ出力するコンポーネントのインスタンス
	 */
	public Label label;

	@Override
	public String getName() {
		return this.getClass().getName();
	}

	/**
	 * ログレベル取得
	 *
	 * @return ログレベル
	 */
	@Override
	public BsLogConstants.LogLevel getLogLevel() {

		// Fixed at INFO regardless of configuration.
		return BsLogConstants.LogLevel.INFO;
	}

	/**
	 * Fatal出力
	 *
	 * @param log ログ内容
	 */
	@Override
	public void fatal(final Object log) {

		BsLogUtil.fatal(log);
		log(log);
	}

	/**
	 * Error出力
	 *
	 * @param log ログ内容
	 */
	@Override
	public void error(final Object log) {

		BsLogUtil.error(log);
		log(log);
	}

	/**
	 * Warning出力
	 *
	 * @param log ログ内容
	 */
	@Override
	public void warning(final Object log) {

		log(log);
	}

	/**
	 * Info出力
	 *
	 * @param log ログ内容
	 */
	@Override
	public void info(final Object log) {

		log(log);
	}

	/**
	 * Debug出力
	 *
	 * @param log ログ内容
	 */
	@Override
	public void debug(final Object log) {

		log(log);
	}

	/**
	 * Trace出力
	 *
	 * @param log ログ内容
	 */
	@Override
	public void trace(final Object log) {

		BsLogUtil.trace(log);
		log(log);
	}

	/**
	 * ログを実際に出力する。
	 *
	 * @param log ログ内容
	 */
	protected void log(final Object log) {

		// ラベルに表示
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				label.setText(BsStringUtil.toString(log));
			}
		});
	}
}
