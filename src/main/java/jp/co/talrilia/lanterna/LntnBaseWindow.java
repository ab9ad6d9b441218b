/*
 * Window set up to be expanded, drawn without decorations or post-rendering, and placed at the
 * top-left corner.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.TerminalPosition;
import com.googlecode.lanterna.gui2.Window;

import java.util.Arrays;
import java.util.HashSet;

/**
 * LntnBaseWindowです。<br>
 *
 */
public class LntnBaseWindow extends LntnBasicWindow {

	/**
	 * 自身のDIコンストラクタ
	 */
	public LntnBaseWindow() {
		setHints(new HashSet<Window.Hint>(Arrays.asList(Window.Hint.EXPANDED, Window.Hint.NO_POST_RENDERING, Window.Hint.NO_DECORATIONS)));
		setPosition(new TerminalPosition(0, 0));
	}
}
