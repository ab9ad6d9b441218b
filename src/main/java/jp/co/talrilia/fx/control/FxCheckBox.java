/*
 * Check box with the default font whose action events go to the overridable actionPerformed, with
 * any exception sent to the shared SwgUtil handler.
 */
package jp.co.talrilia.fx.control;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;

import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.swing.SwgUtil;

public class FxCheckBox extends CheckBox {

	/**
	 * Field initializers run before the constructor body, so this handler already exists when init
	 * installs it.
	 */
	protected EventHandler<ActionEvent> actionEventHandler = new EventHandler<ActionEvent>() {
		@Override
		public void handle(final ActionEvent ev) {
			try {
				actionPerformed(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	public FxCheckBox() {
		init();
	}

	public FxCheckBox(String text) {
		super(text);
		init();
	}

	protected void init() {
		setOnAction(actionEventHandler);
		setFont(FxFontUtil.getDefaultFont());
	}

	public void actionPerformed(ActionEvent ev) throws Exception {
	}

	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

}
