/*
 * Third wizard page of a data import: it sets the destination database, the table name and the DB
 * column names, then creates the table and starts the import. initComponent reads
 * wizard.importContext.columnaMap, gives each source column a DB column name and an SQL type, and
 * shows one table row per column. nextButtonAction first checks the destination profile. It then
 * builds an MmdModel from the rows, with edited DB names taken from table column 4, and calls
 * XdtsImportStub.createTable. After that it runs the import on the JavaFX thread through
 * InnerTask. InnerProcessingPane.unLock then moves the wizard to its finish phase. The page shares
 * wizard.profile and wizard.importContext with the other wizard phases.
 */
package jp.co.talrilia.module.xdts.fx;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.scene.control.SelectionMode;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.extension.FxxProgressIndicationPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.model.XdtsImportColumn;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsImportStub;
import jp.co.talrilia.scf4.fx.HfxProcessingPane;
import jp.co.talrilia.scf4.fx.XdtsWizardPane;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.SqlWords;

class XdtsImportPanel3 extends XdtsWizardPane {

FxBorderPane borderPane = new FxBorderPane();

FxBorderPane topPane = new FxBorderPane();

/**
 * Destination profile editor; validateInputValue copies its contents into a new XdtsProfile.
 */
XdtsDataSourcePane destDataSourcePane = new XdtsDataSourcePane(XdtsDataSourcePane.Mode.editDestination);


//テーブル名
FxFlowPane conditionPane1 = new FxFlowPane(11);
/**
 * Prefilled in initComponent; its text becomes mmdModel.tableName without further checks on this
 * page.
 */
FxTextField tableNameField = new FxTextField();


BsTableColumnModel tableColumnModel;
/**
 * Built in initComponent and read in nextButtonAction, so initComponent must run before the "next"
 * button is used.
 */
BsTableModel tableModel;
FxTableView tableView;

XdtsDataImportWizard wizard;

public XdtsImportPanel3(XdtsDataImportWizard wizard) throws Exception

{

	super();
	this.wizard = wizard;

}

@Override
public void initComponent() throws Exception {

	super.initComponent();
	mainDecoratePane.setCenter(borderPane);

	String description = "<html>" + "<font size=\"2\">" +
			"テーブル名、DB列名、取り込み先DBを設定して下さい。" +
			"<br>" +
			"「次へ」ボタンを押下により取り込みを開始します。" +
			"</font>" +
			"</html>";

	mainDecoratePane.setDescription(description);

	// Clears earlier nodes so the table-name row is added only once if initComponent runs again.
	conditionPane1.removeAll();
	borderPane.setTop(topPane);
	// A profile chosen earlier in the wizard is loaded back into the editor; when it is null the
	// editor is left as constructed.
	if (wizard.profile != null)
		this.destDataSourcePane.setData(wizard.profile);

	destDataSourcePane.setPrefWidth(destDataSourcePane.getPrefWidth());
	topPane.setLeft(destDataSourcePane);

	{
		tableNameField.setPrefColumnCount(40);
		FxNodeUnit nodeUnit = new FxNodeUnit(
				new FxLabel(SqlWords.getInstance().tableName.toPlain()), tableNameField);
		conditionPane1.addNodeUnit(nodeUnit);
		topPane.setCenter(conditionPane1);

		// Default name is the file's base name, plus "_" and the sheet name when one is set,
		// passed through toDbObjectName; for example base "sales" and sheet "Jan" give "sales_Jan"
		// before conversion.
		String tableName = BsFileUtil.getBaseName(wizard.importContext.file.getName());
		if (!BsStringUtil.isEmpty(wizard.importContext.sheetName)) {
			tableName += "_" + wizard.importContext.sheetName;
		}
		tableName = XdtsUtil.toDbObjectName(tableName);
		tableNameField.setText(tableName);
	}

	{
		// Keys must run from 0 to size-1 without gaps; a missing key gives null and the field
		// access below throws.
		Map<Integer, XdtsImportColumn> columnaMap = wizard.importContext.columnaMap;
		for (int i = 0; i < columnaMap.size(); i++) {
			XdtsImportColumn importColumn = columnaMap.get(i);
			// This loop must come before the row loop, because createMmdField copies dbColumnName.
			// A blank source header gets a generated name from its 1-based position; for example
			// the third column (i = 2) uses createColumnName(3).
			if (BsStringUtil.isEmpty(importColumn.columnName)) {
				importColumn.dbColumnName = XdtsUtil.createColumnName(i + 1);
			} else {
				importColumn.dbColumnName = XdtsUtil.toDbObjectName(importColumn.columnName);
			}
		}

		// テーブル生成
		tableView = new FxTableView();
		tableView.setEditable(true);

		tableColumnModel = createTableColumnModel();
		FxTableUtil.createColumn(tableColumnModel, tableView, null);

		tableModel = new BsTableModel(tableColumnModel);
		for (int i = 0; i < columnaMap.size(); i++) {
			XdtsImportColumn importColumn = columnaMap.get(i);
			MmdField mmdField = createMmdField(importColumn);
			// The displayed type comes from the same createMmdField rules that nextButtonAction
			// uses later, so the table shows the type that will be created.
			JDBCType jdbcType = SqlUtil.toJdbcType(mmdField.sqlTypeId);

			// Cell order must match createTableColumnModel: source name, max length, max value,
			// max scale, DB name, type. nextButtonAction reads index 4 back.
			List rowList = new ArrayList();
			rowList.add(importColumn.columnName);
			rowList.add(BsNumberUtil.toString(importColumn.maxLength));
			rowList.add(BsNumberUtil.toString(importColumn.maxBigDecimal));
			rowList.add(BsNumberUtil.toString(importColumn.maxScale));
			rowList.add(importColumn.dbColumnName);
			rowList.add(jdbcType.name());

			tableModel.addRow(rowList);
		}

		FxTableRowList tableRowList = new FxTableRowList(tableModel);
		tableView.setItems(tableRowList);

		tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		tableView.setEditable(true);

		borderPane.setCenter(tableView);
	}

	previousButton.setVisible(true);
	nextButton.setVisible(true);
	cancelButton.setVisible(true);

	FxUtil.defaultInitialize(this);
}

@Override
public void actionPerformed(ActionEvent ev) throws Exception {

	super.actionPerformed(ev);

}

@Override
protected void previousButtonAction() throws Exception {

	wizard.phase2();

}

@Override
protected void nextButtonAction() throws Exception {

	// On success the validation also stores the entered profile in wizard.profile, which
	// createTable and dataImport then use.
	BsResult result = validateInputValue();
	if (result.hasError()) {
		String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
		FxOptionPane.showMessageDialog(wizard.stage, msg, BsWords.getInstance().warning,
				FxOptionPane.WARNING_MESSAGE);
		return;
	}

	// A fresh model replaces any model left from an earlier attempt, so a retry after a failed
	// createTable starts clean.
	MmdModel mmdModel = new MmdModel();
	wizard.importContext.mmdModel = mmdModel;

	mmdModel.tableName = tableNameField.getText();

	// With row numbering on, an INTEGER "row_id" field is added before the data columns and
	// becomes the primary index, named from the table name; for example "sales_Jan" gives
	// "sales_Jan__k01".
	if (wizard.importContext.importDefine.rowNumberEnabled) {
		MmdField mmdField = new MmdField();
		mmdField.columnName = "row_id";
		mmdField.sqlTypeId = Types.INTEGER;
		mmdModel.addField(mmdField);

		MmdIndex mmdIndex = new MmdIndex();
		mmdIndex.name = mmdModel.tableName + "__k01";
		MmdIndexElement indexElement = new MmdIndexElement(mmdField.columnName, 1, true);
		mmdIndex.indexElementList.add(indexElement);
		mmdModel.addIndex(mmdIndex);
		mmdModel.primaryIndexName = mmdIndex.name;
	}

	Map<Integer, XdtsImportColumn> columnaMap = wizard.importContext.columnaMap;
	for (int i = 0; i < columnaMap.size(); i++) {
		XdtsImportColumn importColumn = columnaMap.get(i);
		MmdField mmdField = createMmdField(importColumn);
		// Row i lines up with map key i because rows were added in key order. The name comes from
		// the editable cell, so user edits win, but the type is always recomputed from
		// importColumn.
		mmdField.columnName = (String)tableModel.getValueAt(i, 4);
		mmdModel.addField(mmdField);
	}

	try {
		// If table creation fails, the error is shown and the page stays open; the import is not
		// started.
		XdtsImportStub.getInstance().createTable(wizard.profile, wizard.importContext);
	}
	catch (Exception ex) {
		String message = ex.getMessage();
		FxOptionPane.showMessageDialog(wizard.stage, message, BsWords.getInstance().error,
				FxOptionPane.ERROR_MESSAGE);
		return;
	}

	FxxProgressIndicationPane progressIndicationPane = crateProgressIndicationPane();

	progressIndicationPane.msgLabel.setText(BsWords.getInstance().inProgress + "...");

	{
		// The background thread only schedules the import; the import itself runs on the JavaFX
		// thread.
		InnerTask task = new InnerTask();
		new Thread(task).start();
	}

}

@Override
protected void cancelButtonAction() throws Exception {

	wizard.closeConfirm();

}

protected BsResult validateInputValue() throws Exception {

	BsResult result = new BsResult();
	BsInputValidator.getInstance();

	// 取り込み先DB
	{
		// A new profile is filled from the editor. An empty url adds an error and leaves
		// wizard.profile as it was; otherwise the new profile replaces it.
		XdtsProfile profile = new XdtsProfile();
		this.destDataSourcePane.storeData(profile);
		if (BsStringUtil.isEmpty(profile.url)) {
			result.addError("取り込み先のプロファイルが設定されていません。");
		} else {
			wizard.profile = profile;
		}

	}

	return result;

}

/**
 * Chooses the SQL type from the scanned statistics. For numbers: a positive maxScale gives DOUBLE.
 * With no maxBigDecimal it gives SMALLINT. A value within the 32-bit range gives INTEGER, else
 * BIGINT; for example 3000000000 gives BIGINT. For text: maxLength 300 gives LONGNVARCHAR, 40
 * gives VARCHAR(40), and 0 gives VARCHAR(1).
 */
protected MmdField createMmdField(XdtsImportColumn importColumn) throws Exception {

	MmdField mmdField = new MmdField();
	mmdField.columnName = importColumn.dbColumnName;

	if (importColumn.isNumber) {
		// decimalDigit is copied for every numeric column, including the integer types where
		// maxScale is 0 or less.
		mmdField.decimalDigit = importColumn.maxScale;
		if (importColumn.maxScale > 0) {
			mmdField.sqlTypeId = Types.DOUBLE;
		} else {
			if (importColumn.maxBigDecimal == null) {
				mmdField.sqlTypeId = Types.SMALLINT;
			} else if (importColumn.maxBigDecimal.longValue() >= -2147483648L
					&& importColumn.maxBigDecimal.longValue() <= 2147483647L) {
				mmdField.sqlTypeId = Types.INTEGER;
			} else {
				mmdField.sqlTypeId = Types.BIGINT;
			}
		}
	} else {
		if (importColumn.maxLength > 254) {
			mmdField.sqlTypeId = Types.LONGNVARCHAR;
		} else {
			mmdField.sqlTypeId = Types.VARCHAR;
			if (importColumn.maxLength > 0) {
				mmdField.dataSize = importColumn.maxLength;
			} else {
				mmdField.dataSize = 1;
			}
		}
	}

	return mmdField;

}

/**
 * Defines the six display columns in the order the rows use; only the DB column name (index 4) is
 * editable.
 */
protected BsTableColumnModel createTableColumnModel() throws Exception {

	BsTableColumnModel tableColumnModel = new BsTableColumnModel();
	BsTableColumn tableColumn;
	MmdField mmdField;

	{
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().source + " "
				+ BsWords.getInstance().columnName;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 32;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);
	}

