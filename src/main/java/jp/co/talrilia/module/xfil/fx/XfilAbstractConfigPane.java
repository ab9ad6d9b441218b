/*
 * Base pane for editing a handler configuration: a subclass calls initComponent to place the
 * shared fields in topPane, and may add its own controls to centerPane. setData and storeData then
 * move values between those widgets and an XfilAbstrractConfig. handlerCode is held without any
 * widget: setData records it and storeData writes it back unchanged, so storeData writes null for
 * it unless setData has run first. Subclasses supply getData to build the concrete configuration.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;

abstract class XfilAbstractConfigPane extends FxBorderPane {

	FxFlowPane topPane = new FxFlowPane(11);

	FxNumberField priorityField = new FxNumberField(6, 0, false);
	FxTextArea globTextArea = new FxTextArea();
	FxNumberField fileSizeMinField = new FxNumberField(-1, 0, false);
	FxNumberField fileSizeMaxField = new FxNumberField(-1, 0, false);
	FxCheckBox indexRegistrationCheckBox = new FxCheckBox();
	TagModeComboBox tagModeComboBox = new TagModeComboBox();
	FxNumberField timeoutSecField = new FxNumberField(6, 0, false);

	private String handlerCode;

	FxFlowPane centerPane = new FxFlowPane(11);

	/**
	 * Nothing is built here; the layout exists only after a subclass calls initComponent.
	 */
	public XfilAbstractConfigPane() throws Exception {
	}

	protected void initComponent() throws Exception {
		this.topPane.setPrefHeight(110);
		setTop(this.topPane);
		setCenter(this.centerPane);

		// 優先度
		this.priorityField.setPrefColumnCount(6);
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().priority), this.priorityField);
			this.topPane.addNodeUnit(nodeUnit);
		}

		// 対象ファイルサイズ
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(
					new FxLabel(BsWords.getInstance().fileSize.toPlain()),
					this.fileSizeMinField, new FxLabel("-"), this.fileSizeMaxField, new FxLabel("(KB)"));
			// This unit is marked CONTINUE, as are the tag-mode and timeout units; the priority,
			// glob and index-registration units keep the default arrangement.
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			this.topPane.addNodeUnit(nodeUnit);
		}

		// 対象ファイル
		this.globTextArea.setPrefColumnCount(120);
		this.globTextArea.setPrefRowCount(2);
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().glob), this.globTextArea);
			this.topPane.addNodeUnit(nodeUnit);
		}

		// インデックス登録の有無
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().indexRegistration.toPlain()), this.indexRegistrationCheckBox);
			this.topPane.addNodeUnit(nodeUnit);
		}

		// タグ出力モード
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().tagMode.toPlain()), this.tagModeComboBox);
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			this.topPane.addNodeUnit(nodeUnit);
		}

		// タイムアウト秒数
		this.timeoutSecField.setPrefColumnCount(6);
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().timeout), this.timeoutSecField, new FxLabel(BsWords.getInstance().sec_unit));
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			this.topPane.addNodeUnit(nodeUnit);
		}

		setPrefHeight(110);
	}

	// 入力値を設定へ格納
	public void storeData(XfilAbstrractConfig capturerConfig) throws Exception {
		capturerConfig.handlerCode = this.handlerCode;
		// BigDecimal.intValue drops any fraction and keeps only the low 32 bits of larger values,
		// so 2147483648 would be stored as -2147483648. longValue below behaves the same way for
		// the sizes and the timeout.
		capturerConfig.priority = this.priorityField.getBigDecimal().intValue();
		capturerConfig.fileMinSize = this.fileSizeMinField.getBigDecimal().longValue();
		capturerConfig.fileMaxSize = this.fileSizeMaxField.getBigDecimal().longValue();
		capturerConfig.fileExtention = this.globTextArea.getText();
		capturerConfig.indexRegistration = this.indexRegistrationCheckBox.isSelected();
		// A selected tag mode is required: with no value in the combo box, reading id throws
		// NullPointerException.
		capturerConfig.tagMode = this.tagModeComboBox.getValue().id;
		capturerConfig.timeoutSec = this.timeoutSecField.getBigDecimal().longValue();
	}

	// データ設定
	public void setData(XfilAbstrractConfig capturerConfig) throws Exception {
		this.handlerCode = capturerConfig.handlerCode;
		this.priorityField.setValue(capturerConfig.priority);
		this.fileSizeMinField.setValue(capturerConfig.fileMinSize);
		this.fileSizeMaxField.setValue(capturerConfig.fileMaxSize);
		this.globTextArea.setText(capturerConfig.fileExtention);
		this.indexRegistrationCheckBox.setSelected(capturerConfig.indexRegistration);
		// The combo box is selected by tag-mode id, the same id that storeData reads back from the
		// selected item.
		this.tagModeComboBox.setValueByTagModeId(capturerConfig.tagMode);
		this.timeoutSecField.setValue(capturerConfig.timeoutSec);

		// The glob area is enabled again on every load, undoing any disable applied earlier.
		this.globTextArea.setDisable(false);
	}

	public String getHandlerCode() throws Exception {
		return this.handlerCode;
	}

	/**
	 * ハンドラ設定のデータを取得します。
	 *
	 * @return ハンドラ設定のデータ
	 * @throws Exception
	 */
	abstract public XfilAbstrractConfig getData() throws Exception;

}
