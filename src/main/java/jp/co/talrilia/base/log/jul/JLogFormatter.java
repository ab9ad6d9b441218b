/*
 * Formats each JUL record as one line: the timestamp to milliseconds, a level name padded to a
 * fixed width, then the raw message.
 */
package jp.co.talrilia.base.log.jul;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * JDKロガー用Formatterクラス。
 */
class JLogFormatter extends SimpleFormatter {
	private Map<Integer, String> levelNameMap = new HashMap<>();
	private String format; // フォーマット
	private int levelNameLength;

	public JLogFormatter() {
		levelNameMap.put(Level.OFF.intValue(), Level.OFF.getName());
		levelNameMap.put(Level.SEVERE.intValue(), Level.SEVERE.getName());
		levelNameMap.put(Level.WARNING.intValue(), "WARN");
		levelNameMap.put(Level.INFO.intValue(), Level.INFO.getName());
		levelNameMap.put(Level.CONFIG.intValue(), "DEBUG");
		levelNameMap.put(Level.FINE.intValue(), Level.FINE.getName());
		levelNameMap.put(Level.FINER.intValue(), Level.FINER.getName());
		levelNameMap.put(Level.FINEST.intValue(), Level.FINEST.getName());
		levelNameMap.put(Level.ALL.intValue(), Level.ALL.getName());
		// The width is the longest name in the map; SEVERE and FINEST give 6, so a WARNING record
		// prints as WARN followed by two spaces.
		for (Map.Entry<Integer, String> mapEntry : levelNameMap.entrySet()) {
			levelNameLength = Math.max(levelNameLength, mapEntry.getValue().length());
		}
		format = "%1$tF %1$tT.%1$tL %2$-" + levelNameLength + "s - %3$s%n";
	}

	@Override
	public synchronized String format(LogRecord record) {
		// getMessage is used unformatted, so {0}-style parameters are not substituted; a level
		// missing from the map prints as null.
		String levelName = levelNameMap.get(record.getLevel().intValue());
		return String.format(format, new Date(record.getMillis()), levelName, record.getMessage());
	}
}
