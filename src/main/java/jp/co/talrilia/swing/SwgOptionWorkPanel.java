/*
 * Builds the content of a modal message or confirm dialog and reports which button closed it. The
 * caller sets optionType, message, title, icon and image, and then calls setup. setup creates the
 * buttons, the picture, the message area and a notification sound player. The caller then calls
 * showAsDialog, which blocks until the dialog is disposed and returns resValue. Each button
 * handler stores a JOptionPane result code and closes the dialog, while closing from the window
 * frame leaves resValue at -1. When the window opens, the sound starts and focus moves to a hidden
 * text field.
 */
package jp.co.talrilia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.media.Manager;
import javax.media.Player;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.swing.sounds.SwgJarDataSource;
import jp.co.talrilia.swing.sounds.SwgSoundUtil;

/**
 * 選択ワークパネル
 *
 */
class SwgOptionWorkPanel extends SwgDecoratePanel {

	/** serialVersionUID */
	private static final long serialVersionUID = -5368215673935628399L;

	/** オプションタイプ */
	protected int optionType;

	/** 結果 */
	protected int resValue = -1;

	/** 西パネル2 */
	protected JPanel westPanel2 = new JPanel();

	/** テキストフィールド */
	protected JTextField textField = new JTextField();

	/** サウンドURL */
	protected URL soundUrl;

	/** Player */
	protected Player player;

	/** メッセージ */
	protected Object message;

	/** タイトル */
	protected String title;

	/** アイコン */
	protected Icon icon;

	/** イメージ */
	protected Image image;

	/** ウィンドウ */
	protected Window window;

	/**
	 * コンストラクタ
	 */
	public SwgOptionWorkPanel() {
	}

	/**
	 * セットアップ
	 * @throws Exception 
	 */
	public void setup() throws Exception {

		// ライン配置
		setLine();


		// OKボタン
		// はい -1
		if (optionType == JOptionPane.DEFAULT_OPTION) {
			setOkButton(BsWords.getInstance().yes);
		}
		// はい(OK), いいえ 0
		else if (optionType == JOptionPane.YES_NO_OPTION) {
			setOkButton(BsWords.getInstance().yes);
			setCancelButton(BsWords.getInstance().no);
		}
		// はい(OK), いいえ, キャンセル 1
		else if (optionType == JOptionPane.YES_NO_CANCEL_OPTION) {
			// The handlers below map the buttons to results: ok to YES_OPTION, cancel to
			// NO_OPTION, and previous to CANCEL_OPTION.
			setOkButton(BsWords.getInstance().yes);
			setCancelButton(BsWords.getInstance().no);
			setPreviousButton(BsWords.getInstance().cancel);
		}
		// OK, キャンセル 2
		else if (optionType == JOptionPane.OK_CANCEL_OPTION) {
			setOkButton(BsWords.getInstance().ok);
			setCancelButton(BsWords.getInstance().cancel);
		}

		// センターパネル
		centerPanel.setLayout(new BorderLayout());

		// 西パネル2
		westPanel2.setLayout(new BorderLayout());
		// A fixed column 56 pixels wide holds the 48x48 picture, and its height comes from the
		// layout.
		westPanel2.setPreferredSize(new Dimension(56, 0));

		if (image != null) {
			SwgImagePanel imagePanel = new SwgImagePanel(image);
			imagePanel.keepRatio = true;
			imagePanel.isScaling = true;
			imagePanel.setPreferredSize(new Dimension(48, 48));
			westPanel2.add(imagePanel, BorderLayout.NORTH);
		}

		// This zero-size field receives focus when the window opens and takes no visible space.
		textField.setPreferredSize(new Dimension(0, 0));
		westPanel2.add(textField, BorderLayout.SOUTH);

		// 西パネル追加
		centerPanel.add(westPanel2, BorderLayout.WEST);


		// メッセージ
		if (message != null) {
			// A Swing component is placed as it is; any other object is shown by its toString in a
			// read-only text area.
			if (JComponent.class.isAssignableFrom(message.getClass())) {

				JComponent component = (JComponent)message;

				// センターパネルに配置
				centerPanel.add(component, BorderLayout.CENTER);
			}
			else {
				SwgTextArea textArea = new SwgTextArea();
				textArea.setEditable(false);
				textArea.setText(message.toString());
				centerPanel.add(textArea, BorderLayout.CENTER);
			}
		}

		// サウンドURL
		soundUrl = SwgSoundUtil.getNotifyUrl();

		// A sound inside a jar is read through a connected custom data source; otherwise the
		// player is created directly from the URL.
		URL jarFileUrl = BsRuntimeUtil.getJarFileUrl(soundUrl);
		// jarなし
		if (jarFileUrl == null) {

			player = Manager.createRealizedPlayer(soundUrl);
		}
		// jarあり
		else {
			SwgJarDataSource ds = new SwgJarDataSource(soundUrl);
			ds.connect();
			player = Manager.createPlayer(ds);
		}
	}

	/**
	 * OKボタンの処理
	 */
	protected void okButtonAction() throws Exception {
		resValue = JOptionPane.YES_OPTION;
		
		close();
	}

	/**
	 * キャンセルの処理
	 */
	protected void cancelButtonAction() throws Exception {
		resValue = JOptionPane.NO_OPTION;
		
		close();
	}

	/**
	 * 保留ボタンの処理
	 */
	protected void previousButtonAction() throws Exception {
		resValue = JOptionPane.CANCEL_OPTION;
		
		close();
	}

	/**
	 * 終了時の処理
	 */
	public void close() {
		// window is set only in showAsDialog, so close can run only after that call.
		window.dispose();
		if (player != null) {
			player.close();
		}
	}

	/**
	 * モーダルダイアログとして表示する。
	 * @return 結果
	 */
	public int showAsDialog(Component parentComponent) throws Exception {

		// 親フレームの取得
		Window parent = SwgUtil.getWindow(parentComponent);

		// モーダルダイアログの生成と設定
		JDialog dialog = new JDialog(parent);

		// コンテンツペインへの設定
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		// The frame's close box is handled by the listener below, which goes through close() and
		// leaves resValue at -1.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent ev) {
				try {
					player.start();
					textField.requestFocus();
				}
				catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
			public void windowClosing(WindowEvent ev) {
				try {
					SwgOptionWorkPanel.this.close();
				}
				catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
		dialog.setModal(true);
		dialog.setResizable(true);
		dialog.setTitle(title);

		if (image != null) {
			dialog.setIconImage(image);
		}

		// 中央に表示する。
		window = dialog;
		SwgUtil.setCenter(dialog, 520.0, 280.0);

		// This call blocks because the dialog is modal. It returns after close disposes the
		// dialog, when resValue holds the chosen button.
		window.setVisible(true);
		window.toFront();

		return resValue;
	}

}
