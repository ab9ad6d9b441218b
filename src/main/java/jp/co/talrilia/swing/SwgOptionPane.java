package jp.co.talrilia.swing;

import java.awt.Component;
import java.awt.Image;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;

/**
 * 選択ダイアログ
 *
 */
public class SwgOptionPane implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 7665250874354413175L;

	/** エラーメッセージ（JOptionPane と同じ値） */
	public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;

	/**
	 * コンストラクタ
	 */
	private SwgOptionPane() {
	}

	/**
	 * 選択パネルを表示する
	 * @param parentComponent 親コンポーネント
	 * @param message メッセージ
	 * @param title タイトル
	 * @param optionType タイプ
	 * @param messageType メッセージタイプ
	 * @param icon アイコン
	 * @param options ボタン
	 * @param initialValue 初期ボタン
	 * @return ボタンタイプ
	 */
	public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
		// -1 is returned when building or showing the dialog throws.
		int resValue = -1;
		try {
			// 選択ワークパネル
			SwgOptionWorkPanel optionWorkPanel = new SwgOptionWorkPanel();

			// メッセージ
			optionWorkPanel.optionType = optionType;
			optionWorkPanel.message = message;
			optionWorkPanel.title = title;
			optionWorkPanel.icon = icon;
			// The 64x64 image is chosen from messageType; the icon argument is only stored on the
			// panel.
			optionWorkPanel.image = getImage(messageType);

			optionWorkPanel.setup();

			// ダイアログとして表示
			resValue = optionWorkPanel.showAsDialog(parentComponent);
		}
		catch (Exception ex) {
			BsLogUtil.error(ex);
			JOptionPane.showMessageDialog(parentComponent, ex.getMessage(), BsWords.getInstance().exception, JOptionPane.ERROR_MESSAGE);
		}

		return resValue;
	}

	/**
	 * メッセージダイアログを表示する
	 * @param parentComponent 親コンポーネント
	 * @param message メッセージ
	 * @param title タイトル
	 * @param messageType メッセージタイプ
	 * @param icon アイコン
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, Icon icon) {

		// DEFAULT_OPTION is -1, which gives a single yes button in SwgOptionWorkPanel.setup.
		showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, messageType, icon, null, null);
	}

	/**
	 * メッセージダイアログを表示する
	 * @param parentComponent 親コンポーネント
	 * @param message メッセージ
	 * @param title タイトル
	 * @param messageType メッセージタイプ
	 */
	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
		ImageIcon imageIcon = getImageIcon(messageType);

		showMessageDialog(parentComponent, message, title, messageType, imageIcon);
	}

	/**
	 * 選択パネルを表示する
	 * @param parentComponent 親コンポーネント
	 * @param message メッセージ
	 * @param title タイトル
	 * @param optionType タイプ
	 * @param messageType メッセージタイプ
	 * @param icon アイコン
	 * @return ボタンタイプ
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon) {
		// Same as showOptionDialog apart from the options; after an error the message dialog is
		// shown and -1 is returned.
		try {
			// 選択ワークパネル
			SwgOptionWorkPanel optionWorkPanel = new SwgOptionWorkPanel();

			// メッセージ
			optionWorkPanel.optionType = optionType;
			optionWorkPanel.message = message;
			optionWorkPanel.title = title;
			optionWorkPanel.icon = icon;
			optionWorkPanel.image = getImage(messageType);

			optionWorkPanel.setup();

			// ダイアログとして表示
			return optionWorkPanel.showAsDialog(parentComponent);
		}
		catch (Exception ex) {
			BsLogUtil.error(ex);
			JOptionPane.showMessageDialog(parentComponent, ex.getMessage(), BsWords.getInstance().exception, JOptionPane.ERROR_MESSAGE);
		}

		return -1;
	}

	/**
	 * 選択パネルを表示する
	 * @param parentComponent 親コンポーネント
	 * @param message メッセージ
	 * @param title タイトル
	 * @param optionType タイプ
	 * @param messageType メッセージタイプ
	 * @return ボタンタイプ
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType) {
		return showConfirmDialog(parentComponent, message, title, optionType, messageType, null);
	}

	/**
	 * 選択パネルを表示する
	 * @param parentComponent 親コンポーネント
	 * @param message メッセージ
	 * @param title タイトル
	 * @param optionType タイプ
	 * @param icon アイコン
	 * @return ボタンタイプ
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, Icon icon) {
		return showConfirmDialog(parentComponent, message, title, optionType, JOptionPane.QUESTION_MESSAGE, icon);
	}

	/**
	 * 選択パネルを表示する
	 * @param parentComponent 親コンポーネント
	 * @param message メッセージ
	 * @param title タイトル
	 * @param optionType タイプ
	 * @return ボタンタイプ
	 */
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
		// The icon is loaded here, but the overload chain still passes QUESTION_MESSAGE, so the
		// question image is used either way.
		ImageIcon imageIcon = getImageIcon(JOptionPane.QUESTION_MESSAGE);

		return showConfirmDialog(parentComponent, message, title, optionType, imageIcon);
	}

	/**
	 * イメージを取得する
	 * @param messageType メッセージタイプ
	 * @return イメージ
	 * @throws Exception 
	 */
	public static Image getImage(int messageType) throws Exception {
		Image image = null;

		// The cases match JOptionPane's ERROR (0), INFORMATION (1), WARNING (2) and QUESTION (3)
		// message constants; any other type, PLAIN_MESSAGE included, gives null and no image.
		switch (messageType) {
		case JOptionPane.ERROR_MESSAGE:
			image = AwtImageHelper.getImage("error_64x64.png");
			break;
		case JOptionPane.INFORMATION_MESSAGE:
			image = AwtImageHelper.getImage("information_64x64.png");
			break;
		case JOptionPane.WARNING_MESSAGE:
			image = AwtImageHelper.getImage("sign_warning_64x64.png");
			break;
		case JOptionPane.QUESTION_MESSAGE:
			image = AwtImageHelper.getImage("question_64x64.png");
			break;
		}

		return image;
	}

	/**
	 * イメージアイコンを取得する
	 * @param messageType メッセージタイプ
	 * @return イメージアイコン
	 */
	public static ImageIcon getImageIcon(int messageType) {
		ImageIcon imageIcon = null;
		
		// Load failures are logged and give null, so callers always get an icon or null, never an
		// exception.
		try {
			Image image = getImage(messageType);
			if (image != null) {
				imageIcon = new ImageIcon(image);
			}
		}
		catch (Exception ex) {
			BsLogUtil.error(ex);
		}
		
		return imageIcon;
	}

}
