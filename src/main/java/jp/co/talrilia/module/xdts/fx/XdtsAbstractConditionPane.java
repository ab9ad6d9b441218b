/*
 * Base pane for process-condition forms: subclasses call the protected set... methods to add only
 * the rows they need to a flow pane, and the rows appear in call order. getCondition copies every
 * control into an XdtsProcessCondition and also saves the three path fields as properties, while
 * setCondition does the reverse. Browse buttons and the execute checkbox share actionEventHandler,
 * and actionPerformed reacts to each by matching the event source. The save and folder dialogs
 * open over the Stage given to the constructor.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.scf5.stub.ScfPropertyStub;
import jp.co.talrilia.sql.SqlWords;

@SuppressWarnings("serial")
class XdtsAbstractConditionPane extends FxBorderPane {

	//================================================================================
	// Field
	//================================================================================

	FxFlowPane centerPane = new FxFlowPane(11);
	
	// 宛先ファイル
	FxTextField destFilePathField = new FxTextField();
	/**
	 * A browse button gets its handler only in its set... method, so it reacts only after that row
	 * has been added.
	 */
	FxButton destFileChooseButton = FxUtil.createBrowsButton(null);

	// 宛先フォルダ
	FxTextField destDirPathField = new FxTextField();
	FxButton destDirChooseButton = FxUtil.createBrowsButton(null);

	// エラーファイル
	FxTextField errorFilePathField = new FxTextField();
	FxButton errorFileChooseButton = FxUtil.createBrowsButton(null);

	// ファイルチューザー
	FileChooser fileChooser = new FileChooser();
	/**
	 * One FileChooser serves both the output-file and error-file buttons, and actionPerformed
	 * reinitializes it from the matching field's text each time before showing it.
	 */
	DirectoryChooser directoryChooser = new DirectoryChooser();

	// 実行対象
	FxCheckBox executeQueryCheckBox = new FxCheckBox();

	// コミットモード
	XdtsCommitModeComboBox commitModeComboBox = new XdtsCommitModeComboBox();

	// 例外無視フラグ
	FxCheckBox ignoreExceptionCheckBox = new FxCheckBox();

	/**
	 * These options are added to the layout only by setRowCopyOption, but getCondition and
	 * setCondition always read and write them.
	 */
	FxCheckBox recreateTableCheckBox = new FxCheckBox();
	FxCheckBox truncateTableCheckBox = new FxCheckBox();
	FxCheckBox copyRowsCheckBox = new FxCheckBox();
	FxNumberField rowCountUnitField = new FxNumberField(10, 0, false);

	// ステートメント
	FxTextArea conditionTextArea = new FxTextArea();

	// 対象プロダクト
	XdtsProductComboBox productComboBox = new XdtsProductComboBox();

	// 新規テーブル名
	FxTextField newTableNameField = new FxTextField("${tableName}");

	// ステージ
	Stage stage;

	//================================================================================
	// Constructor
	//================================================================================

	/** コンストラクタ */
	public XdtsAbstractConditionPane(Stage stage) throws Exception {
		// -------------------------------------
		// フィールドの設定
		this.stage = stage;

		// -------------------------------------
		// パーツの作成
		setCenter(centerPane);

		// ---------------------------------------------
		// イベントなどの設定

		// 実行対象
		executeQueryCheckBox.setOnAction(actionEventHandler);
		// Execution starts selected, and actionPerformed afterwards keeps the commit-mode box
		// enabled only while this box stays selected.
		executeQueryCheckBox.setSelected(true);
	}

	//================================================================================
	// Method
	//================================================================================

	protected void setDestFile() throws Exception {
		// The wide preferred column count gives the path field room for long paths next to its
		// browse button.
		destFilePathField.setPrefColumnCount(100);
		destFileChooseButton.setOnAction(actionEventHandler);
		FxNodeUnit nodeUnit = new FxNodeUnit(
				new FxLabel(XdtsWords.getInstance().sqlOutputFile), //
				destFilePathField, //
				destFileChooseButton);
		// The label, field and button are added as one unit, so they stay together when the flow
		// pane wraps.
		centerPane.addNodeUnit(nodeUnit);
	}

	protected void setDestDir() throws Exception {
		destDirPathField.setPrefColumnCount(100);
		destDirChooseButton.setOnAction(actionEventHandler);
		FxNodeUnit nodeUnit = new FxNodeUnit(
				new FxLabel(XdtsWords.getInstance().sqlOutputDir), //
				destDirPathField, //
				destDirChooseButton);
		centerPane.addNodeUnit(nodeUnit);
	}

	protected void setErrorFile() throws Exception {
		errorFilePathField.setPrefColumnCount(100);
		errorFileChooseButton.setOnAction(actionEventHandler);
		FxNodeUnit nodeUnit = new FxNodeUnit(
				new FxLabel(XdtsWords.getInstance().exceptionOutputFile), //
				errorFilePathField, //
				errorFileChooseButton);
		centerPane.addNodeUnit(nodeUnit);
	}

	protected void setExecuteSql() throws Exception {
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().executeSql), //
				executeQueryCheckBox);
		centerPane.addNodeUnit(nodeUnit);
	}

	protected void setCommitMode() throws Exception {
		// The first commit mode is preselected as the default. This method also adds the
		// ignore-exception row, so the two rows always appear together.
		commitModeComboBox.getSelectionModel().select(0);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().commitMode), //
				commitModeComboBox);
		centerPane.addNodeUnit(nodeUnit);
		nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().ignoreSqlException), //
				ignoreExceptionCheckBox);
		centerPane.addNodeUnit(nodeUnit);
	}

	protected void setRowCopyOption() throws Exception {
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(
					new FxLabel(XdtsWords.getInstance().recreateTable), //
					recreateTableCheckBox);
			centerPane.addNodeUnit(nodeUnit);
		}
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(
					new FxLabel(SqlWords.getInstance().truncateTable.toPlain()), //
					truncateTableCheckBox);
			centerPane.addNodeUnit(nodeUnit);
		}
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().copyRows), //
					copyRowsCheckBox);
			centerPane.addNodeUnit(nodeUnit);
		}
		{
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().copyRowsUnit), //
					rowCountUnitField);
			centerPane.addNodeUnit(nodeUnit);
		}
	}

	protected void setTargetProdct() throws Exception {
		// The first product is the default until setCondition selects one by id.
		productComboBox.getSelectionModel().select(0);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().targetProduct), //
				productComboBox);
		centerPane.addNodeUnit(nodeUnit);
	}

	protected void getCondition(XdtsProcessCondition processCondition) throws Exception {
		processCondition.destFilePath = destFilePathField.getText();
		processCondition.destDirPath = destDirPathField.getText();
		processCondition.errorFilePath = errorFilePathField.getText();
		processCondition.executeQuery = executeQueryCheckBox.isSelected();
		processCondition.commitMode = commitModeComboBox.getCommitMode();
		processCondition.recreateTable = recreateTableCheckBox.isSelected();
		processCondition.truncateTable = truncateTableCheckBox.isSelected();
		processCondition.copyRow = copyRowsCheckBox.isSelected();
		// The number field's BigDecimal is cut to a long, so any fraction is dropped.
		processCondition.copyRowUnit = rowCountUnitField.getBigDecimal().longValue();
		processCondition.ignoreException = ignoreExceptionCheckBox.isSelected();
		processCondition.query = conditionTextArea.getText();
		processCondition.databaseProduct = productComboBox.getDatabaseProduct();
		processCondition.newTableName = newTableNameField.getText();

		// -------------------------------------
		// 出力ファイルを保存

		ZScfIntProperties intProps = new ZScfIntProperties();
		intProps.put(XdtsConstants.Property.destFile.id, destFilePathField.getText());
		intProps.put(XdtsConstants.Property.destDir.id, destDirPathField.getText());
		intProps.put(XdtsConstants.Property.errorFile.id, errorFilePathField.getText());
		ScfPropertyStub.getInstance().putProperties(XdtsConstants.TableName.xdts_property_old.name(), intProps);
	}

	protected void setCondition(XdtsProcessCondition processCondition) throws Exception {
		destFilePathField.setText(processCondition.destFilePath);
		destDirPathField.setText(processCondition.destDirPath);
		errorFilePathField.setText(processCondition.errorFilePath);
		executeQueryCheckBox.setSelected(processCondition.executeQuery);
		commitModeComboBox.setCommitMode(processCondition.commitMode);
		recreateTableCheckBox.setSelected(processCondition.recreateTable);
		truncateTableCheckBox.setSelected(processCondition.truncateTable);
		copyRowsCheckBox.setSelected(processCondition.copyRow);
		// The primitive copyRowUnit is boxed because the field's setValue takes an object.
		rowCountUnitField.setValue(Long.valueOf(processCondition.copyRowUnit));
		ignoreExceptionCheckBox.setSelected(processCondition.ignoreException);
		conditionTextArea.setText(processCondition.query);

		// When no product is stored, the combo box keeps its current selection instead of being
		// cleared.
		if (processCondition.databaseProduct != null) {
			productComboBox.setProductId(processCondition.databaseProduct.id);
		}
		newTableNameField.setText(processCondition.newTableName);
	}

	//================================================================================
	// implements
	//================================================================================

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		// The inherited handling runs first, and then this pane reacts to its own controls.
		super.actionPerformed(ev);

		// The event source is identified by comparing its hash code with each control's, and the
		// first match in this chain decides the branch.
		if (ev.getSource().hashCode() == destFileChooseButton.hashCode()) {
			// ファイルの選択
			FxUtil.initFileChooser(fileChooser, destFilePathField.getText());
			// The dialog opens over the stage from the constructor, and a null result from a
			// cancelled dialog leaves the field unchanged.
			File file = fileChooser.showSaveDialog(stage);
			if (file != null) {
				destFilePathField.setText(file.getPath());
			}
		} else if (ev.getSource().hashCode() == destDirChooseButton.hashCode()) {
			// フォルダーの選択
			FxUtil.initDirectoryChooser(directoryChooser, destDirPathField.getText());
			File file = directoryChooser.showDialog(stage);
			if (file != null) {
				destDirPathField.setText(file.getPath());
			}
		} else if (ev.getSource().hashCode() == errorFileChooseButton.hashCode()) {
			// ファイルの選択
			FxUtil.initFileChooser(fileChooser, errorFilePathField.getText());
			File file = fileChooser.showSaveDialog(stage);
			if (file != null) {
				errorFilePathField.setText(file.getPath());
			}
		} else if (ev.getSource().hashCode() == executeQueryCheckBox.hashCode()) {
			// The commit mode can only be chosen while SQL execution is selected.
			commitModeComboBox.setDisable(!executeQueryCheckBox.isSelected());
		}
	}

}
