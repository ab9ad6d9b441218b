/*
 * Lays out and runs one option dialog inside its own decorated stage. FxOptionPane sets the
 * public-to-package fields first, then calls build(), which places an 8-pixel top spacer, the
 * icon, a read-only text area and the buttons for the option type, plays the notify sound and
 * sizes the stage. When a button fires, actionPerformed maps it to a result in selectetOption and
 * closes the stage, which ends the caller's showAndWait.
 */
package jp.co.talrilia.fx.util;

import java.net.URL;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.media.AudioClip;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.swing.sounds.SwgSoundUtil;

class FxOptionPaneWork extends FxDecoratePane {
	protected int optionType;
	protected int messageType;
	/**
	 * Starts as CLOSED_OPTION, so closing the window from the title bar returns -1.
	 */
	protected int selectetOption;

	protected Pane topPane = new Pane();
	protected VBox leftVBox = new VBox();
	protected Image image;
	protected FxTextArea textArea;

	/**
	 * button1 receives focus when the dialog is shown.
	 */
	protected FxButton button1;
	protected FxButton button2;
	protected FxButton button3;

	/**
	 * Created in the constructor so callers can set title, modality and owner before build().
	 */
	protected Stage stage;

	/** 表示時に再生する通知音 **/
	AudioClip audioClip;

	/**
	 * クラスのインスタンスを作成します。
	 * @throws Exception 例外
	 */
	public FxOptionPaneWork() throws Exception {

		selectetOption = FxOptionPane.CLOSED_OPTION;

		stage = new FxStage(StageStyle.DECORATED);
		textArea = new FxTextArea();

		return;
	}

	/**
	 * Call once after the fields are set and before showing; each call adds children and handlers
	 * again.
	 */
	protected void build() throws Exception {

		topPane.setPrefHeight(8.0);
		setTop(topPane);

		// Width fixed at 48 with ratio kept, so a 32x32 icon is shown at 48x48.
		ImageView iv = new ImageView(image);
		iv.setPreserveRatio(true);	//縦横比を維持
		iv.setSmooth(true);	//なめらかな拡大縮小
		iv.setFitWidth(48);	//横（幅）：48
		leftVBox.setPadding(new Insets(0.0, 8.0, 0.0, 8.0));
		leftVBox.getChildren().add(iv);
		setLeft(leftVBox);

		textArea.setEditable(false);
		setCenter(textArea);

		//ボタン作成
		switch (optionType) {
		// Single OK button, as used by showMessageDialog.
		case FxOptionPane.DEFAULT_OPTION:
			button1 = FxUtil.createOkButton();
			button1.setOnAction(actionEventHandler);
			getControlPane().addControl(button1);
			break;
		case FxOptionPane.YES_NO_OPTION:
			button1 = FxUtil.createOkButton(BsWords.getInstance().yes, null);
			button1.setOnAction(actionEventHandler);
			getControlPane().addControl(button1);
			button2 = FxUtil.createCancelButton(BsWords.getInstance().no, null);
			button2.setOnAction(actionEventHandler);
			getControlPane().addControl(button2);
			break;
		case FxOptionPane.YES_NO_CANCEL_OPTION:
			// Three buttons labelled yes, no and cancel from BsWords.
			button1 = createButton(BsWords.getInstance().yes);
			button2 = createButton(BsWords.getInstance().no);
			button3 = createButton(BsWords.getInstance().cancel);
			break;
		case FxOptionPane.OK_CANCEL_OPTION:
			button1 = FxUtil.createOkButton();
			button1.setOnAction(actionEventHandler);
			getControlPane().addControl(button1);
			button2 = FxUtil.createCancelButton();
			button2.setOnAction(actionEventHandler);
			getControlPane().addControl(button2);
			break;
		default:
			break;
		}

		switch(messageType) {
		case FxOptionPane.ERROR_MESSAGE:
		case FxOptionPane.INFORMATION_MESSAGE:
		case FxOptionPane.WARNING_MESSAGE:
		case FxOptionPane.QUESTION_MESSAGE:
		case FxOptionPane.PLAIN_MESSAGE:

		default:
			break;
		}
		// The sound plays during build(), before the stage is shown.
		playAudio();

		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		stage.centerOnScreen();
		stage.setResizable(true);
		stage.setFullScreen(false);
		stage.setIconified(false);

		//サイズ設定
		stage.setWidth(640);
		// Starting size only; the stage stays resizable.
		stage.setHeight(280);

		// The message icon also becomes the window icon when present.
		if (image != null) {
			stage.getIcons().add(image);
		}

		//表示時イベントハンドラ
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				// Done in the shown handler because the scene is visible only from then on.
				button1.requestFocus(); //先頭ボタンにフォーカス
				return;
			}
		});

		FxUtil.defaultInitialize(this);

		return;
	}

	/**
	 * button1 gives YES_OPTION for all four option types; button2 gives NO_OPTION for the yes/no
	 * types, CANCEL_OPTION for OK_CANCEL_OPTION and keeps CLOSED_OPTION for DEFAULT_OPTION;
	 * button3 gives CANCEL_OPTION only for YES_NO_CANCEL_OPTION. Every branch closes the stage.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == button1) {
			switch (optionType) {
			case FxOptionPane.DEFAULT_OPTION:
			case FxOptionPane.YES_NO_OPTION:
			case FxOptionPane.YES_NO_CANCEL_OPTION:
			case FxOptionPane.OK_CANCEL_OPTION:
				selectetOption = FxOptionPane.YES_OPTION;
				break;
			default:
				break;
			}

			stage.close();

		} else if (ev.getSource() == button2) {
			switch (optionType) {
			case FxOptionPane.DEFAULT_OPTION:
				break;
			case FxOptionPane.YES_NO_OPTION:
				selectetOption = FxOptionPane.NO_OPTION;
				break;
			case FxOptionPane.YES_NO_CANCEL_OPTION:
				selectetOption = FxOptionPane.NO_OPTION;
				break;
			case FxOptionPane.OK_CANCEL_OPTION:
				selectetOption = FxOptionPane.CANCEL_OPTION;
				break;
			default:
				break;
			}
			stage.close();

		} else if (ev.getSource() == button3) {
			switch (optionType) {
			case FxOptionPane.DEFAULT_OPTION:
				break;
			case FxOptionPane.YES_NO_OPTION:
				break;
			case FxOptionPane.YES_NO_CANCEL_OPTION:
				selectetOption = FxOptionPane.CANCEL_OPTION;
				break;
			case FxOptionPane.OK_CANCEL_OPTION:
				break;
			default:
				break;
			}
			stage.close();
		}

		return;
	}

	/**
	 * 通知音を再生する.
	 *
	 * @throws Exception 例外
	 */
	public void playAudio() throws Exception {

		// The clip is created once per instance and reused on later calls.
		if (audioClip == null) {
			URL soundUrl = SwgSoundUtil.getNotifyUrl();
			audioClip = new AudioClip(soundUrl.toString());
		}
		audioClip.play();

		return;
	}

}
