/*
 * Callback for FX action and mouse events. The default methods do nothing, so implementers
 * override only what they need, and errors go to the inherited handleException.
 */
package jp.co.talrilia.fx.util;

import javafx.event.ActionEvent;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.util.BsExceptionHandler;

/**
 * 汎用イベントハンドラ。
 *
 */
public interface FxEventHandler extends BsExceptionHandler {
	public default void actionPerformed(ActionEvent ev) throws Exception {
	}

	public default void mouseEvent(MouseEvent ev) throws Exception {
	}
}
