/*
 * Dialog window that imports logical names from a CSV file into a data source, or exports them to
 * one. The Mode fixed at construction decides the layout and the default path. It also decides
 * whether browsing opens an open or a save dialog, which stub method runs, and the window icon.
 * All three buttons go through actionPerformed, which tells them apart by event source.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.stub.XdtsWordStub;
import jp.co.talrilia.scf8.fx.XsysStageHelper;

public class XdtsLogicalNameImportPane extends XsysStageHelper {

/**
 * The id values 1 and 2 are set here but not read in this class.
 */
public enum Mode {

	/** 取り込み */
	import_(1),

	/** 書き出し */
	export(2);

	public final int id;

	private Mode(int id)
	{
		this.id = id;
	}

};

protected Mode mode;

/**
 * Passed unchanged to XdtsWordStub for both import and export.
 */
protected long dataSourceId;

FxDecoratePane decoratePane = new FxDecoratePane();
FxFlowPane centerPane = new FxFlowPane(11);
FxTextField filePathField = new FxTextField();
FxButton fileBrowsButton = FxUtil.createBrowsButton(null);
FileChooser fileChooser = new FileChooser();
/**
 * Added to the layout only in import mode, and its state is read only for importCsv, where it is
 * labelled as deleting existing data.
 */
FxCheckBox checkBox = new FxCheckBox();
FxButton executeButton = FxUtil.createExecuteButton();
FxButton cancelButton = FxUtil.createCancelButton();

public XdtsLogicalNameImportPane(Mode mode, long dataSourceId) throws Exception {

	super(StageStyle.DECORATED);

	this.mode = mode;
	this.dataSourceId = dataSourceId;

	switch (mode) {
	case import_:
		// Import starts from the user's home directory as the path.
		setComponant_common(BsWords.getInstance().file);
		setComponant_import();
		filePathField.setText(BsRuntimeUtil.getUserHomeDir().getPath());
		break;
	case export:
		setComponant_common(BsWords.getInstance().destination);
		// Export defaults to a file in the user's home directory, named by passing
		// "logical_name.csv" to add_yyyyMMdd_HHmmssSSS.
		File destFile = BsFileUtil.add_yyyyMMdd_HHmmssSSS("logical_name.csv",
				BsRuntimeUtil.getUserHomeDir());
		filePathField.setText(destFile.getPath());
		break;
	// With no matching mode, no controls or handlers are added to the pane.
	default:
		break;
	}

	decoratePane.setCenter(centerPane);
	decoratePane.underLineEnabled();
	setParent(decoratePane);
	FxUtil.defaultInitialize(decoratePane);
}

protected void setComponant_common(String fileText) throws Exception {

	// Execute, cancel and browse share actionEventHandler, so they are distinguished only by event
	// source.
	executeButton.setOnAction(actionEventHandler);
	decoratePane.getControlPane().addControl(executeButton);

	cancelButton.setOnAction(actionEventHandler);
	decoratePane.getControlPane().addControl(cancelButton);

	filePathField.setPrefColumnCount(120);
	FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(fileText), filePathField);
	fileBrowsButton.setOnAction(actionEventHandler);
	nodeUnit.addRightNodes(fileBrowsButton);
	centerPane.addNodeUnit(nodeUnit);

	// The filter shows only "*.csv" files and is labelled with the upper-cased extension name.
	fileChooser.getExtensionFilters().addAll(
			new FileChooser.ExtensionFilter(BsCsvUtil.FileExtention.csv.name().toUpperCase(),
					"*." + BsCsvUtil.FileExtention.csv));

}

protected void setComponant_import() throws Exception {

	checkBox.setText(XdtsWords.getInstance().Delete_existing_data);
	FxNodeUnit nodeUnit = new FxNodeUnit(null, checkBox);
	centerPane.addNodeUnit(nodeUnit);

}

@Override
public void actionPerformed(ActionEvent ev) throws Exception {

	super.actionPerformed(ev);

	if (ev.getSource() == fileBrowsButton) {

		// The chooser opens from the path currently in the field.
		FxUtil.initFileChooser(fileChooser, filePathField.getText());
		File file = null;
		if (mode == Mode.import_) {
			file = fileChooser.showOpenDialog(getStage());
		} else {
			file = fileChooser.showSaveDialog(getStage());
		}
		// The file is null when the user dismisses the chooser, and then the field keeps its text.
		if (file != null) {
			filePathField.setText(file.getPath());
		}

	} else if (ev.getSource() == executeButton) {

		BsResult result = null;
		if (mode == Mode.import_) {
			// The field text goes to the stub as typed; it is not checked here.
			result = XdtsWordStub.getInstance().importCsv(dataSourceId, filePathField.getText(),
					checkBox.isSelected());
		} else {
			result = XdtsWordStub.getInstance().exportCsv(dataSourceId, filePathField.getText());
		}
		if (result.hasError()) {
			String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
			FxOptionPane.showMessageDialog(getStage(), msg, BsWords.getInstance().error,
					FxOptionPane.ERROR_MESSAGE);
		} else {
			// After success the dialog stays open; only the cancel button closes it.
			String msg = BsMessageCreator.getInstance().createMessage(result.getInfoList());
			FxOptionPane.showMessageDialog(getStage(), msg, BsWords.getInstance().information,
					FxOptionPane.INFORMATION_MESSAGE);
		}

	} else if (ev.getSource() == cancelButton) {
		close();
	}

}

@Override
protected Stage createStage() throws Exception {
	Stage stage = super.createStage();
	// Fixed 1040 by 240 size, not resizable; the icon follows the mode.
	stage.setWidth(1040);
	stage.setHeight(240);
	stage.setResizable(false);
	if (mode == Mode.import_)
		stage.getIcons().add(FxImageHelper.getImage("import_64x64.png"));
	else
		stage.getIcons().add(FxImageHelper.getImage("export_64x64.png"));
	return stage;
}

}
