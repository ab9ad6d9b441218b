/*
 * Builds BsLogger wrappers over java.util.logging loggers, reusing any wrapper already in
 * BsLogUtil.loggerMap under the same name. createLogger strips the logger's handlers and can
 * attach a console handler. addFileHandler then appends a file handler, so add files after
 * createLogger, because a later createLogger call removes them. The first createLogger on a
 * factory registers the shutdown hook that closes all handlers.
 */
package jp.co.talrilia.base.log.jul;

import java.io.File;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.log.BsLoggerFactory;

public class BsLoggerFactoryJul implements BsLoggerFactory {
	private BcSimpleLoggerShutdownHook shutdownHook;
	/**
	 * One formatter instance serves every handler this factory creates; its format method is
	 * synchronized, so concurrent handlers take turns on it.
	 */
	Formatter formatter = new JLogFormatter();

	@Override
	public BsLogger createLogger(String loggerName, boolean isAdditive, boolean consoleEnabled) throws Exception {
		System.out.println("createLogger:loggerName=" + loggerName);
		// Entries in loggerMap must be BsLoggerJul instances, or this cast throws
		// ClassCastException.
		BsLoggerJul loggerJul = (BsLoggerJul) BsLogUtil.loggerMap.get(loggerName);
		Logger julLogger = null;
		if (loggerJul == null) {
			julLogger = Logger.getLogger(loggerName);
			// loggerとその祖先のloggerのhandlerを全て出力するようにするか
			julLogger.setUseParentHandlers(isAdditive);

			loggerJul = new BsLoggerJul(julLogger);
		}else{
			julLogger = loggerJul.getjulLogger();
		}

		// 色々出力されてしまうためloggerのhandlerを削除
		removeHandler(julLogger);

		if (consoleEnabled) {
			ConsoleHandler consoleHandler = new ConsoleHandler();
			consoleHandler.setFormatter(formatter);
			julLogger.addHandler(consoleHandler);
		}

		if (shutdownHook == null) {
			shutdownHook = new BcSimpleLoggerShutdownHook();
			Runtime.getRuntime().addShutdownHook(shutdownHook);
		}
		return loggerJul;
	}

	@Override
	public void addFileHandler(BsLogger logger, File destFile) throws Exception {
		BsLoggerJul loggerJul = (BsLoggerJul) logger;
		Logger julLogger = loggerJul.getjulLogger();
		System.out.println("destFile=" + destFile.getPath());
		BsFileUtil.makeParent(destFile);
		if (!destFile.exists()) {
			destFile.createNewFile();
		}
		// The second argument opens the file in append mode, so existing content survives a
		// restart; FileHandler reads % sequences in the path as pattern tokens.
		FileHandler fileHandler = new FileHandler(destFile.getPath(), true);
		fileHandler.setEncoding(BsConstants.charset.name());
		fileHandler.setFormatter(formatter);
		julLogger.addHandler(fileHandler);
	}

	// LogLevel→Level
	public static Level toJulLevel(BsLogConstants.LogLevel logLevel) {
		// FATAL and ERROR both map to SEVERE, DEBUG to CONFIG and TRACE to FINEST; a null logLevel
		// makes the switch throw NullPointerException.
		Level julLevel = null;
		switch (logLevel) {
		case ALL:
			julLevel = Level.ALL;
			break;
		case OFF:
			julLevel = Level.OFF;
			break;
		case FATAL:
			julLevel = Level.SEVERE;
			break;
		case ERROR:
			julLevel = Level.SEVERE;
			break;
		case WARN:
			julLevel = Level.WARNING;
			break;
		case INFO:
			julLevel = Level.INFO;
			break;
		case DEBUG:
			julLevel = Level.CONFIG;
			break;
		case TRACE:
			julLevel = Level.FINEST;
			break;
		}
		return julLevel;
	}

	// Level→LogLevel
	public static BsLogConstants.LogLevel toLogLevel(Level julLevel) {
		// Checks run in order, so SEVERE comes back as FATAL. A level with no branch, such as
		// FINE, yields null, as does a null level from a logger that inherits its level.
		BsLogConstants.LogLevel logLevel = null;
		if(julLevel == Level.OFF){
			logLevel = BsLogConstants.LogLevel.OFF;
		}else if(julLevel == Level.SEVERE){
			logLevel = BsLogConstants.LogLevel.FATAL;
		}else if(julLevel == Level.SEVERE){
			logLevel = BsLogConstants.LogLevel.ERROR;
		}else if(julLevel == Level.WARNING){
			logLevel = BsLogConstants.LogLevel.WARN;
		}else if(julLevel == Level.INFO){
			logLevel = BsLogConstants.LogLevel.INFO;
		}else if(julLevel == Level.CONFIG){
			logLevel = BsLogConstants.LogLevel.DEBUG;
		}else if(julLevel == Level.FINEST){
			logLevel = BsLogConstants.LogLevel.TRACE;
		}else if(julLevel == Level.ALL){
			logLevel = BsLogConstants.LogLevel.ALL;
		}
		return logLevel;
	}

	public void removeHandler(Logger julLogger) throws Exception {
		// getHandlers returns an array, so removing handlers from the logger inside the loop does
		// not disturb the iteration.
		Handler[] handlers = julLogger.getHandlers();
		// loggerのhandlerを削除
		for (Handler handler : handlers) {
			julLogger.removeHandler(handler);
		}
	}

}
