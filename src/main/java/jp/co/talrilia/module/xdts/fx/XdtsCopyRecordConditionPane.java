/*
 * Builds the condition form for one of two transfer modes, chosen once in the constructor and kept
 * in mode for later reads. The superclass supplies the shared widgets (product combo box,
 * condition area, new table name field, row copy check box) and the helpers that place rows such
 * as the destination folder, commit mode and error file. For insert SQL creation the form asks for
 * a target product, a destination folder and a WHERE clause. For copying to another database it
 * asks for a destination data source and table. getCondition first lets the superclass fill the
 * condition and then, in copy mode only, adds a second profile read from the destination data
 * source pane.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.stage.Stage;

import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.XdtsProfile;

class XdtsCopyRecordConditionPane extends XdtsAbstractConditionPane {
	/**
	 * Created for every instance, but it is only placed on screen and read back in copyToOtherDb
	 * mode.
	 */
	XdtsDataSourcePane destDatasourcePane = new XdtsDataSourcePane(XdtsDataSourcePane.Mode.editDestination);
	XdtsTransferPane.Mode mode;

	public XdtsCopyRecordConditionPane(Stage stage, XdtsTransferPane.Mode mode, int tagergetProductId) throws Exception {
		super(stage);

		this.mode = mode;

		// Any other mode adds no rows and skips FxUtil.defaultInitialize, so the pane stays empty.
		switch (mode) {
		case createInsertSql:
			setComponent_createInsertQuery(tagergetProductId);
			break;
		case copyToOtherDb:
			setComponent_copyToOtherDb();
			break;
		default:
			break;
		}
	}

	protected void setComponent_createInsertQuery(int tagergetProductId) throws Exception {
		setTargetProdct();
		// The product id is applied only after setTargetProdct has placed the product row.
		productComboBox.setProductId(tagergetProductId);
		setDestDir();

		conditionTextArea.setPrefColumnCount(60);
		conditionTextArea.setPrefRowCount(4);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().wherePhrase), conditionTextArea);
		centerPane.addNodeUnit(nodeUnit);

		setErrorFile();

		FxUtil.defaultInitialize(this);
	}

	//転送先データソースと転送先テーブルの入力欄を配置する。
	protected void setComponent_copyToOtherDb() throws Exception {

		FxTitledPane drasourceTitledPane = new FxTitledPane();
		drasourceTitledPane.setTitle(XdtsWords.getInstance().destinationDataSource);
		// The titled pane is sized 20 larger than the data source pane in each direction; for
		// example, a 400x300 preferred size gives 420x320.
		drasourceTitledPane.setPrefSize(destDatasourcePane.getPrefWidth() + 20, destDatasourcePane.getPrefHeight() + 20);
		drasourceTitledPane.setContentNode(destDatasourcePane);
		FxNodeUnit nodeUnit = new FxNodeUnit(drasourceTitledPane);
		nodeUnit.leftNodeHandling = FxFlowPane.HANDLING_widthIgnore;
		centerPane.addNodeUnit(nodeUnit);

		newTableNameField.setPrefColumnCount(80);
		nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().destinationTable), newTableNameField);
		centerPane.addNodeUnit(nodeUnit);

		setCommitMode();

		setRowCopyOption();

		setErrorFile();

		// Row copying starts switched on in this mode; the user can still clear it.
		copyRowsCheckBox.setSelected(true);

		FxUtil.defaultInitialize(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
	}

	@Override
	public void getCondition(XdtsProcessCondition processCondition) throws Exception {
		super.getCondition(processCondition);

		// Only copy mode sets profile2; in insert SQL mode the field is left as the superclass
		// left it.
		if (mode == XdtsTransferPane.Mode.copyToOtherDb) {
			XdtsProfile profile2 = new XdtsProfile();
			destDatasourcePane.storeData(profile2);
			processCondition.profile2 = profile2;
		}
	}

}