	{
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = EtcHtmlUtil
				.toHtml(BsWords.getInstance().maximumLength);
		mmdField.dataClass = Integer.class;
		mmdField.columnCount = 6;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);
	}

	{
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = EtcHtmlUtil
				.toHtml(BsWords.getInstance().maximumValue);
		mmdField.dataClass = Integer.class;
		mmdField.columnCount = 16;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);
	}

	{
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = EtcHtmlUtil
				.toHtml(BsWords.getInstance().maximumDecimalDigit);
		mmdField.dataClass = Integer.class;
		mmdField.columnCount = 8;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);
	}

	{
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "DB " + BsWords.getInstance().columnName;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 24;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = true;
		tableColumnModel.addColumn(tableColumn);
	}

	{
		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = EtcHtmlUtil.toHtml(SqlWords.getInstance().dataType);
		mmdField.dataClass = String.class;
		mmdField.columnCount = 16;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);
	}

	return tableColumnModel;

}

/**
 * Sends the dialog through runLater, so the method can be called from the background thread as
 * well as the JavaFX thread.
 */
protected void errorCatch(Exception ex) {

	String message = ex.getMessage();

	FxPlatform.runLater(new Runnable() {

		@Override
		public void run() {

			FxOptionPane.showMessageDialog(wizard.stage, message, BsWords.getInstance().warning,
					FxOptionPane.WARNING_MESSAGE);

		}

	});

}

