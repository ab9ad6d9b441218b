/*
 * Abstract login dialog: initComponent builds the account and password rows and the login and
 * cancel buttons. show then opens the pane in a fixed-size stage, window-modal when an owner
 * window is given, and blocks until the stage closes. Login, cancel, confirming the password field
 * and the window's close button all end by closing the stage and unlocking the caller's BsMonitor,
 * so a thread waiting on it is released however the dialog ends. The public fields are read at
 * fixed points: accountFieldEnabed in initComponent, and width, height and title in show, so set
 * them before those calls.
 */
package jp.co.talrilia.fx.extension;

import java.util.concurrent.BlockingQueue;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxPasswordField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * ログインするためのパネル。
 */
public abstract class FxxAbstractLoginPane extends FxDecoratePane {

	/** 中央パネル。 */
	protected FxFlowPane centerPane = new FxFlowPane(11);
	/** ID入力欄。 */
	protected FxTextField accountField = new InnerTextFiled();
	/** パスワード入力欄。 */
	protected FxPasswordField passwordField = new InnerPasswordFieldd();
	/** ログインボタン。 */
	protected Button loginButton;
	/** キャンセルボタン。 */
	protected Button cancelButton;
	/** ステージ。 */
	protected Stage stage;
	/**
	 * 閉じたときに解放するスレッドモニタ。
	 */
	protected BsMonitor parentMonitor;
	/** 待ち行列。 */
	protected BlockingQueue<Object> responsQueue;


	/** IDが存在するか。 */
	public boolean accountFieldEnabed = true;
	/** 幅。 */
	public int width = 360;
	/** 高さ。 */
	public int height = 180;
	/** タイトル。 */
	public String title = BsWords.getInstance().login;

	/**
	 * コンストラクタ。
	 *
	 * @param responsQueue 待ち行列。
	 * @throws Exception
	 */
	public FxxAbstractLoginPane(BlockingQueue<Object> responsQueue) throws Exception {
		this.responsQueue = responsQueue;
	}

	/**
	 * Component初期化。
	 *
	 * @throws Exception 例外。
	 */
	protected void initComponent() throws Exception {

		loginButton = createButton(BsWords.getInstance().login);
		cancelButton = createButton(BsWords.getInstance().cancel);

		// When false the account row is left out and only the password row is built.
		if (accountFieldEnabed) {
			accountField.setPrefColumnCount(24);
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().account), accountField);
			centerPane.addNodeUnit(nodeUnit);
		}

		passwordField.setPrefColumnCount(24);

		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().password), passwordField);
		centerPane.addNodeUnit(nodeUnit);

		setCenter(centerPane);

		FxUtil.defaultInitialize(this);


		passwordField.setStyle("-fx-echo-char: -;");



	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// The buttons made by createButton are matched by identity: login runs loginButtonAction,
		// and cancel ends the dialog through close.
		if (ev.getSource()== loginButton) {
			loginButtonAction();
		}
		else if (ev.getSource()== cancelButton) {
			close();
		}
	}

	/**
	 * ログインボタン押下時の処理。
	 *
	 * @throws Exception
	 */
	public void loginButtonAction() throws Exception {
		// Overridable; the default ends the dialog exactly as close does, only without the debug
		// log line.
		stage.close();
		unLockMonitor();
	}

	/**
	 * 閉じる。
	 *
	 * @throws Exception
	 */
	public void close() throws Exception {
		BsLogUtil.debug("close#2");
		stage.close();
		unLockMonitor();
	}

	/**
	 * 親スレッドモニタのロックを解除。
	 *
	 * @throws Exception
	 */
	public void unLockMonitor() throws Exception {
		// With no monitor passed to show this does nothing.
		if (parentMonitor!= null) {
			parentMonitor.unLock();
		}
	}

	/**
	 * ステージを作成して表示し、閉じるまで待つ。
	 *
	 * @param parentMonitor 閉じたときに解放するスレッドモニタ。
	 * @param ownerWindow 親ウィンドウ。
	 * @throws Exception
	 */
	public void show(BsMonitor parentMonitor, Window ownerWindow) throws Exception {

		// Kept so that every path that ends the dialog can unlock the caller's monitor.
		this.parentMonitor = parentMonitor;

		stage = new FxStage();
		if (ownerWindow!= null) {

			// initModality and initOwner must be set before the stage is shown; with an owner,
			// input to that window is blocked while the dialog is open, and without one the stage
			// keeps its default modality.
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}


		stage.setOnShown(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent ev) {
				try {
					// The account field gets first focus; confirming its input moves focus on to
					// the password field.
					accountField.requestFocus();
				} catch (Exception ex) {
					handleException(ex, FxxAbstractLoginPane.this);
				}
			}

		});


		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent ev) {

				// Consumed so the platform does not hide the window itself; close both closes it
				// and unlocks the monitor.
				ev.consume();

				try {
					close();
				} catch (Exception ex) {
					handleException(ex, FxxAbstractLoginPane.this);
				}

			}

		});

		FxScene scene = new FxScene(this);

		stage.setScene(scene);
		stage.setWidth(width);
		stage.setHeight(height);

		stage.setResizable(false);

		// An empty title leaves the stage title unset.
		if (!BsStringUtil.isEmpty(title))
			stage.setTitle(title);

		FxImageHelper.setStageIcon(stage);

		// Blocks in a nested event loop until the stage is closed by one of the paths above.
		stage.showAndWait();

	}

	/**
	 * ID表示用テキストフィールド。
	 */
	class InnerTextFiled extends FxTextField {

		/**
		 * 入力確定時にパスワード入力欄へフォーカスを移す。
		 */
		@Override
		public void textEdited() {
			try {
				passwordField.requestFocus();
			}
			catch(Exception ex) {
				BsLogUtil.error(ex);

				String msg = BsLogUtil.convertMessage(ex).toString();
				FxOptionPane.showMessageDialog(stage, msg, BsWords.getInstance().error, FxOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * パスワード入力用テキストフィールド。
	 */
	class InnerPasswordFieldd extends FxPasswordField {

		/**
		 * 入力確定時にログイン処理を行う。
		 *
		 * @param text 入力文字列。
		 */
		@Override
		public void textEdited(String text) {

			try {
				// Confirming the password field acts like pressing the login button; failures are
				// logged and shown in an error dialog owned by the login stage.
				loginButtonAction();
			}
			catch(Exception ex) {
				BsLogUtil.error(ex);

				String msg = BsLogUtil.convertMessage(ex).toString();
				FxOptionPane.showMessageDialog(stage, msg, BsWords.getInstance().error, FxOptionPane.ERROR_MESSAGE);
			}
		}
	}

}
