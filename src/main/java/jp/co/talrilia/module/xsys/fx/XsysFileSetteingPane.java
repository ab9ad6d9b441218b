/*
 * A labelled multi-line path field with a browse button, for choosing one file. The button's
 * action goes through this pane's actionPerformed, which sets up the public fileChooser from the
 * current text and writes the chosen path back into the field. An FxxFilePathDndHelper is also
 * bound to the field.
 */
package jp.co.talrilia.module.xsys.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.stage.FileChooser;

import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.extension.FxxFilePathDndHelper;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;

public class XsysFileSetteingPane extends FxBorderPane {

	FxFlowPane centerPane = new FxFlowPane(11);
	public FxTextArea filePathField = new FxTextArea();
	FxButton fileBrowsButton = FxUtil.createBrowsButton(null);

	public FileChooser fileChooser = new FileChooser();

	public XsysFileSetteingPane(String name) throws Exception {
		initComponent(name);
	}

	protected void initComponent(String name) throws Exception {
		filePathField.setPrefColumnCount(140);
		filePathField.setPrefRowCount(3);

		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(name), filePathField);

		fileBrowsButton.setOnAction(actionEventHandler);
		nodeUnit.addRightNodes(fileBrowsButton);

		centerPane.addNodeUnit(nodeUnit);

		setCenter(centerPane);

		setPrefHeight(58);

		FxxFilePathDndHelper dndTargetHelper = new FxxFilePathDndHelper();
		dndTargetHelper.setTextInputControl(filePathField, false);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if(ev.getSource() == fileBrowsButton) {

			// The current field text is passed to FxUtil.initFileChooser before each dialog, so
			// the chooser is set up from whatever path is in the field at that moment.
			FxUtil.initFileChooser(fileChooser, filePathField.getText());

			File file = fileChooser.showOpenDialog(getScene().getWindow());
			// FileChooser returns null when the dialog is cancelled, so the field keeps its old
			// text in that case.
			if (file != null) {
				filePathField.setText(file.getPath());
			}
		}
	}
}
