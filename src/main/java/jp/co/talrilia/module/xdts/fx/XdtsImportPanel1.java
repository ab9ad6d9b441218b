/*
 * First page of the import wizard: the user picks a file, the page checks that it exists, and the
 * datasource type is derived from the file name. For an Excel book a sheet is chosen,
 * automatically when there is one sheet and through a radio-button dialog otherwise. It then shows
 * a progress pane and runs the first analysis on a background thread. The resulting table model is
 * stored on the wizard, and phase2 is started on the FX thread. Failures are logged, shown in an
 * error dialog, and the page content is restored.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.stage.FileChooser;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.extension.FxxProgressIndicationPane;
import jp.co.talrilia.fx.extension.FxxRadioButtonPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.impt.common.ImptConstants;
import jp.co.talrilia.module.impt.common.ImptImportUtil;
import jp.co.talrilia.module.xdts.common.XdtsImportAnalysis;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;
import jp.co.talrilia.scf4.fx.XdtsWizardPane;

import org.apache.poi.ss.usermodel.Workbook;

class XdtsImportPanel1 extends XdtsWizardPane {

	FxFlowPane centerPane = new FxFlowPane(11);
	FxTextField filePathField = new FxTextField();
	FxButton fileChooseButton = new FxButton(BsWords.getInstance().browse);

	FileChooser fileChooser = new FileChooser();

	/**
	 * Shared with the other pages: this page writes importContext.file, datasourceType, sheetName
	 * and tableModel for the later steps.
	 */
	XdtsDataImportWizard wizard;

	public XdtsImportPanel1(XdtsDataImportWizard wizard) throws Exception {
		super();
		this.wizard = wizard;
	}

	@Override
	public void initComponent() throws Exception {
		super.initComponent();
		// Clearing first means calling initComponent again does not add a second file row.
		centerPane.removeAll();
		mainDecoratePane.setCenter(centerPane);
		String description = "<html><font size=\"2\">取り込み対象のファイルを設定して下さい。<br>「次へ」ボタンを押下により分析を行います。</font></html>";
		mainDecoratePane.setDescription(description);

		filePathField.setPrefColumnCount(110);
		fileChooseButton.setOnAction(this.actionEventHandler);
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().file), filePathField,
					fileChooseButton);
			centerPane.addNodeUnit(nodeUnit);
		}

		nextButton.setVisible(true);
		cancelButton.setVisible(true);
		FxUtil.defaultInitialize(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if (ev.getSource() == fileChooseButton) {
			// The chooser starts from the path currently typed; a cancelled dialog returns null
			// and leaves the field unchanged.
			FxUtil.initFileChooser(fileChooser, filePathField.getText());
			File selectedFile = fileChooser.showOpenDialog(wizard.stage);
			if (selectedFile != null) {
				filePathField.setText(selectedFile.getPath());
			}
		}
	}

	protected BsResult validateInputValue() throws Exception {
		BsResult result = new BsResult();
		BsInputValidator inputValidator = BsInputValidator.getInstance();

		// The File is stored in the import context as a side effect of validation, before the
		// existence check, so it is updated even when the check fails.
		wizard.importContext.file = new File(filePathField.getText());
		inputValidator.isFileExists(wizard.importContext.file.getPath(),
				BsWords.getInstance().file, result.getErrorList());

		return result;
	}

	@Override
	protected void nextButtonAction() throws Exception {

		// 必須チェック
		BsResult result = validateInputValue();

		// On error the warning is shown and the wizard stays on this page without starting
		// analysis.
		if (result.hasError()) {
			// 入力エラーメッセージ生成
			String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
			// エラーメッセージを表示
			FxOptionPane.showMessageDialog(wizard.stage, message, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
			return;
		}

		// The type is decided from the file name only, not from the file's content.
		wizard.importContext.importDefine.datasourceType = ImptImportUtil.getInstance().toDatasourceTypeByFileName(
				filePathField.getText());

		// EXCELはシート選択する
		if (wizard.importContext.importDefine.datasourceType == ImptConstants.DATASOURCE_TYPE_excelBook) {

			FileInputStream fileInputStream = new FileInputStream(filePathField.getText());
			Workbook ssWorkbook = PiexWorkbookUtil.getInstance().createWorkbook(fileInputStream);

			List<String> sheetNameList = PiexWorkbookUtil.getInstance().createSheetNameList(ssWorkbook);

			// A single sheet is taken without asking. With several sheets the dialog preselects
			// the first one, and cancelling returns before any progress pane is shown.
			if (sheetNameList.size() == 1) {

				wizard.importContext.sheetName = sheetNameList.get(0);
			} else {
				FxxRadioButtonPane radioButtonPane = new FxxRadioButtonPane();
				radioButtonPane.setData(sheetNameList);
				radioButtonPane.setSelectedValue(sheetNameList.get(0));

				boolean isSelected = radioButtonPane.show(wizard.stage, 440, 200, "シート選択");
				BsLogUtil.debug("isSelected=" + isSelected + " radioButtonPane.getSelectedValue()="
						+ radioButtonPane.getSelectedValue());

				if (isSelected == false) {
					return;
				}
				wizard.importContext.sheetName = radioButtonPane.getSelectedValue();
			}
		}

		// The progress pane is shown before the thread starts; the analysis runs off the FX thread
		// so the window stays responsive.
		FxxProgressIndicationPane progressIndicationPane = crateProgressIndicationPane();
		progressIndicationPane.msgLabel.setText(BsWords.getInstance().underAnalysis + "...");

		InnerTask task = new InnerTask();
		new Thread(task).start();
	}

	@Override
	protected void cancelButtonAction() throws Exception {
		wizard.closeConfirm();
	}

	class InnerTask extends Task {

		public InnerTask() throws Exception {
		}

		@Override
		public Void call() {
			try {
				XdtsImportAnalysis importAnalysis = new XdtsImportAnalysis();

				// Panel 2 reads this table model for its row count, columns and rows. The page
				// switch is posted with runLater because scene changes must happen on the FX
				// application thread.
				wizard.tableModel = importAnalysis.doParse1(wizard.importContext);
				FxPlatform.runLater(new Runnable() {

					@Override
					public void run() {
						try {
							wizard.phase2();
						} catch (Exception ex) {
							BsLogUtil.error(ex);
						}
					}
				});

			} catch (Exception ex) {
				// Any analysis failure is routed to handleException, which moves the UI work back
				// onto the FX thread.
				handleException(ex, this);
			}
			return null;
		}
	}

	@Override
	public void handleException(final Throwable throwable, Object src) {
		// Logging happens on the calling thread; the dialog and the page restore are posted to the
		// FX thread, and a failure during the restore is only logged.
		BsLogUtil.error(throwable);
		FxPlatform.runLater(new Runnable() {

			@Override
			public void run() {
				String msg = throwable.getMessage();
				FxOptionPane.showMessageDialog(wizard.stage, msg, BsWords.getInstance().error, FxOptionPane.ERROR_MESSAGE);

				try {
					setMianContent();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});

	}
}
