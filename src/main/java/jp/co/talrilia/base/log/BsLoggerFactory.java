package jp.co.talrilia.base.log;

import java.io.File;

/**
 * The class whose name BsLogUtil loads must implement this and have a no-argument constructor,
 * since it is created with newInstance().
 */
public interface BsLoggerFactory {
	/**
	 * @param loggerName
	 * @param isAdditive
	 * @param consoleEnabled
	 * @return
	 * @throws Exception
	 */
	BsLogger createLogger(String loggerName, boolean isAdditive, boolean consoleEnabled) throws Exception;

	/**
	 * @param logger
	 * @param destFile
	 * @throws Exception
	 */
	void addFileHandler(BsLogger logger, File destFile) throws Exception;
}
