/*
 * Builds BsLogger wrappers over Log4j 2 core loggers and edits the running configuration in code.
 * The constructor installs the core context factory and silences Log4j's own status output. It
 * then caches the context, configuration and root logger, sets levels to INFO and strips the
 * root's appenders. createLogger reuses a wrapper from BsLogUtil.loggerMap or makes a new one,
 * clears the logger's appenders and can add a console appender. addFileHandler adds a daily
 * rolling file appender. Each appender change is followed by updateLoggers so existing loggers see
 * it.
 */
package jp.co.talrilia.base.log.log4j;

import java.io.File;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.log.BsLoggerFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.TimeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.impl.Log4jContextFactory;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.status.StatusLogger;

public class BsLoggerFactoryLog4j implements BsLoggerFactory {
	private LoggerContext loggerContext;
	private Configuration configuration;
	private Logger l4RootLogger;
	private LoggerConfig loggerConfigRoot;

	public BsLoggerFactoryLog4j() {
		// setFactory must come before getContext so that the context returned is a core
		// LoggerContext, which the cast below needs.
		LogManager.setFactory(new Log4jContextFactory());
		StatusLogger.getLogger().setLevel(Level.OFF);
		loggerContext = (LoggerContext) LogManager.getContext(false);
		configuration = loggerContext.getConfiguration();
		l4RootLogger = loggerContext.getRootLogger();
		loggerConfigRoot = configuration.getRootLogger();
		// ALLクラスのログレベル設定
		BsLoggerFactoryLog4j.setAllLevels("", Level.INFO);
		removeAllAppender(l4RootLogger.getName());
	}

	public enum AppenderName {
		/**
		 * createLogger and addFileHandler name their appenders with these constants.
		 */
		CONSOLE, FILE
	}

	/**
	 * Prints the date to milliseconds, the level padded to 5, the last segment of the logger name
	 * and the message; logger a.b.Service shows as Service.
	 */
	String layoutStr = "%d{yyyy/MM/dd HH:mm:ss.SSS} %-5p %c{1} - %m%n";

	@Override
	public BsLogger createLogger(String loggerName, boolean isAdditive, boolean consoleEnabled) throws Exception {
		System.out.println("createLogger:loggerName=" + loggerName);
		// Entries must be BsLoggerLog4j instances, or this cast fails.
		BsLoggerLog4j loggerLog4j = (BsLoggerLog4j) BsLogUtil.loggerMap.get(loggerName);
		Logger l4jLogger = null;
		if (loggerLog4j == null) {
			l4jLogger = getLogger(loggerName);
			l4jLogger.setAdditive(isAdditive);
			loggerLog4j = new BsLoggerLog4j(l4jLogger);
		} else {
			l4jLogger = (Logger) loggerLog4j.getL4jLogger();
		}

		// 色々出力されてしまうため親loggerのhandlerを削除
		removeAllAppender(l4jLogger.getName());

		// Appenders were removed just above, so a repeat createLogger also drops any FILE appender
		// added earlier; add files afterwards.
		if (consoleEnabled) {
			addConsoleAppender(l4jLogger, AppenderName.CONSOLE.name(), layoutStr);
		}

		return loggerLog4j;
	}

	@Override
	public void addFileHandler(BsLogger logger, File destFile) throws Exception {
		BsLoggerLog4j loggerLog4j = (BsLoggerLog4j) logger;
		Logger l4jLogger = (Logger) loggerLog4j.getL4jLogger();
		System.out.println("destFile=" + destFile.getPath());
		BsFileUtil.writeableCheck(destFile);
		addFileAppender(l4jLogger, AppenderName.FILE.name(), layoutStr, destFile);
	}

	// LogLevel→Level
	public static Level tol4Level(BsLogConstants.LogLevel logLevel) {
		Level l4Level = null;
		// Each BsLogConstants level has a Log4j level of the same name, so toLogLevel below
		// reverses this exactly; a null logLevel throws NullPointerException in the switch.
		switch (logLevel) {
		case ALL:
			l4Level = Level.ALL;
			break;
		case OFF:
			l4Level = Level.OFF;
			break;
		case FATAL:
			l4Level = Level.FATAL;
			break;
		case ERROR:
			l4Level = Level.ERROR;
			break;
		case WARN:
			l4Level = Level.WARN;
			break;
		case INFO:
			l4Level = Level.INFO;
			break;
		case DEBUG:
			l4Level = Level.DEBUG;
			break;
		case TRACE:
			l4Level = Level.TRACE;
			break;
		}
		return l4Level;
	}

