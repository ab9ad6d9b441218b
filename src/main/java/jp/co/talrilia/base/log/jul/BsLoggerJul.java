/*
 * Wraps one JUL Logger behind the BsLogger interface. Each message is converted with
 * BsLogUtil.convertMessage, and when another BsLogger has been bound, the same converted string is
 * also sent to it at the matching severity.
 */
package jp.co.talrilia.base.log.jul;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;

public class BsLoggerJul implements BsLogger {
	private Logger julLogger;
	private BsLogger bindLogger;

	public BsLoggerJul(Logger julLogger) {
		setjulLogger(julLogger);
	}

	@Override
	public String getName() {
		return julLogger.getName();
	}

	@Override
	public void setLogLevel(BsLogConstants.LogLevel logLevel) {
		Level jLogLevel = BsLoggerFactoryJul.toJulLevel(logLevel);
		julLogger.setLevel(jLogLevel);
		// Only handlers attached now get the level. Handlers added later keep their own default,
		// INFO for ConsoleHandler, so set the level after adding handlers.
		for (Handler handler : julLogger.getHandlers()) {
			handler.setLevel(jLogLevel);
		}
	}

	@Override
	public BsLogConstants.LogLevel getLogLevel() {
		// Returns null when the logger has no level of its own and inherits one, since getLevel
		// then gives null.
		return BsLoggerFactoryJul.toLogLevel(julLogger.getLevel());
	}

	@Override
	public void fatal(Object log) {
		String str = BsLogUtil.convertMessage(log);
		julLogger.severe(str);
		if(bindLogger != null){
			bindLogger.fatal(str);
		}
	}

	@Override
	public void error(Object log) {
		String str = BsLogUtil.convertMessage(log);
		julLogger.severe(str);
		if(bindLogger != null){
			bindLogger.error(str);
		}
	}

	@Override
	public void warning(Object log) {
		String str = BsLogUtil.convertMessage(log);
		julLogger.warning(str);
		if(bindLogger != null){
			bindLogger.warning(str);
		}
	}

	@Override
	public void info(Object log) {
		String str = BsLogUtil.convertMessage(log);
		julLogger.info(str);
		if(bindLogger != null){
			bindLogger.info(str);
		}
	}

	@Override
	public void debug(Object log) {
		String str = BsLogUtil.convertMessage(log);
		// DEBUG records are written at CONFIG, the level toJulLevel maps DEBUG to, so
		// setLogLevel(DEBUG) lets them through.
		julLogger.config(str);
		if(bindLogger != null){
			bindLogger.debug(str);
		}
	}

	@Override
	public void trace(Object log) {
		String str = BsLogUtil.convertMessage(log);
		// Written at FINE, which passes a TRACE setting because FINEST is the lower level.
		julLogger.fine(str);
		if(bindLogger != null){
			bindLogger.trace(str);
		}
	}

	@Override
	public void bind(BsLogger bindLogger) {
		this.bindLogger = bindLogger;
	}

	public Logger getjulLogger() {
		return julLogger;
	}

	public void setjulLogger(Logger julLogger) {
		this.julLogger = julLogger;
	}
}
