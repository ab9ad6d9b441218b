/*
 * Builds the editing form for one crawler record and copies values between that form and an
 * XfilCrawler. The constructor lays out labelled units in a flow pane in a fixed order: read-only
 * ID, name, index group, file handler config, overwrite flag, target paths, exclusion paths and
 * note. setData fills the controls from a crawler and keeps a reference to it. storeData writes
 * the control values back into a given crawler, taking index group, handler config and overwrite
 * from the condition set's combined condition rather than from the controls one by one.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.extension.FxxFilePathDndHelper;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilCrawler;

class XfilCrawlerHeaderPane extends FxBorderPane {

	FxFlowPane	centerPane = new FxFlowPane(11);

	XfilFileConditionSet fileConditionSet = new XfilFileConditionSet();

	FxNumberField idField;
	FxTextField nameField;
	FxTextArea targetPathTextArea;
	FxTextArea exclusionPathTextArea;
	FxTextArea noteTextArea;

	XfilCrawler crawler;

	public XfilCrawlerHeaderPane() throws Exception {

		// The ID field is made read-only below, so its value is only shown here and then read back
		// unchanged in storeData.
		idField = new FxNumberField(-1, 0, false);
		nameField = new FxTextField();
		targetPathTextArea = new FxTextArea();
		exclusionPathTextArea = new FxTextArea();
		noteTextArea = new FxTextArea();

		// The index group unit must exist before it is added to the pane further down; the handler
		// config and overwrite units are likewise built by initConfigUnit just before they are
		// added.
		fileConditionSet.initIndexGroupUnit(true, true);

		idField.setEditable(false);
		idField.setPrefColumnCount(6);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().id), idField);
		centerPane.addNodeUnit(nodeUnit);

		nameField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().name), nameField);
		centerPane.addNodeUnit(nodeUnit);

		centerPane.addNodeUnit(fileConditionSet.indexGroupUnit);

		fileConditionSet.initConfigUnit(false, true);

		centerPane.addNodeUnit(fileConditionSet.fileHandlerConfigUnit);
		centerPane.addNodeUnit(fileConditionSet.overWrirteUnit);

		targetPathTextArea.setPrefColumnCount(120);
		targetPathTextArea.setPrefRowCount(16);
		// Each path text area gets its own drag-and-drop helper instance, so the target and
		// exclusion areas are wired separately.
		FxxFilePathDndHelper targetPathDndHelper = new FxxFilePathDndHelper();
		targetPathDndHelper.setTextInputControl(targetPathTextArea, true);

		nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().targetPath.toPlain()), targetPathTextArea);
		centerPane.addNodeUnit(nodeUnit);

		exclusionPathTextArea.setPrefColumnCount(120);
		exclusionPathTextArea.setPrefRowCount(10);
		FxxFilePathDndHelper exclusionPathDndHelper = new FxxFilePathDndHelper();
		exclusionPathDndHelper.setTextInputControl(exclusionPathTextArea, true);

		nodeUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().exclusionPath.toPlain()), exclusionPathTextArea);
		centerPane.addNodeUnit(nodeUnit);

		noteTextArea.setPrefColumnCount(120);
		noteTextArea.setPrefRowCount(1);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteTextArea);
		centerPane.addNodeUnit(nodeUnit);

		setCenter(centerPane);

		setPrefHeight(500);
	}

	protected void setData(XfilCrawler crawler) throws Exception {
		this.crawler = crawler;

		idField.setValue(crawler.id);
		nameField.setText(crawler.name);
		fileConditionSet.indexGroupComboBox.setEntityId(crawler.indexGroupId);

		// The handler config combo is set only for a saved crawler (id above 0); for a new crawler
		// it keeps whatever selection it already has.
		if( crawler.id > 0 )
			fileConditionSet.fileHandlerConfigComboBox.setEntityId(crawler.fileHandleConfigId);

		fileConditionSet.overWrirteCheckBox.setSelected(crawler.overwrirte);
		targetPathTextArea.setText(crawler.targetPath);
		exclusionPathTextArea.setText(crawler.exclusionPath);
		noteTextArea.setText(crawler.note);
	}

	protected void storeData(XfilCrawler crawler) throws Exception {

		// One condition object is read from the condition set and supplies all three of its fields
		// below, so they come from a single snapshot of the controls.
		XfilAnalysisCondition condition = fileConditionSet.getCondition();

		// The ID goes through the number field as a BigDecimal and is narrowed to long, returning
		// the value setData put there.
		crawler.id = idField.getBigDecimal().longValue();
		crawler.name = nameField.getText();
		crawler.indexGroupId = condition.indexGroupId;
		crawler.fileHandleConfigId = condition.fileHandleConfigId;
		crawler.overwrirte = condition.overWrirte;
		crawler.targetPath = targetPathTextArea.getText();
		crawler.exclusionPath = exclusionPathTextArea.getText();
		crawler.note = noteTextArea.getText();
	}

}
