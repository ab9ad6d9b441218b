/*
 * Adapts an FxEventHandler into JavaFX EventHandler objects for action events and mouse events.
 * Each adapter forwards the event to the matching callback. JavaFX handlers cannot throw checked
 * exceptions, so the adapter catches any Exception and passes it back to the same handler's
 * handleException, with that handler as the source.
 */
package jp.co.talrilia.fx.util;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * イベント ユーティリティ。
 *
 */
public class FxEventUtil {
	/**
	 * コンストラクタ。
	 */
	private FxEventUtil() {
	}

	/**
	 * ActionEventHandler を生成する。
	 *
	 * @param eventHandler {@link FxEventHandler}
	 * @return {@link ActionEvent}
	 */
	public static EventHandler<ActionEvent> createActionEventHandler(final FxEventHandler eventHandler) {
		final EventHandler<ActionEvent> actionEventHandler = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent ev) {
				try {
					eventHandler.actionPerformed(ev);
				} catch (Exception ex) {
					// Only Exception is caught. Errors still propagate into JavaFX dispatch.
					eventHandler.handleException(ex, eventHandler);
				}
			}
		};
		return actionEventHandler;
	}

	/**
	 * MouseEventHandler を生成する。
	 *
	 * @param eventHandler {@link FxEventHandler}
	 * @return {@link MouseEvent}
	 */
	public static EventHandler<MouseEvent> createMouseEventHandler(final FxEventHandler eventHandler) {
		final EventHandler<MouseEvent> mouseEventHandler = new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent ev) {
				try {
					eventHandler.mouseEvent(ev);
				} catch (Exception ex) {
					eventHandler.handleException(ex, eventHandler);
				}
			}
		};
		return mouseEventHandler;
	}
}
