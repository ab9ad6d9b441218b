/*
 * Label with the default font that resizes itself whenever its text or style changes and offers a
 * copy-to-clipboard context menu. The menu holds one copy item with an icon and is attached on a
 * secondary-button click; choosing the item copies the label's text to the system clipboard.
 * Mouse, menu, text and style events each go through an overridable method, and any exception goes
 * to the shared SwgUtil exception handler with this label as the source.
 */
package jp.co.talrilia.fx.control;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

public class FxLabel extends Label {

	protected ContextMenu contextMenu = new ContextMenu();
	protected MenuItem copyMenuItem = new MenuItem(BsWords.getInstance().copy);

	protected EventHandler<MouseEvent> mouseEventHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(final MouseEvent ev) {
			try {
				mouseEvent(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	/**
	 * A raw EventHandler, so it can serve as the MenuItem action handler and pass any Event on to
	 * contextMenuHandle.
	 */
	protected EventHandler contextMeneEventHandler = new EventHandler() {
		@Override
		public void handle(Event ev) {
			try {
				contextMenuHandle(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	public FxLabel() {
		init();
	}

	public FxLabel(String text) {
		super(text);
		init();
	}

	public FxLabel(String text, Node graphic) {
		super(text, graphic);
		init();
	}

	protected void init() {
		setOnMouseClicked(mouseEventHandler);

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

		textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				try {
					textChanged(oldValue, newValue);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});

		contextMenu.getItems().add(copyMenuItem);
		copyMenuItem.setOnAction(contextMeneEventHandler);

		// A missing icon is reported but does not stop construction; the item then has no graphic.
		try {
			ImageView imageView = FxImageHelper.createImageView_icon("copy_64x64.png");
			copyMenuItem.setGraphic(imageView);
		} catch (Exception ex) {
			handleException(ex);
		}

		setFont(FxFontUtil.getDefaultFont());
	}

	protected void mouseEvent(final MouseEvent ev) throws Exception {
		if (ev.getButton().equals(MouseButton.SECONDARY)) {
			// Called on every secondary click; the same menu instance is set again each time.
			setContextMenu(contextMenu);
		}
	}

	public void contextMenuHandle(final Event ev) throws Exception {
		// Only the copy item is handled; events from other sources do nothing.
		if (ev.getSource() == copyMenuItem) {
			Clipboard clipboard = Clipboard.getSystemClipboard();
			ClipboardContent content = new ClipboardContent();
			content.putString(getText());
			clipboard.setContent(content);
		}
	}

	protected void textChanged(String oldValue, String newValue) throws Exception {
		// Text and style changes share this resize, so the preferred size keeps up with either.
		FxUtil.setPrefSize_Labeled(this);
	}

	protected void styleChanged(String oldValue, String newValue) throws Exception {
		FxUtil.setPrefSize_Labeled(this);
	}

	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

}
