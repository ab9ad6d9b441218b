/*
 * Label that doubles as a BsLogger, showing the latest info or debug message as its text and
 * refreshing the screen. Fatal, error, warning and trace messages are discarded. The log level is
 * only stored and returned, and none of the logging methods here read it.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.Label;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogger;

/**
 * Logできる機能付きLabel<br>
 *
 */
public class LntnLogLabel extends Label implements BsLogger {
	private BsLogConstants.LogLevel logLevel;

	/**
	 * 自身のDIコンストラクタ
	 *
	 * @param text
	 */
	public LntnLogLabel(String text) {
		super(text);
	}

	/**
	 *
	 * @see jp.co.talrilia.base.log.BsNameable#getName()
	 */
	@Override
	public String getName() {
		// Returns the same fixed name for every instance.
		return "LntnLogLabel";
	}

	/**
	 * @param logLevel the logLevelを保存します。<br>
	 */
	@Override
	public void setLogLevel(BsLogConstants.LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * @return the logLevel
	 */
	@Override
	public BsLogConstants.LogLevel getLogLevel() {
		return logLevel;
	}

	/**
	 * @see jp.co.talrilia.base.log.BsLogger#fatal(java.lang.Object)
	 */
	@Override
	public void fatal(Object log) {

	}

	/**
	 * @see jp.co.talrilia.base.log.BsLogger#error(java.lang.Object)
	 */
	@Override
	public void error(Object log) {

	}

	/**
	 * @see jp.co.talrilia.base.log.BsLogger#warning(java.lang.Object)
	 */
	@Override
	public void warning(Object log) {

	}

	/**
	 * @see jp.co.talrilia.base.log.BsLogger#info(java.lang.Object)
	 */
	@Override
	public void info(Object log) {
		// Each message replaces the previous text instead of being appended to it, and then the
		// label's text GUI is refreshed through LntnUtil.
		setText(BsStringUtil.toStringNotNull(log));
		LntnUtil.updateScreen(getTextGUI());
	}

	/**
	 * @see jp.co.talrilia.base.log.BsLogger#debug(java.lang.Object)
	 */
	@Override
	public void debug(Object log) {
		setText(BsStringUtil.toStringNotNull(log));
		LntnUtil.updateScreen(getTextGUI());
	}

	/**
	 * @see jp.co.talrilia.base.log.BsLogger#trace(java.lang.Object)
	 */
	@Override
	public void trace(Object log) {

	}
}
