/*
 * Starts a telnet-served text UI. setup creates a telnet terminal on port, wraps it in a screen
 * and a multi-window GUI with a dark theme, and adds a base window plus the data-source list
 * window from XdtsMenu1. It then blocks in the GUI event loop until the base window closes, so the
 * caller does not get control back while the session lasts.
 */
package jp.co.talrilia.module.xdts.tui;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.TextColor;
import com.googlecode.lanterna.graphics.SimpleTheme;
import com.googlecode.lanterna.gui2.BasicWindow;
import com.googlecode.lanterna.gui2.Borders;
import com.googlecode.lanterna.gui2.Component;
import com.googlecode.lanterna.gui2.DefaultWindowManager;
import com.googlecode.lanterna.gui2.Direction;
import com.googlecode.lanterna.gui2.EmptySpace;
import com.googlecode.lanterna.gui2.LinearLayout;
import com.googlecode.lanterna.gui2.MultiWindowTextGUI;
import com.googlecode.lanterna.gui2.Panel;
import com.googlecode.lanterna.screen.Screen;
import com.googlecode.lanterna.screen.TerminalScreen;
import com.googlecode.lanterna.terminal.Terminal;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.lanterna.LntnBaseWindow;
import jp.co.talrilia.lanterna.LntnLogTextBox;
import jp.co.talrilia.lanterna.LntnTempWindow;
import jp.co.talrilia.lanterna.LntnTerminalUtil;

public class XdtsTui extends BsLoggableObject {
	MultiWindowTextGUI gui;

	LntnLogTextBox logTextBox;

	private Terminal terminal;

	/** Telnet port (XdtsServerModule sets it from the boot config's xdtsTuiPort). */
	public int port = 23;

	public void setup() throws Exception {
		BsLogUtil.debug("######## TUI:setup");

		// create telnet terminal
		this.terminal = LntnTerminalUtil.createTelnetTerminal(port);

		// create general ui
		Screen screen = new TerminalScreen(terminal);
		// The screen must be started before the GUI draws to it.
		screen.startScreen();

		gui = new MultiWindowTextGUI(screen, new DefaultWindowManager(), new EmptySpace(TextColor.ANSI.BLACK));

		// The arguments, in order, give bold active components, white on black for the base, white
		// on bright black for editable parts, cyan on bright black for selected parts, and red for
		// the GUI background.
		SimpleTheme myTheme = SimpleTheme.makeTheme(true, //
				TextColor.ANSI.WHITE, TextColor.ANSI.BLACK, //
				TextColor.ANSI.WHITE, TextColor.ANSI.BLACK_BRIGHT, //
				TextColor.ANSI.CYAN, TextColor.ANSI.BLACK_BRIGHT, //
				TextColor.ANSI.RED);
		gui.setTheme(myTheme);

		// Logging panel
		logTextBox = new LntnLogTextBox(new TerminalSize(screen.getTerminalSize().getColumns(), 4));

		logTextBox.setText(" ");
		Component logBox = logTextBox.withBorder(Borders.singleLine(" Logging "));

		Panel bottomPanel = new Panel(new LinearLayout(Direction.VERTICAL));
		bottomPanel.addComponent(logBox);

		LntnBaseWindow baseWindow = new LntnBaseWindow();
		gui.addWindow(baseWindow);

		XdtsMenu1 menu1 = new XdtsMenu1(this);

		BasicWindow basicWindow = menu1.createWindow();
		// Adding the menu window after the base window stacks it above the base window, and both
		// windows must be added before the blocking wait below.
		gui.addWindow(basicWindow);

		// start event loop
		gui.waitForWindowToClose(baseWindow);
	}

	/**
	 * On exit this closes the shared terminal; if closing fails, the error is only logged, so exit
	 * itself does not throw.
	 */
	class Mainwindow extends LntnTempWindow {

		@Override
		protected void exit() {
			try {
				terminal.close();
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		}

	}
}
