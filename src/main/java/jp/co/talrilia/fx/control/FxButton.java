/*
 * Button that turns focus gains and losses into focusIn and focusOut calls and style changes into
 * styleChanged, for subclasses to override. Each constructor runs init after the superclass has
 * set any text and graphic, so the listeners are attached once per instance. Exceptions thrown by
 * these hooks go to the shared SwgUtil exception handler with this button as the source.
 */
package jp.co.talrilia.fx.control;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Button;

import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

public class FxButton extends Button {

	protected boolean styleChangeFlag;

	public FxButton() {
		init();
	}

	public FxButton(String text) {
		super(text);
		init();
	}

	public FxButton(String text, Node graphic) {
		super(text, graphic);
		init();
	}

	protected void init() {
		focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				try {
					if (newValue) {
						focusIn();
					} else {
						focusOut();
					}
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
		styleProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try {
					styleChanged(oldValue, newValue);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
	}

	public void focusIn() throws Exception {
	}

	public void focusOut() throws Exception {
	}

	public void styleChanged(String oldValue, String newValue) throws Exception {
		// While the button is disabled, every other style change is skipped: the first call
		// resizes and sets the flag, and the next call only clears it.
		if (styleChangeFlag) {
			styleChangeFlag = false;
			return;
		}
		if (isDisabled()) {
			styleChangeFlag = true;
		}
		FxUtil.setPrefSize_ButtonBase(this);
	}

	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

}
