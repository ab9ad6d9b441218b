/*
 * Read-only green-on-black text box that acts as a BsLogger. info and debug replace the whole text
 * with the message and refresh the screen, while fatal, error, warning and trace drop their
 * message. The stored log level is not consulted. setLog instead merges the message's lines with
 * the existing ones and cuts the list with setTailSize at the box's preferred row count.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.SGR;
import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.TextColor;
import com.googlecode.lanterna.graphics.SimpleTheme;
import com.googlecode.lanterna.graphics.Theme;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsCollectionUtil;

/**
 * Logできる機能付きTextBox<br>
 *
 */
public class LntnLogTextBox extends LntnTextBox implements BsLogger {
	private BsLogConstants.LogLevel logLevel;

	/**
	 * 自身のDIコンストラクタ
	 */
	public LntnLogTextBox(TerminalSize preferredSize) {
		super(preferredSize);
		init();
	}

	/**
	 * 自身のDIコンストラクタ
	 */
	public LntnLogTextBox() {
		init();
	}

	/**
	 * Runs from both constructors; the theme uses bright green text on a black background with no
	 * extra styles.
	 */
	protected void init() {
		// 入力不可
		setReadOnly(true);

		Theme theme = new SimpleTheme(TextColor.ANSI.GREEN_BRIGHT, TextColor.ANSI.BLACK, new SGR[0]);
		setTheme(theme);
	}

	/**
	 *
	 * @see jp.co.talrilia.base.log.BsNameable#getName()
	 */
	@Override
	public String getName() {
		return "LntnLogTextBox";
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

	public void setLog(Object log) {
		try {
			List<String> lineList1 = BsStringUtil.lineSeparete(getText());
			String str = BsStringUtil.toStringNotNull(log);
			List<String> lineList2 = BsStringUtil.lineSeparete(str);

			// New lines go after the current ones, so the newest message ends up last.
			lineList1.addAll(lineList2);

			// 一行目削除
			BsCollectionUtil.setTailSize(lineList1, getPreferredSize().getRows());

			StringBuilder sb = new StringBuilder();

			// The loop starts at index 1, so the first line left after trimming is not written
			// back.
			for (int i = 1; i < lineList1.size(); i++) {
				if (i > 0) {
					sb.append("\n");
				}

				sb.append(lineList1.get(i));
			}

			setText(sb.toString());
			LntnUtil.updateScreen(getTextGUI());
		} catch (Exception ex) {
			// On any failure, the whole log is replaced by the converted exception message.
			setText(BsLogUtil.convertMessage(ex));
		}
	}
}