/**
 * call runs on the thread started in nextButtonAction. Failures inside dataImport are caught in
 * the runnable, and the outer catch covers only the scheduling itself; the task always returns
 * null.
 */
class InnerTask extends Task<Void> {

	@Override
	public Void call() {

		try {
			FxPlatform.runLater(new Runnable() {

				@Override
				public void run() {

					try {
						// The pane handed to dataImport is what later drives the wizard to its
						// finish phase through unLock.
						InnerProcessingPane processingPane = new InnerProcessingPane();
						XdtsImportStub.getInstance().dataImport(wizard.profile,
								wizard.importContext,
								wizard.stage, processingPane);
					} catch (Exception ex) {
						errorCatch(ex);
					}

				}

			});
		}
		catch (Exception ex) {
			errorCatch(ex);
		}

		return null;
	}

}

/**
 * After the base unLock, it schedules wizard.phase_finish on the JavaFX thread. A failure while
 * scheduling is only logged, while a failure in phase_finish is shown as a warning dialog.
 */
class InnerProcessingPane extends HfxProcessingPane {

	public InnerProcessingPane() throws Exception {

		super();

	}

	@Override
	protected void unLock() {

		super.unLock();

		try {
			FxPlatform.runLater(new Runnable() {

				@Override
				public void run() {

					try {
						wizard.phase_finish();
					} catch (Exception ex) {
						errorCatch(ex);
					}
				}

			});
		} catch (Exception ex) {
			getLogger().error(ex);
		}

	}

}
}
