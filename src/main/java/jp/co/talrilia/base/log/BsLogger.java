/*
 * Defines a named logger with a level; every other method has an empty default, so implementations
 * log only through the methods they override.
 */
package jp.co.talrilia.base.log;

import jp.co.talrilia.base.log.BsLogConstants.LogLevel;

public interface BsLogger {

	String getName();

	/**
	 * ログレベルを設定
	 *
	 * @param logLevel
	 */
	default void setLogLevel(LogLevel logLevel) {

	}

	/**
	 * ログレベルを取得
	 *
	 * @return logLevel
	 */
	LogLevel getLogLevel();

	default void fatal(Object log) {

	}

	default void error(Object log) {

	}

	default void warning(Object log) {

	}

	default void info(Object log) {

	}

	default void debug(Object log) {

	}

	default void trace(Object log) {

	}

	default void bind(BsLogger logger) {

	}
}