	// Level→LogLevel
	public static BsLogConstants.LogLevel toLogLevel(Level l4Level) {
		// Compares by identity against the standard constants; a custom level yields null.
		BsLogConstants.LogLevel logLevel = null;
		if (l4Level == Level.OFF) {
			logLevel = BsLogConstants.LogLevel.OFF;
		} else if (l4Level == Level.FATAL) {
			logLevel = BsLogConstants.LogLevel.FATAL;
		} else if (l4Level == Level.ERROR) {
			logLevel = BsLogConstants.LogLevel.ERROR;
		} else if (l4Level == Level.WARN) {
			logLevel = BsLogConstants.LogLevel.WARN;
		} else if (l4Level == Level.INFO) {
			logLevel = BsLogConstants.LogLevel.INFO;
		} else if (l4Level == Level.DEBUG) {
			logLevel = BsLogConstants.LogLevel.DEBUG;
		} else if (l4Level == Level.TRACE) {
			logLevel = BsLogConstants.LogLevel.TRACE;
		} else if (l4Level == Level.ALL) {
			logLevel = BsLogConstants.LogLevel.ALL;
		}
		return logLevel;
	}

	// ALLクラス
	public static void setAllLevels(String parentLoggerName, Level level) {
		Configurator.setAllLevels(parentLoggerName, level);
	}

	public void removeAppender(LoggerConfig loggerConfig, String appenderName) {
		loggerConfig.removeAppender(appenderName);
		// updateLoggers makes loggers pick up the changed config; without it they keep using the
		// removed appender.
		loggerContext.updateLoggers();
	}

	public void removeAllAppender(String loggerName) {
		Logger logger = (Logger) LogManager.getLogger(loggerName);
		// getLoggerConfig falls back to the nearest ancestor's config when the name has none of
		// its own. Removals can then act on a parent's appenders, up to the root's.
		LoggerConfig loggerConfig = configuration.getLoggerConfig(logger.getName());
		for (String appenderName : logger.getAppenders().keySet()) {
			removeAppender(loggerConfig, appenderName);
		}
	}

	public Logger getl4RootLogger() {
		return l4RootLogger;
	}

	public Logger getLogger(String loggerName) {
		return (Logger) LogManager.getLogger(loggerName);
	}

	public void addConsoleAppender(Logger l4jLogger, String appenderName, String layoutStr) {
		PatternLayout patternLayout = PatternLayout.newBuilder().withPattern(layoutStr).build();
		ConsoleAppender consoleAppender = ConsoleAppender.newBuilder().setName(appenderName)
				.setLayout(patternLayout).build();
		// The appender must be started before it receives events.
		consoleAppender.start(); // 起動する
		configuration.addAppender(consoleAppender);
		l4jLogger.addAppender(consoleAppender);
		loggerContext.updateLoggers();
	}

	public void addFileAppender(Logger l4jLogger, String appenderName, String layoutStr, File destFile) {
		PatternLayout.Builder patternLayoutBuilder = PatternLayout.newBuilder();
		// The file layout also sets the charset to BsConstants.charset, unlike the console layout.
		PatternLayout patternLayout = patternLayoutBuilder.withPattern(layoutStr).withCharset(BsConstants.charset)
				.build();
		// RollingFileAppenderの生成
		RollingFileAppender rollingFileAppender = RollingFileAppender.newBuilder().setName(appenderName)
				.withAppend(true).withFileName(destFile.getPath()).setLayout(patternLayout)
				.setConfiguration(configuration).withFilePattern(destFile.getPath() + ".%d{yyyyMMdd}.txt")
				.withCreateOnDemand(false)
				.withPolicy(TimeBasedTriggeringPolicy.createPolicy("1", "true"))
				.withStrategy(DefaultRolloverStrategy.createStrategy(null, null, "nomax", null, null, false, configuration))
				.build();
		// The appender above rolls once a day. The file pattern's finest unit is the day, and
		// interval 1 with modulate true aligns rollover to midnight, so app.log is renamed to
		// app.log.<yyyyMMdd>.txt. nomax puts no limit on the archive count.
		rollingFileAppender.start(); // 起動する
		l4jLogger.addAppender(rollingFileAppender);
		loggerContext.updateLoggers();
	}
}
