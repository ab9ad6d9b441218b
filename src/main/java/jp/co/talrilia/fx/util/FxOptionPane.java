/*
 * Shows blocking JavaFX message and confirm dialogs called like Swing option panes. Each call
 * creates an FxOptionPaneWork, sets its option type, message type, text, icon and title, attaches
 * it to the parent window when one is found, builds it, then waits in showAndWait. The int
 * returned is the button choice stored in the work object. Shorter overloads fill in the icon from
 * the message type through SwgOptionPane and a null parent.
 */
package jp.co.talrilia.fx.util;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Window;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsExceptionUtil;
import jp.co.talrilia.swing.SwgOptionPane;

/**
 * JavaFX の OptionPane の代替
 */
@SuppressWarnings("javadoc")
public class FxOptionPane {
	/**
	 * Option types pick the set of buttons built by FxOptionPaneWork; the values match those of
	 * javax.swing.JOptionPane.
	 */
	public static final int DEFAULT_OPTION = -1;
	public static final int YES_NO_OPTION = 0;
	public static final int YES_NO_CANCEL_OPTION = 1;
	public static final int OK_CANCEL_OPTION = 2;

	/**
	 * Results; any first button yields YES_OPTION (0), including the OK button, and CLOSED_OPTION
	 * is kept when the window is closed without a button.
	 */
	public static final int YES_OPTION = 0;
	public static final int NO_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	public static final int CLOSED_OPTION = -1;

	/**
	 * Message types, used to look up the dialog icon through SwgOptionPane.getImage.
	 */
	public static final int ERROR_MESSAGE = 0;
	public static final int INFORMATION_MESSAGE = 1;
	public static final int WARNING_MESSAGE = 2;
	public static final int QUESTION_MESSAGE = 3;
	public static final int PLAIN_MESSAGE = -1;

	/**
	 * モーダルダイアログを表示する.
	 * @param parentComponent 親コンポーネント
	 * @param message The message to display
	 * @param title ダイアログタイトル
	 * @param optionType 選択オプションタイプ
	 * @param messageType メッセージタイプ
	 * @param image アイコン画像
	 * @param options オプション（未使用）
	 * @param initialValue 初期値（未使用）
	 * @return ユーザーが選択したオプション
	 */
	public static int showOptionDialog(Object parentComponent, Object message, String title, int optionType,
			int messageType, Image image, Object[] options, Object initialValue) {
		// The work fields have to be set before build(), which reads optionType and image.
		try {
			FxOptionPaneWork work = new FxOptionPaneWork();
			work.optionType = optionType;
			work.messageType = messageType;
			work.textArea.setText(message.toString());
			work.image = image;
			work.stage.setTitle(title);
			// Modality and owner are set only when a parent window is found, and both must be set
			// before the stage is shown.
			Window stage = FxUtil.getWindow(parentComponent);
			if (stage != null) {
				work.stage.initModality(Modality.WINDOW_MODAL);
				work.stage.initOwner(stage);
			}
			work.build();
			// Blocks until the stage closes; selectetOption then holds the button choice or
			// CLOSED_OPTION.
			work.stage.showAndWait();
			return work.selectetOption;
		} catch (Exception ex) {
			BsExceptionUtil.getExceptionHandler().handleException(ex, FxOptionPane.class);
			// -1 equals CLOSED_OPTION, so a failure looks the same to the caller as a closed
			// window.
			return -1;
		}
	}

	/**
	 * DEFAULT_OPTION builds a single OK button; the chosen option is not returned.
	 */
	public static void showMessageDialog(Object parentComponent, Object message, String title, int messageType, Image image) {
		showOptionDialog(parentComponent, message, title, DEFAULT_OPTION, messageType, image, null, null);
	}

	/**
	 * A failed icon lookup is only reported, and the dialog is still shown with a null image.
	 */
	public static void showMessageDialog(Object parentComponent, Object message, String title, int messageType) {
		Image image = null;
		try {
			image = getImageByMessageType(messageType);
		} catch (Exception ex) {
			BsExceptionUtil.getExceptionHandler().handleException(ex, FxOptionPane.class);
		}
		showMessageDialog(parentComponent, message, title, messageType, image);
	}

	public static void showMessageDialog(Object message, String title, int messageType) {
		Window parentComponent = null;
		showMessageDialog(parentComponent, message, title, messageType);
	}

	/**
	 * Same flow as showOptionDialog with YES_NO_OPTION fixed, but failures go to BsLogUtil instead
	 * of the exception handler.
	 */
	public static int showConfirmDialog(Object parentComponent, Object message, String title, int messageType, Image image) {
		try {
			FxOptionPaneWork work = new FxOptionPaneWork();
			work.optionType = YES_NO_OPTION;
			work.messageType = messageType;
			work.textArea.setText(message.toString());
			work.image = image;
			work.stage.setTitle(title);
			Window stage = FxUtil.getWindow(parentComponent);
			if (stage != null) {
				work.stage.initModality(Modality.WINDOW_MODAL);
				work.stage.initOwner(stage);
			}
			work.build();
			work.stage.showAndWait();
			return work.selectetOption;
		} catch (Exception ex) {
			BsLogUtil.error(ex);
			return -1;
		}
	}

	public static int showConfirmDialog(Object parentComponent, Object message, String title, int messageType) {
		Image image = null;
		try {
			image = getImageByMessageType(messageType);
		} catch (Exception ex) {
			BsExceptionUtil.getExceptionHandler().handleException(ex, FxOptionPane.class);
		}
		return showConfirmDialog(parentComponent, message, title, messageType, image);
	}

	public static int showConfirmDialog(Object message, String title, int messageType) {
		Window parentComponent = null;
		return showConfirmDialog(parentComponent, message, title, messageType);
	}

	/**
	 * メッセージタイプによって Image を取得する.
	 *
	 * @param messageType メッセージタイプ
	 * @return イメージ
	 * @throws Exception 例外
	 */
	public static Image getImageByMessageType(int messageType) throws Exception {

		// Stays null when SwgOptionPane has no image for the type; build() then gets an ImageView
		// with no image.
		Image image = null;
		java.awt.Image awtImage = SwgOptionPane.getImage(messageType);
		if (awtImage != null) {
			// Converted through a BufferedImage because SwingFXUtils.toFXImage takes a
			// BufferedImage.
			image = SwingFXUtils.toFXImage(AwtImageUtil.toBufferedImage(awtImage), null);
		}

		return image;
	}

}
