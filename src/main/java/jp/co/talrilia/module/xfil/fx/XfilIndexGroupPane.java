/*
 * Dialog pane for viewing and editing one index group record. show(long) loads the record from
 * XfilIndexGroupStub, or starts a new one when the id is not positive, copies it into the form
 * through setData and opens a fixed-size window. The completion button copies the form back into
 * the same model with storeData and validates it with XsysValidator. Only when there are no errors
 * does it put the model to the stub and close. close() is shared by completion, cancel and the
 * window's close box, and it also removes the pane from XsysFxInstanceHelper under its class and
 * record id.
 */
package jp.co.talrilia.module.xfil.fx;

import java.io.File;
import java.math.BigDecimal;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.stub.XfilIndexGroupStub;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.fx.XsysFxInstanceHelper;
import jp.co.talrilia.module.xsys.validation.XsysValidator;

/**
 * インデックスグループ情報
 */
public class XfilIndexGroupPane extends FxDecoratePane {

	FxFlowPane centerPane = new FxFlowPane(11);

	/**
	 * The constructor makes this field read-only, so its value comes only from setData and is read
	 * back as a long in storeData.
	 */
	FxNumberField idField = new FxNumberField(-1, 0, false);

	FxTextField nameField = new FxTextField();

	FxTextField segmentDirectoryField = new FxTextField();

	FxButton fileBrowsButton = FxUtil.createBrowsButton(null);

	DirectoryChooser directoryChooser = new DirectoryChooser();

	FxNumberField storageUsageLimitField = new FxNumberField();

	FxCheckBox webCheckBox = new FxCheckBox();

	FxTextField noteField = new FxTextField();

	FxButton completionButton = FxUtil.createCompletionButton();
	FxButton cancelButton = FxUtil.createCancelButton();

	/**
	 * This is the record being edited: setData sets it and storeData writes back into it. close()
	 * reads its id, so show must have set it before close runs.
	 */
	XfilIndexGroup indexGroup;

	/**
	 * This marker is stored in text1 when the WEB box is checked, and a text1 equal to this string
	 * is the only thing that checks the box.
	 */
	String functionWeb = EtcEnumStrUtil.toElement(XsysConstants.Function.web.name());

