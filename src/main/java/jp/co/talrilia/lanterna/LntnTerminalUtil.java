/*
 * Static factories for lanterna terminals: a telnet terminal that waits for one client, the
 * default console terminal, an AWT terminal and a Swing terminal frame. The AWT and Swing variants
 * share customFont, a 12-point monospaced plain font. Each call builds a new terminal and keeps no
 * other state.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.terminal.DefaultTerminalFactory;
import com.googlecode.lanterna.terminal.Terminal;
import com.googlecode.lanterna.terminal.ansi.TelnetTerminal;
import com.googlecode.lanterna.terminal.ansi.TelnetTerminalServer;
import com.googlecode.lanterna.terminal.swing.AWTTerminal;
import com.googlecode.lanterna.terminal.swing.AWTTerminalFontConfiguration;
import com.googlecode.lanterna.terminal.swing.SwingTerminalFontConfiguration;
import com.googlecode.lanterna.terminal.swing.SwingTerminalFrame;

import java.awt.Font;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.log.BsLogUtil;

/**
 * lanterna Terminal管理クラス
 */
public final class LntnTerminalUtil {

	/** default contructor */
	private LntnTerminalUtil() {
		// non
	}

	/** font */
	static Font customFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);

	/**
	 * Create telnet terminal, waiting for a connection on port 23.
	 * 
	 * @return
	 * @throws Exception
	 */
	public static TelnetTerminal createTelnetTerminal() throws Exception {
		// Uses the standard telnet port 23.
		return createTelnetTerminal(23);
	}

	/**
	 * Blocks until one client connects on the given port, using the shared charset for the telnet
	 * stream.
	 */
	public static TelnetTerminal createTelnetTerminal(int port) throws Exception {

		// create TelnetTerminalServer
		TelnetTerminalServer telnetTerminalServer = new TelnetTerminalServer(port, BsConstants.charset);

		// accept
		TelnetTerminal telnetTerminal;
		// The finally block closes the server whether accept succeeds or throws. Each call
		// therefore serves only one client, and the port is not left listening.
		try {
			telnetTerminal = telnetTerminalServer.acceptConnection();
		} finally {
			telnetTerminalServer.close();
		}

		BsLogUtil.debug("telnetTerminal=" + telnetTerminal);

		return telnetTerminal;

	}

	/**
	 * Create normal console terminal.
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Terminal createTerminal() throws Exception {

		DefaultTerminalFactory defaultTerminalFactory = new DefaultTerminalFactory();

		// create terminal
		Terminal terminal = defaultTerminalFactory.createTerminal();

		return terminal;
	}

	/**
	 * Create AWTTerminal.
	 * 
	 * @return
	 * @throws Exception
	 */
	public static AWTTerminal createAwtTerminal() throws Exception {
		// AWTTerminal
		AWTTerminalFontConfiguration fontConfig = AWTTerminalFontConfiguration.newInstance(customFont);
		// Only the font is configured here; the other two constructor arguments are null.
		AWTTerminal awtTerminal = new AWTTerminal(null, fontConfig, null);
		return awtTerminal;
	}

	/**
	 * Create SwingTerminal.
	 * 
	 * @return
	 * @throws Exception
	 */
	public static SwingTerminalFrame createSwingTerminal() throws Exception {
		SwingTerminalFontConfiguration fontConfig = SwingTerminalFontConfiguration.newInstance(customFont);
		// Opens at 160 columns by 60 rows with the shared font; the remaining configurations are
		// passed as null.
		SwingTerminalFrame swingTerminalFrame = new SwingTerminalFrame("Swing Terminal", new TerminalSize(160, 60),
				null, fontConfig, null, null);
		// Centers the frame on the screen before it is shown.
		swingTerminalFrame.setLocationRelativeTo(null);
		swingTerminalFrame.setVisible(true);
		// Replaces the title given to the constructor.
		swingTerminalFrame.setTitle("Terminal Emulator");
		return swingTerminalFrame;
	}
}
