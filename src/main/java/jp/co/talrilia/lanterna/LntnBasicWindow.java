/*
 * BasicWindow that registers a listener whose resize and input callbacks do nothing. The listener
 * leaves deliverEvent untouched, so incoming keys are handled exactly as they would be without it.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.gui2.BasicWindow;
import com.googlecode.lanterna.gui2.Window;
import com.googlecode.lanterna.gui2.WindowListenerAdapter;
import com.googlecode.lanterna.input.KeyStroke;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Window
 *
 */
public class LntnBasicWindow extends BasicWindow {

	/**
	 * 自身のDIコンストラクタ
	 */
	public LntnBasicWindow() {
		addWindowListener(new WindowListenerAdapter() {
			@Override
			public void onResized(Window window, TerminalSize oldSize, TerminalSize newSize) {
			}

			@Override
			public void onInput(Window basePane, KeyStroke keyStroke, AtomicBoolean deliverEvent) {
			}
		});
	}

}
