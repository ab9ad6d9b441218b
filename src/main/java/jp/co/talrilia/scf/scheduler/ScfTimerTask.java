package jp.co.talrilia.scf.scheduler;

import java.util.TimerTask;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggable;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsExceptionUtil;

/**
 * タイマータスク
 * @see TimerTask
 */
public abstract class ScfTimerTask extends TimerTask implements BsLoggable {

	/**
	 * ロガー
	 */
	private BsLogger logger = BsLogUtil.getDefaultLogger();

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLoggable#getLogger()
	 */
	/**
	 * ロガーを取得します。
	 * @return logger ロガー。
	 */
	public BsLogger getLogger() {
		return logger;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.base.log.BsLoggable#setLogger(jp.co.talrilia.base.log.BsLogger)
	 */
	/**
	 * ロガーを設定します。
	 * @param logger ロガー。
	 */
	public void setLogger(BsLogger logger) {
		this.logger = logger;
	}

	/*
	 * (非 Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	/**
	 * run。
	 */
	public final void run() {
		try {
			// run is final so subclasses put their work in run2, and every Exception goes to the
			// shared handler instead of escaping.
			run2();
		} catch (Exception ex) {
			// Because the exception is caught here, it does not reach the Timer thread.
			BsExceptionUtil.getExceptionHandler().handleException(ex, this);
		}
	}

	 /**
     * 処理を実行します。
     * @throws Exception 例外。
     */
	protected abstract void run2() throws Exception;

}
