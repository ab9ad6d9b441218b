/*
 * Runs at JVM shutdown once the JUL factory registers it. It walks every logger name known to the
 * JUL LogManager and closes each handler attached to that logger.
 */
package jp.co.talrilia.base.log.jul;

import java.util.Enumeration;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * JUL用のシャットダウンフック
 * {@link Handler#close()}を呼び出します。
 */
class BcSimpleLoggerShutdownHook extends Thread {
	@Override
	public void run() {
		try {
			Enumeration<String> loggerNames = LogManager.getLogManager().getLoggerNames();
			while (loggerNames.hasMoreElements()) {
				String loggerName = loggerNames.nextElement();
				System.out.println("loggerName=" + loggerName);
				Logger logger = Logger.getLogger(loggerName);
				System.out.println("logger=" + logger);
				if (logger == null)continue;
				for (Handler handler : logger.getHandlers()) {
					// Each close is caught on its own, so one failing handler does not stop the
					// rest from closing.
					try{
						handler.close();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
