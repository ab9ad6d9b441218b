/*
 * Main form of the CSV comparison. It shows two file pickers filtered to CSV and TSV, the
 * condition panel, a log label, and execute and close buttons. On execute it reads the conditions
 * and points the output directory at the application's export directory. It then validates the
 * input and either shows a warning dialog or submits a TbcpCsvComparatorTask2 that carries the
 * paths, the condition, the shared logger and this pane. Each pane owns a logger bound to its log
 * label, so task progress appears in the form.
 */
package jp.co.talrilia.module.tbcp.fx;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsCsvUtil.FileExtention;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.tbcp.common.TbcpCondition;
import jp.co.talrilia.module.tbcp.common.TbcpConstants;
import jp.co.talrilia.module.tbcp.common.TbcpWords;
import jp.co.talrilia.module.xsys.fx.XsysFileSetteingPane;
import jp.co.talrilia.module.xsys.fx.XsysLoggerLabel;
import jp.co.talrilia.scf.common.ScfConstants;

public class TbcpInstructionPane extends FxDecoratePane {

	VBox vBox = new VBox();
	/**
	 * Reused as the field names in validation messages, so errors name "File1" and "File2" as
	 * shown on the pickers.
	 */
	String label1 = BsWords.getInstance().file + "1";
	String label2 = BsWords.getInstance().file + "2";
	XsysFileSetteingPane filePane1 = new XsysFileSetteingPane(label1);
	XsysFileSetteingPane filePane2 = new XsysFileSetteingPane(label2);
	TbcpConditionPane conditionPane = new TbcpConditionPane();
	FxLabel logLabel = new FxLabel();
	Button executeButton;
	Button closeButton;

	BsInputValidator inputValidator = BsInputValidator.getInstance();

	XsysLoggerLabel loggerLabel;
	BsLogger logger1;

	public TbcpInstructionPane() throws Exception {
		super();
		initComponent();
		loggerLabel = new XsysLoggerLabel();
		loggerLabel.label = logLabel;
		// The logger name includes the hash code so each pane instance gets its own logger.
		// Binding it to loggerLabel routes the task's messages to logLabel.
		logger1 = BsLogUtil.createLogger("csv-diffex-" + hashCode(), false, false);
		logger1.bind(loggerLabel);
	}

	protected void initComponent() throws Exception {

		vBox.setPadding(new Insets(8, 0, 0, 0));
		vBox.setSpacing(14);

		setExtensionFilter(filePane1.fileChooser);
		vBox.getChildren().add(filePane1);
		setExtensionFilter(filePane2.fileChooser);
		vBox.getChildren().add(filePane2);
		// The defaults go through setCondition rather than straight into the boxes, so the comment
		// option's enabled state matches the default workbook flags.
		TbcpCondition condition = TbcpConstants.createCondition(true);
		conditionPane.setCondition(condition);
		vBox.getChildren().add(conditionPane);
		vBox.getChildren().add(logLabel);
		executeButton = FxUtil.createExecuteButton();
		super.addButton(executeButton);
		closeButton = FxUtil.createCloseButton();
		super.addButton(closeButton);
		setCenter(vBox);
		underLineEnabled();
		FxUtil.defaultInitialize(this);
	}

	protected BsResult validate(TbcpCondition condition) throws Exception {
		BsResult result = new BsResult();
		inputValidator.fileRequired(filePane1.filePathField.getText(), label1, result.getErrorList(), true);
		inputValidator.fileRequired(filePane2.filePathField.getText(), label2, result.getErrorList(), true);
		// Rejects two paths that resolve to the same file, on top of the per-field required-file
		// checks. All errors are collected into one result rather than stopping at the first.
		if (BsFileUtil.isSamePath(filePane1.filePathField.getText(), filePane2.filePathField.getText())) {
			result.addError(TbcpWords.getInstance().you_cannot_set_the_same_file);
		}
		String[] jpNames = { TbcpWords.getInstance().excel_workbook, TbcpWords.getInstance().csv_file };
		// Both workbook flags count as one choice, and at least one of the two groups must be
		// selected. Example: workbook1, workbook2 and csv all false gives one error, while csv
		// alone passes.
		boolean[] selects = { condition.workbook1 || condition.workbook2, condition.csv };
		inputValidator.select_$_or_more_$(jpNames, selects, 1, result.getErrorList());
		return result;
	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if (ev.getSource() == executeButton) {
			// Disabled first so a second click cannot start another run. It is re-enabled on
			// validation failure below, or by the task's taskFinished or handleException once it
			// runs.
			executeButton.setDisable(true);
			TbcpCondition condition = conditionPane.getCondition();
			condition.outputDir = new File(
					AfbApplication.getInstance().toReal(ScfConstants.DIR_export));
			BsResult result = validate(condition);
			if (result.hasError()) {
				String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().warning, JOptionPane.WARNING_MESSAGE);
				executeButton.setDisable(false);
				return;
			}
			TbcpCsvComparatorTask2 task = new TbcpCsvComparatorTask2();
			task.file1 = new File(filePane1.filePathField.getText());
			task.file2 = new File(filePane2.filePathField.getText());
			task.condition = condition;
			task.setLogger(logger1);
			task.instructionPane = this;
			// A new pool per run. shutdown right after submit does not stop the submitted task; it
			// only lets the pool's threads end once the task completes.
			ExecutorService executor = Executors.newCachedThreadPool();
			task.future = executor.submit(task);
			executor.shutdown();
		} else if (ev.getSource() == closeButton) {
			closeRequested(ev);
		}
	}

	/**
	 * Empty hook. TbcpDesktopPane's inner subclass overrides it to close the hosting window.
	 */
	protected void closeRequested(Object src) throws Exception {
	}

	@Override
	public void handleException(Throwable th, Object source) {
		// Writes the throwable to the pane's logger, so it shows in the log label before the base
		// handling.
		logger1.info(th);
		super.handleException(th, source);
	}

	/**
	 * Adds three filters in order: one labelled with the upper-cased csv enum name, one for tsv,
	 * and a catch-all "All" with pattern "*".
	 */
	public void setExtensionFilter(FileChooser fileChooser) {
		fileChooser.getExtensionFilters().addAll(
				new ExtensionFilter(FileExtention.csv.name().toUpperCase(), "*." + FileExtention.csv),
				new ExtensionFilter(FileExtention.tsv.name().toUpperCase(), "*." + FileExtention.tsv),
				new ExtensionFilter("All", "*"));
	}
}
