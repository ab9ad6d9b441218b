/*
 * Holds a per-instance logger that starts as the default logger current at construction.
 */
package jp.co.talrilia.base.log;

public abstract class BsLoggableObject implements BsLoggable {
	/** ロガー */
	private BsLogger logger = BsLogUtil.getDefaultLogger();

	@Override
	public BsLogger getLogger() {
		return logger;
	}

	@Override
	public void setLogger(BsLogger logger) {
		this.logger = logger;
	}
}
