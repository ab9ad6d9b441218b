/*
 * Displays a read-only licence text with agree and refuse buttons in a new fixed-size stage. show
 * blocks until the window closes and returns true only if the agree button closed it. If an owner
 * window is given, the dialog is window-modal to it.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * Xsysライセンス同意Pane
 */
public class XsysLicensePane extends FxDecoratePane {

	/**
	 * ライセンス
	 */
	public FxTextArea textArea = new FxTextArea();
	
	Button agreementButton;
	Button refusalButton;
	
	/**
	 * Reset to false by each show call and set to true only by the agree button, so closing the
	 * window any other way returns false.
	 */
	boolean isAgreement;

	/**
	 * コンストラクタ
	 * @throws Exception 
	 */
	public XsysLicensePane() throws Exception {
		initComponent();
	}

	/**
	 * 画面項目の初期化
	 * @throws Exception 
	 */
	protected void initComponent() throws Exception{

		textArea.setEditable(false);
		setCenter(textArea);

		// 同意
		agreementButton = FxUtil.createOkButton(BsWords.getInstance().agreement, null);
		// Both buttons share actionEventHandler, and actionPerformed tells them apart by the event
		// source.
		agreementButton.setOnAction(actionEventHandler);
		getControlPane().addControl(agreementButton);

		// 拒否
		refusalButton = FxUtil.createCancelButton(BsWords.getInstance().refusal, null);
		refusalButton.setOnAction(actionEventHandler);
		getControlPane().addControl(refusalButton);

    FxUtil.defaultInitialize(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if (ev.getSource() == agreementButton) {
			// 同意
			isAgreement = true;
			this.close();
		} else if (ev.getSource() == refusalButton) {
			// 拒否
			this.close();
		}
	}

	/**
	 * 閉じる
	 */
	public void close() {
		stage.close();
	}
	
	/**
	 * A new stage is created on each show call, and close acts on the most recent one.
	 */
	Stage stage;
	public boolean show(Window ownerWindow) throws Exception {

		isAgreement = false;
		stage = new FxStage();
		// Modality and owner can only be set before the stage is first shown, so they are set
		// here. Without an owner window, both keep their defaults.
		if(ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}
		stage.setOnShown(new EventHandler<WindowEvent>() {
			public void handle(WindowEvent ev) {
				try {
					// Focus is requested once the window is visible, so it starts on the agree
					// button. A failure is only logged, because the handler cannot throw checked
					// exceptions.
					agreementButton.requestFocus();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		stage.setWidth(640);
		stage.setHeight(600);
		stage.setResizable(false);
		stage.setTitle(BsWords.getInstance().licenseAgreement.toPlain());
		FxImageHelper.setStageIcon(stage);

		stage.toFront();
		// showAndWait blocks until close is called or the window is shut; only then is isAgreement
		// read.
		stage.showAndWait();
		
		return isAgreement;
	}
}
