package jp.co.talrilia.base.log;

/**
 * Objects that hold a logger that can be replaced.
 */
public interface BsLoggable {

	/**
	 * ロガーを取得
	 *
	 * @return ロガー
	 */
	BsLogger getLogger();

	/**
	 * ロガーを設定
	 *
	 * @param logger
	 *                   ロガー
	 */
	void setLogger(BsLogger logger);
}
