/*
 * Header form for editing a file handler config, with a read-only id, a name, an ignore-case flag
 * and a note. setData shows a config and keeps a reference to it, and storeData writes the form
 * values back into a given config. The editor window that owns this pane calls these two around
 * the editing of the handler list.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;

class XfilFileHandleConfigHeaderPane extends FxBorderPane {

	FxFlowPane centerPane = new FxFlowPane(11);

	XfilFileConditionSet fileConditionSet = new XfilFileConditionSet();

	/**
	 * Not editable, so the id it shows only ever comes from setData.
	 */
	FxNumberField idField = new FxNumberField(-1, 0, false);
	FxTextField nameField = new FxTextField();
	FxCheckBox ignoreCaseCheckBox = new FxCheckBox();
	FxTextArea noteTextArea = new FxTextArea();

	XfilFileHandleConfig fileHandleConfig;

	public XfilFileHandleConfigHeaderPane()throws Exception{
		// 設定
		fileConditionSet.initIndexGroupUnit(false, true);

		//id
		idField.setEditable(false);
		idField.setPrefColumnCount(6);
		FxNodeUnit nodeUnit;
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().id), idField);
		centerPane.addNodeUnit(nodeUnit);

		//name
		nameField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().name), nameField);
		centerPane.addNodeUnit(nodeUnit);

		//ignoreCase
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().ignoreCase.toPlain()), ignoreCaseCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		//note
		noteTextArea.setPrefColumnCount(120);
		noteTextArea.setPrefRowCount(2);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteTextArea);
		centerPane.addNodeUnit(nodeUnit);

		setCenter(centerPane);

		setPrefHeight(140);
	}

	/**
	 * Fills each control from the config and keeps the reference; the id is boxed as a Long for
	 * the number field.
	 */
	protected void setData(final XfilFileHandleConfig fileHandleConfig)throws Exception{
		this.fileHandleConfig = fileHandleConfig;
		idField.setValue(Long.valueOf(fileHandleConfig.id));
		nameField.setText(fileHandleConfig.name);
		ignoreCaseCheckBox.setSelected(fileHandleConfig.ignoreCase);
		noteTextArea.setText(fileHandleConfig.note);
	}
	protected void storeData(final XfilFileHandleConfig fileHandleConfig)throws Exception{
		// Reads the id back through BigDecimal and narrows it to long; since the field cannot be
		// edited, this is the id setData loaded.
		fileHandleConfig.id = idField.getBigDecimal().longValue();
		fileHandleConfig.name = nameField.getText();
		fileHandleConfig.ignoreCase = ignoreCaseCheckBox.isSelected();
		fileHandleConfig.note = noteTextArea.getText();
	}
}
