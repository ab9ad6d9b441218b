/*
 * Supplies the condition pane for statement modes. DROP TABLE, TRUNCATE TABLE and DROP VIEW use
 * fixed query templates and show no editor, while other modes show an SQL editor whose text
 * becomes the query.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.stage.Stage;

import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;

/**
 * アップデートクエリ条件pane.
 */
class XdtsUpdateQueryConditionPane extends XdtsAbstractConditionPane {

	XdtsQueryEditPane2 sqlEditPane;
	XdtsTransferPane.Mode mode;

	public XdtsUpdateQueryConditionPane(Stage stage, XdtsTransferPane.Mode mode) throws Exception {
		super(stage);
		this.mode = mode;
		initComponent();
	}

	protected void initComponent() throws Exception {

		// The fixed-template modes skip the editor, so sqlEditPane stays null for them.
		switch (mode) {
		case dropTable:
		case truncateTable:
		case dropView:
			break;
		default:
			// SQL編集Paneを生成.
			sqlEditPane = new XdtsQueryEditPane2(stage);
			sqlEditPane.setPrefSize(560, 240);

			FxNodeUnit nodeUnit = new FxNodeUnit(sqlEditPane);
			nodeUnit.leftNodeHandling = FxFlowPane.HANDLING_widthIgnore;
			centerPane.addNodeUnit(nodeUnit);

			setExecuteSql();

			break;
		}

		setCommitMode();
		setDestFile();
		setErrorFile();

		FxUtil.defaultInitialize(this);
	}

	@Override
	public void getCondition(XdtsProcessCondition processCondition) throws Exception {
		// The superclass fills the common fields first, and only the query is then set per mode.
		super.getCondition(processCondition);
		switch (mode) {
		case dropTable:
			// The placeholder is stored as literal text and is not substituted here.
			processCondition.query = "DROP TABLE ${tableName}";
			break;
		case truncateTable:
			processCondition.query = "TRUNCATE TABLE ${tableName}";
			break;
		case dropView:
			processCondition.query = "DROP VIEW ${viewName}";
			break;
		default:
			// This branch runs only for modes where initComponent created sqlEditPane.
			processCondition.query = sqlEditPane.textArea.getText();
			break;
		}
	}

}
