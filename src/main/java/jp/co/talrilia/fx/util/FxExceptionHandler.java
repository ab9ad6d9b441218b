/*
 * Shows exceptions to the user in a dialog. handleException moves the work onto the FX application
 * thread when called from another thread. handleException2 then logs the throwable and picks the
 * title, message and type depending on whether it is a BsWarningException. Finally it chooses the
 * kind of dialog from the type of the source object.
 */
package jp.co.talrilia.fx.util;

import java.awt.Component;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.stage.Window;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsExceptionHandler;
import jp.co.talrilia.base.util.BsWarningException;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.swing.SwgOptionPane;

/**
 * 例外処理ハンドラ。
 *
 */
public class FxExceptionHandler implements BsExceptionHandler {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleException(final Throwable throwable, final Object source) {
		// Calls from other threads are queued with FxPlatform.runLater and return before the
		// dialog appears.
		if (Platform.isFxApplicationThread()) {
			handleException2(throwable, source);
		} else {
			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {
					handleException2(throwable, source);
				}
			});
		}
	}

	/**
	 * 例外処理。
	 *
	 * @param throwable {@link Throwable}
	 * @param source ソース
	 */
	protected void handleException2(final Throwable throwable, final Object source) {
		Object message = null;
		int messageType = 0;
		String title = BsWords.getInstance().exception;
		if (throwable instanceof BsWarningException) {
			BsLogUtil.warning(throwable);
			final BsWarningException warningException = (BsWarningException) throwable;
			message = warningException.getMessage();
			// 警告メッセージ
			messageType = 2;
			title = BsWords.getInstance().warning;
		} else {
			BsLogUtil.error(throwable);
			// For anything that is not a warning, the message is converted from the throwable by
			// BsLogUtil rather than taken from its raw getMessage.
			message = BsLogUtil.convertMessage(throwable);
			// エラーメッセージ
			messageType = 0;
			title = BsWords.getInstance().exception;
		}

		// A null source gets an unowned FX dialog, and a Node gets an FX dialog owned by the
		// Node's window. An AWT Component gets a Swing dialog, and any other source is only
		// logged.
		if (source == null) {
			FxOptionPane.showMessageDialog(message, title, messageType);
			return;
		} else if (source instanceof Node) {
			final Node node = (Node) source;
			final Window ownerWindow = FxUtil.getWindow(node);
			FxOptionPane.showMessageDialog(ownerWindow, message, title, messageType);
			return;
		} else if (source instanceof Component) {
			final Component component = (Component) source;
			SwgOptionPane.showMessageDialog(component, message, title, messageType);
			return;
		}
	}
}
