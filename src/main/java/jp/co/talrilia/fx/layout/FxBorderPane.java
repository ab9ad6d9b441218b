/*
 * A BorderPane base that sends action and mouse events to overridable hooks and catches any
 * exception they throw. The caught exception goes to the handler returned by SwgUtil, with this
 * pane as its source. The constructor attaches the mouse handler to enter, exit and click events.
 * The action handler is only a protected field that subclasses attach to their own controls. Both
 * hooks do nothing here.
 */
package jp.co.talrilia.fx.layout;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

import jp.co.talrilia.base.util.BsExceptionHandler;
import jp.co.talrilia.swing.SwgUtil;

/**
 ****************************************************************************************************
 ****************************************************************************************************
 ****************************************************************************************************
 */
public class FxBorderPane extends BorderPane implements BsExceptionHandler {
	// ====================================================================================================
	/**
	 * イベントハンドラ.
	 */
	protected EventHandler<ActionEvent> actionEventHandler = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent ev) {
			// Catching here keeps a hook's exception out of JavaFX event dispatch.
			try {
				actionPerformed(ev);
			} catch (Exception ex) {
				// FxBorderPane.this is needed because a plain this would mean the anonymous
				// handler, not the pane.
				handleException(ex, FxBorderPane.this);
			}
		}
	};
	
	/**
	 * One handler serves three event types, so an override of mouseEvent must check
	 * ev.getEventType() to tell them apart.
	 */
	protected EventHandler<MouseEvent> mouseEventHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent ev) {
			try {
				mouseEvent(ev);
			} catch (Exception ex) {
				handleException(ex, FxBorderPane.this);
			}
		}
	};
	
	// ====================================================================================================
	// ----------------------------------------------------------------------------------------------------
	/**
	 * コンストラクタ.
	 */
	public FxBorderPane() {
		// Each setOnMouse call replaces the previous handler, so a subclass that sets its own
		// handler for one of these events cuts mouseEvent out for it.
		this.setOnMouseEntered(mouseEventHandler);
		this.setOnMouseExited(mouseEventHandler);
		this.setOnMouseClicked(mouseEventHandler);
	}

	// ====================================================================================================
	/**
	 * イベント発生.
	 * 
	 * @param ev イベント.
	 * @throws Exception 例外.
	 */
	protected void actionPerformed(ActionEvent ev) throws Exception {

	}
	
	/**
	 * Called for mouse entered, exited and clicked events on this pane.
	 */
	protected void mouseEvent(MouseEvent ev) throws Exception {

	}

	// ====================================================================================================
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleException(Throwable throwable, Object src) {
		// Sends the exception on to the handler that SwgUtil returns.
		SwgUtil.getExceptionHandler().handleException(throwable, src);
	}
}
