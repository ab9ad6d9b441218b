/*
 * Keeps a registry of named loggers built by a pluggable factory, plus a default logger behind the
 * static level methods. The static initializer loads the factory class by name through reflection,
 * creates the root logger under the empty name and makes it the default. createLogger then returns
 * a cached logger by name or builds one that copies the default's level. output routes a message
 * to the logger method for a level, and the other helpers turn messages, stack traces, labels and
 * level names into text or levels.
 */
package jp.co.talrilia.base.log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogConstants.LogLevel;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;

public final class BsLogUtil {
	public enum FileExtention {
		log,
	}

	/** ルートロガー名 */
	public static final String ROOT_LOGGER_NAME = "";
	/** ロガーの格納Map */
	public static Map<String, BsLogger> loggerMap = new ConcurrentHashMap<>();
	/** デフォルトロガー */
	private static BsLogger loggerDefault;

	/** デフォルトログレベル */
	public static final LogLevel logLevelDefault = LogLevel.INFO;

	/** ロガーファクトリー */
	public static BsLoggerFactory loggerFactory;

	static {
		// Any failure here is printed and swallowed, so class loading still succeeds even when
		// loggerFactory or the default logger stays unset.
		try {
			String className = "jp.co.talrilia.base.log.jul.BsLoggerFactoryJul";
			System.out.println("loggerFactoryClass=" + className);
			Class<?> loggerFactoryClass = BsLangUtil.classForName(className);
			loggerFactory = (BsLoggerFactory) loggerFactoryClass.newInstance();
			// ※ルートロガー設定
			BsLogger logger = BsLogUtil.createLogger(BsLogUtil.ROOT_LOGGER_NAME, false, true);
			// createLogger fell back to logLevelDefault because no default existed yet; the level
			// is set explicitly before this logger becomes the default that later loggers copy.
			logger.setLogLevel(logLevelDefault);
			BsLogUtil.setDefaultLogger(logger);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * コンストラクタ
	 */
	private BsLogUtil() {
	}

	/**
	 * ファイルハンドラを追加
	 *
	 * @param logger
	 *                         ロガー
	 * @param destFile
	 *                         出力ファイル
	 * @throws Exception
	 */
	public static void addFileHandler(BsLogger logger, File destFile) throws Exception {
		loggerFactory.addFileHandler(logger, destFile);
	}

	/**
	 * ロガーを取得
	 *
	 * @param loggerName
	 *                        ロガー名
	 * @return ロガー
	 */
	public static BsLogger getLogger(String loggerName) {
		// Returns null for a name never created; a null name makes ConcurrentHashMap throw
		// NullPointerException.
		BsLogger logger = loggerMap.get(loggerName);
		return logger;
	}

	/**
	 * ロガーを作成
	 *
	 * @param loggerName
	 * @param isAdditive
	 * @param consoleEnabled
	 * @return ロガーを返す
	 * @throws Exception
	 */
	public static synchronized BsLogger createLogger(String loggerName, boolean isAdditive, boolean consoleEnabled) throws Exception {
		// An existing logger is returned unchanged, ignoring isAdditive and consoleEnabled;
		// synchronized stops two callers from building the same name twice.
		BsLogger logger = loggerMap.get(loggerName);
		if (logger == null) {
			logger = loggerFactory.createLogger(loggerName, isAdditive, consoleEnabled);
			loggerMap.put(loggerName, logger);
			// A new logger starts at the current default logger's level, so raising the root level
			// before creating loggers changes what they start with.
			if (getDefaultLogger() != null) {
				logger.setLogLevel(getDefaultLogger().getLogLevel());
			} else {
				logger.setLogLevel(logLevelDefault);
			}
		}
		return logger;
	}

	/**
	 * ロガーを作成
	 *
	 * @param loggerName
	 * @param isAdditive
	 * @param consoleEnabled
	 * @param logFile
	 * @return ロガーを返す
	 * @throws Exception
	 */
	public static synchronized BsLogger createLogger(String loggerName, boolean isAdditive, boolean consoleEnabled, File logFile) throws Exception {
		// The file handler is attached only when the logger is new; for an existing name logFile
		// is ignored. The nested createLogger call re-enters the same class lock.
		BsLogger logger = getLogger(loggerName);
		if (logger == null) {
			logger = createLogger(loggerName, isAdditive, consoleEnabled);
			addFileHandler(logger, logFile);
		}
		return logger;
	}

	/**
	 * デフォルトロガー取得
	 *
	 * @return デフォルトロガー
	 */
	public static BsLogger getDefaultLogger() {
		return BsLogUtil.loggerDefault;
	}

	/**
	 * デフォルトロガー設定
	 *
	 * @param logger
	 *                  デフォルトロガー
	 */
	public static void setDefaultLogger(BsLogger logger) {
		BsLogUtil.loggerDefault = logger;
	}

	/**
	 * FATAL
	 *
	 * @param log
	 */
	public static void fatal(Object log) {
		// These level methods dereference loggerDefault without a check, so they need the default
		// logger to be set.
		loggerDefault.fatal(log);
	}

	/**
	 * ERROR
	 *
	 * @param log
	 */
	public static void error(Object log) {
		loggerDefault.error(log);
	}

	/**
	 * WARNING
	 *
	 * @param log
	 */
	public static void warning(Object log) {
		loggerDefault.warning(log);
	}

	/**
	 * INFO
	 *
	 * @param log
	 */
	public static void info(Object log) {
		loggerDefault.info(log);
	}

	/**
	 * DEBUG
	 *
	 * @param log
	 */
	public static void debug(Object log) {
		loggerDefault.debug(log);
	}

	/**
	 * TRACE
	 *
	 * @param log
	 */
	public static void trace(Object log) {
		loggerDefault.trace(log);
	}

	/**
	 * スタックトレースを文字列に変換
	 *
	 * @param throwable
	 *                     例外
	 * @return スタックトレースの文字列
	 */
	public static String toStackTrace(Throwable throwable) {
		StringWriter sw = null;
		PrintWriter pw = null;
		String stackTrace = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			// The trace is printed into the in-memory writer and flushed before the buffer is
			// read; if this fails the method returns null.
			throwable.printStackTrace(pw);
			pw.flush();
			stackTrace = sw.getBuffer().toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			BsStreamUtil.close(sw);
			BsStreamUtil.close(pw);
		}
		return stackTrace;
	}

	/**
	 * メッセージ変換
	 *
	 * @param message
	 *                   メッセージ
	 * @return 変換後のメッセージ
	 */
	public static String convertMessage(Object message) {
		String newMessage = null;
		if (message == null) {
			return null;
		}
		// Throwables become their full stack trace instead of toString; a null message stays null.
		if (Throwable.class.isAssignableFrom(message.getClass())) {
			Throwable throwable = (Throwable) message;
			newMessage = toStackTrace(throwable);
		} else {
			newMessage = message.toString();
		}
		return newMessage;
	}

	/**
	 * 区切りライン作成<br>
	 *
	 * @param charStr
	 *                         区切り記号
	 * @param pre
	 *                         文字列前部の区切り長
	 * @param totalLength
	 *                         区切りライン全体長
	 * @return 区切りライン
	 */
	public static String createLabel(String title, String charStr, int pre, int totalLength) {
		StringBuilder sb = new StringBuilder();
		sb.append(BsStringUtil.fill(charStr, pre));
		sb.append(" ");
		sb.append(title);
		sb.append(" ");
		// The fill count is totalLength minus what is already built: a built length of 6 with
		// totalLength 10 asks fill for 4. A title that already reaches totalLength gets no
		// trailing fill and is never cut.
		if (sb.length() < totalLength) {
			sb.append(BsStringUtil.fill(charStr, totalLength - sb.length()));
		}
		return sb.toString();
	}

	/**
	 * LOG_LEVEL取得
	 *
	 * @param value
	 *                             ログレベル
	 * @param logLevelDefault
	 *                             デフォルトログレベル
	 * @return ログレベル
	 */
	public static LogLevel parseLogLevel(String value, LogLevel logLevelDefault) throws Exception {
		LogLevel logLevel = null;
		// An empty value falls back to the parameter, which hides the static field of the same
		// name; a name getEnumByName cannot match raises an Exception quoting the value.
		if (BsStringUtil.isEmpty(value)) {
			logLevel = logLevelDefault;
		} else {
			logLevel = BsLangUtil.getEnumByName(LogLevel.class, value, true);
			if (logLevel == null) {
				String msg = String.format("Log level cannot be parsed. value='%s'", value);
				throw new Exception(msg);
			}
		}
		return logLevel;
	}

	/**
	 * デフォルトログを追加
	 *
	 * @param logger
	 */
	public static void addFileHandlerDefault(BsLogger logger) {
		// The target is the log folder under the user directory; failures are printed, not thrown.
		File destDir = new File(BsRuntimeUtil.getUserDir(), "log");
		File destFile = new File(destDir, "default." + BsLogUtil.FileExtention.log.name());
		try {
			addFileHandler(logger, destFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * ログレベルに応じて出力
	 *
	 * @param logger
	 * @param logLevel
	 * @param log
	 */
	public static void output(BsLogger logger, LogLevel logLevel, Object log) {
		// A null logLevel makes the switch throw NullPointerException; a level without a case here
		// logs nothing.
		switch (logLevel) {
		case FATAL:
			logger.fatal(log);
			break;
		case ERROR:
			logger.error(log);
			break;
		case WARN:
			logger.warning(log);
			break;
		case INFO:
			logger.info(log);
			break;
		case DEBUG:
			logger.debug(log);
			break;
		case TRACE:
			logger.trace(log);
			break;
		default:
			break;
		}
	}

}
