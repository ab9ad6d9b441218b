/*
 * Second page of the import wizard: it shows the table model produced by the first analysis in an
 * editable, multi-select table. Above the table are a read-only row count, a header-row field and
 * a checkbox, prefilled from importDefine. Next copies the header row and checkbox into
 * importDefine, runs doParse2 on a background thread, and then moves to phase3 on the FX thread.
 * Previous returns to phase1.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.scene.control.SelectionMode;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.extension.FxxProgressIndicationPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsImportAnalysis;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.scf4.fx.XdtsWizardPane;

class XdtsImportPanel2 extends XdtsWizardPane {

	FxBorderPane borderPane = new FxBorderPane();

	FxFlowPane conditionPane1 = new FxFlowPane(21);

	FxTableView tableView;

	FxNumberField rowCountField = new FxNumberField();
	FxNumberField headerRowField = new FxNumberField();

	FxCheckBox headerCheckBox = new FxCheckBox();

	XdtsDataImportWizard wizard;

	public XdtsImportPanel2(XdtsDataImportWizard wizard) throws Exception {
		super();
		this.wizard = wizard;
	}

	@Override
	public void initComponent() throws Exception {
		super.initComponent();
		mainDecoratePane.setCenter(borderPane);

		String description = "<html><font size=\"2\">初回解析の結果を表示しています。オプションを設定し「次へ」ボタン押下により次の分析を開始します。</font></html>";
		mainDecoratePane.setDescription(description);

		// Clearing the condition pane first keeps a repeated initComponent from stacking duplicate
		// option rows.
		conditionPane1.removeAll();
		borderPane.setTop(conditionPane1);

		{
			rowCountField.setPrefColumnCount(8);
			rowCountField.setEditable(false);
			// The count comes from the model built by the first analysis and is display-only,
			// since the field is not editable.
			rowCountField.setValue(wizard.tableModel.getRowCount());

			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().numberOfRows.toPlain()),
					rowCountField);
			conditionPane1.addNodeUnit(nodeUnit);
		}

		{
			headerRowField.setPrefColumnCount(8);
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().ヘッダ行), headerRowField);
			conditionPane1.addNodeUnit(nodeUnit);

		}
		{
			headerCheckBox.setOnAction(actionEventHandler);
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().行番号付加), headerCheckBox);
			conditionPane1.addNodeUnit(nodeUnit);
		}

		conditionPane1.setPrefHeight(50);

		tableView = new FxTableView();
		// Columns come from the model's column model, and FxTableRowList wraps the same model as
		// the table's rows, so both describe one data source.
		FxTableUtil.createColumn(wizard.tableModel.getTableColumnModel(), tableView, null);
		FxTableRowList rowList = new FxTableRowList(wizard.tableModel);
		tableView.setItems(rowList);
		tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		tableView.setEditable(true);
		borderPane.setCenter(tableView);

		previousButton.setVisible(true);
		nextButton.setVisible(true);
		cancelButton.setVisible(true);
		FxUtil.defaultInitialize(this);

		// A header row of zero or less is shown as an empty field instead of a number.
		if (wizard.importContext.importDefine.headerRow > 0) {
			headerRowField.setValue(wizard.importContext.importDefine.headerRow);
		} else {
			headerRowField.setText(null);
		}

		// The checkbox reflects rowNumberEnabled, and nextButtonAction writes its state back to
		// the same field.
		headerCheckBox.setSelected(wizard.importContext.importDefine.rowNumberEnabled);

	}

	protected BsResult validateInputValue() throws Exception {
		BsResult result = new BsResult();
		BsInputValidator wordValidator = BsInputValidator.getInstance();

		return result;
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

	}

	@Override
	protected void previousButtonAction() throws Exception {
		wizard.phase1();
	}

	@Override
	protected void nextButtonAction() throws Exception {

		// 必須チェック
		BsResult result = validateInputValue();

		if (result.hasError()) {
			// 入力エラーメッセージ生成
			String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
			// エラーメッセージを表示
			FxOptionPane.showMessageDialog(wizard.stage, message, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
			return;
		}

		// The field's BigDecimal is truncated by intValue, so 2 becomes 2 and 2.7 becomes 2. Both
		// settings are stored before the task starts so doParse2 sees them.
		wizard.importContext.importDefine.headerRow = headerRowField.getBigDecimal().intValue();
		wizard.importContext.importDefine.rowNumberEnabled = headerCheckBox.isSelected();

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

				// doParse2 updates the shared import context in place, and no result is returned
				// here; phase3 runs only after it completes without an exception.
				importAnalysis.doParse2(wizard.importContext);
				FxPlatform.runLater(new Runnable() {

					@Override
					public void run() {
						try {
							wizard.phase3();
						} catch (Exception ex) {
							BsLogUtil.error(ex);
						}
					}
				});

			} catch (Exception ex) {
				// As on the first panel, a failure is logged and shown to the user, and the page
				// content is restored in place of the progress pane.
				BsLogUtil.error(ex);
				// String.valueOf turns a null message into the text "null", and the final local
				// lets the Runnable capture it.
				final String message = String.valueOf(ex.getMessage());
				FxPlatform.runLater(new Runnable() {

					@Override
					public void run() {
						try {
							FxOptionPane.showMessageDialog(wizard.stage, message, BsWords.getInstance().error, FxOptionPane.ERROR_MESSAGE);
							// The dialog is shown before the page content is put back; an
							// exception from either is only logged.
							setMianContent();
						} catch (Exception e) {
							BsLogUtil.error(e);
						}
					}
				});
			}
			return null;
		}
	}

}
