/*
 * Adapts a Log4j Logger to the BsLogger interface. Each level method turns its argument into a
 * string with BsLogUtil.convertMessage, writes it to the wrapped Log4j logger, then passes the
 * same string to the bound BsLogger if bind has set one. Level reads and writes go through
 * BsLoggerFactoryLog4j, which converts between BsLogConstants.LogLevel and Log4j Level. The name,
 * level and logging methods all dereference the wrapped logger, so it must be non-null before they
 * are called.
 */
package jp.co.talrilia.base.log.log4j;

import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

public class BsLoggerLog4j implements BsLogger {

	private Logger l4jLogger;

	/**
	 * Second logger that receives every message after Log4j has written it; null means nothing is
	 * forwarded.
	 */
	private BsLogger bindLogger;

	public BsLoggerLog4j(Logger l4jLogger) {
		this.setL4jLogger(l4jLogger);
	}

	/**
	 * Loggerの名前を返す
	 * 
	 * @return Loggerの名前
	 */
	@Override
	public String getName() {
		return this.l4jLogger.getName();
	}

	/**
	 * ログレベル変更
	 * 
	 * @param logLevel ログレベル
	 */
	@Override
	public void setLogLevel(BsLogConstants.LogLevel logLevel) {
		Level log4JLevel = BsLoggerFactoryLog4j.tol4Level(logLevel);
		// setAllLevels receives the logger's name, so the change is made by name inside
		// BsLoggerFactoryLog4j rather than on this wrapped instance alone.
		BsLoggerFactoryLog4j.setAllLevels(this.l4jLogger.getName(),
				log4JLevel);
	}

	/**
	 * ログレベルを返す
	 * 
	 * @return ログレベル
	 */
	@Override
	public BsLogConstants.LogLevel getLogLevel() {
		return BsLoggerFactoryLog4j.toLogLevel(this.l4jLogger.getLevel());
	}

	@Override
	public void fatal(Object log) {
		String message = BsLogUtil.convertMessage(log);
		this.l4jLogger.fatal(message);
		if (this.bindLogger != null) {
			// The bound logger receives the converted string, not the original object.
			this.bindLogger.fatal(message);
		}
	}

	@Override
	public void error(Object log) {
		String message = BsLogUtil.convertMessage(log);
		this.l4jLogger.error(message);
		if (this.bindLogger != null) {
			this.bindLogger.error(message);
		}
	}

	@Override
	public void warning(Object log) {
		String message = BsLogUtil.convertMessage(log);
		// Log4j calls this level warn, while the bound BsLogger is reached through warning.
		this.l4jLogger.warn(message);
		if (this.bindLogger != null) {
			this.bindLogger.warning(message);
		}
	}

	@Override
	public void info(Object log) {
		String message = BsLogUtil.convertMessage(log);
		this.l4jLogger.info(message);
		if (this.bindLogger != null) {
			this.bindLogger.info(message);
		}
	}

	@Override
	public void debug(Object log) {
		String message = BsLogUtil.convertMessage(log);
		this.l4jLogger.debug(message);
		if (this.bindLogger != null) {
			this.bindLogger.debug(message);
		}
	}

	@Override
	public void trace(Object log) {
		String message = BsLogUtil.convertMessage(log);
		this.l4jLogger.trace(message);
		if (this.bindLogger != null) {
			this.bindLogger.trace(message);
		}
	}

	@Override
	public void bind(BsLogger bindLogger) {
		// A later bind replaces the earlier logger rather than adding to it, and passing null
		// turns forwarding off.
		this.bindLogger = bindLogger;
	}

	public Logger getL4jLogger() {
		return l4jLogger;
	}

	public void setL4jLogger(Logger l4jLogger) {
		this.l4jLogger = l4jLogger;
	}

}