	/**
	 * show() creates a new stage on each call, and close() needs it to be non-null.
	 */
	Stage stage;

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public XfilIndexGroupPane() throws Exception {

		// The buttons and the checkbox share the inherited actionEventHandler, and actionPerformed
		// tells them apart by event source.
		completionButton.setOnAction(actionEventHandler);
		getControlPane().addControl(completionButton);

		cancelButton.setOnAction(actionEventHandler);
		getControlPane().addControl(cancelButton);

		idField.setEditable(false);
		idField.setPrefColumnCount(6);

		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().id), idField);
		centerPane.addNodeUnit(nodeUnit);

		nameField.setPrefColumnCount(80);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().name), nameField);
		centerPane.addNodeUnit(nodeUnit);

		segmentDirectoryField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().segmentDirectory.toPlain()), segmentDirectoryField);
		fileBrowsButton.setOnAction(actionEventHandler);
		nodeUnit.addRightNodes(fileBrowsButton);
		centerPane.addNodeUnit(nodeUnit);

		storageUsageLimitField.setPrefColumnCount(5);
		// The limit is a percentage with two decimals between 0 and 100, for example 85.50.
		storageUsageLimitField.setDecimalDigits(2);
		storageUsageLimitField.setMinValue(BigDecimal.ZERO);
		storageUsageLimitField.setMaxValue(new BigDecimal("100"));
		nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().storageUsageLimit + "(%)"), storageUsageLimitField);
		centerPane.addNodeUnit(nodeUnit);

		// No branch in actionPerformed matches this checkbox, so its events reach only
		// super.actionPerformed.
		webCheckBox.setOnAction(actionEventHandler);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().WEB), webCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		noteField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteField);
		centerPane.addNodeUnit(nodeUnit);

		this.setCenter(centerPane);

		underLineEnabled();

		FxUtil.defaultInitialize(this);
	}

	/**
	 * モデルクラスからGUIにデータ設定する
	 * @param indexGroup
	 * @throws Exception
	 */
	protected void setData(XfilIndexGroup indexGroup) throws Exception{
		// Idは参照のみ
		this.indexGroup = indexGroup;

		idField.setValue(indexGroup.id);

		nameField.setText(indexGroup.name);

		segmentDirectoryField.setText(indexGroup.segmentDirectory);

		storageUsageLimitField.setValue(indexGroup.storageUsageLimit);

		// equals is called on functionWeb, so a null text1 leaves the box unchecked instead of
		// failing.
		webCheckBox.setSelected(functionWeb.equals(indexGroup.text1));

		noteField.setText(indexGroup.note);
	}

	/**
	 * GUIに設定されたデータをモデルクラスに格納する
	 * @param indexGroup
	 * @throws Exception
	 */
	protected void storeData(XfilIndexGroup indexGroup) throws Exception{
		// The id is read back from the read-only field, so the id set in setData is kept, and
		// longValue drops any fraction.
		indexGroup.id = idField.getBigDecimal().longValue();

		indexGroup.name = nameField.getText();

		indexGroup.segmentDirectory = segmentDirectoryField.getText();

		indexGroup.storageUsageLimit = storageUsageLimitField.getBigDecimal();

		// When the box is unchecked, text1 is set to null, so saving removes an earlier web
		// marker.
		if(webCheckBox.isSelected()){
			indexGroup.text1 = functionWeb;
		}
		else{
			indexGroup.text1 = null;
		}

		indexGroup.note = noteField.getText();
	}

	/**
	 * イベント処理
	 */
	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if (ev.getSource() == fileBrowsButton) {

			// Before each opening, the chooser is seeded with the current text of the directory
			// field.
			FxUtil.initDirectoryChooser(directoryChooser, segmentDirectoryField.getText());

			File file = directoryChooser.showDialog(stage);
			// showDialog returns null when the user cancels, which leaves the field as it was.
			if (file != null) {
				segmentDirectoryField.setText(file.getPath());
			}
		}
		else if(ev.getSource() == completionButton){

			// Form values overwrite the model before validation, so the model holds them even when
			// validation fails and the window stays open.
			storeData(indexGroup);

			// バリデートします
			XsysValidator validator = XsysValidator.getInstance();
			BsResult result = validator.validateForGui(indexGroup);
			// If there are errors, all messages are shown in one warning dialog, and the method
			// returns before anything is put to the stub.
			if (result.hasError()) {
				String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
				return;
			}

			XfilIndexGroupStub.getInstance().put(indexGroup);
			close();
		}
		else if(ev.getSource() == cancelButton){
			close();
		}
	}

	/**
	 * 閉じる
	 */
	public void close(){
		stage.close();
		// The pane is deregistered under its class and record id after the stage is closed.
		XsysFxInstanceHelper.getInstance().remove(this.getClass(), indexGroup.id);
	}

	/**
	 * 表示
	 */
	public void show(long entityId) throws Exception{

		//モデルクラス取得
		XfilIndexGroup indexGroup = null;
		// An id of zero or below means a new record, and a positive id is fetched from the stub.
		if(entityId > 0){
			indexGroup = (XfilIndexGroup) XfilIndexGroupStub.getInstance().get(entityId);
		}
		else{
			indexGroup = new XfilIndexGroup();
		}
		setData(indexGroup);

		// ステージ作成
		stage = new FxStage();
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// Consuming the request stops the default close, so close() both closes the stage
				// and deregisters the pane, the same as cancel does.
				ev.consume();
				try {
					close();
				} catch (Exception ex) {
					handleException(ex, XfilIndexGroupPane.this);
				}
			}
		});

		// シーン作成
		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		// The window is 980 by 320 pixels and cannot be resized.
		stage.setWidth(980);
		stage.setHeight(320);
		stage.setResizable(false);
		stage.setTitle(XfilWords.getInstance().indexGroup.toPlain());

		FxImageHelper.setStageIcon(stage);

		stage.show();
	}
}
