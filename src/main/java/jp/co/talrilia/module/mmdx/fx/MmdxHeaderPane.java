/*
 * Header form for a data model's table-level data: schema id, table name and logical name. setXmmd
 * keeps the model and fills the fields. storeData writes the edited values back into that same
 * model, so it needs setXmmd to have run first.
 */
package jp.co.talrilia.module.mmdx.fx;

import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.mmdx.common.MmdxWords;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.sql.SqlWords;

/**
 * データモデルのヘッダーコンポーネントクラスです。
 */
public class MmdxHeaderPane extends BorderPane
{
	FxFlowPane centerPane = new FxFlowPane(11);
	FxNumberField schemaIdField = new FxNumberField();
	FxTextField tableNameField = new FxTextField();
	FxTextField logicalNameField = new FxTextField();
	MmdxModel mmdxModel;
	
	/**
	 * インスタンスを構築します。
	 */
	public MmdxHeaderPane() throws Exception
	{
		setComponant();
	}

	protected void setComponant() throws Exception
	{
		setCenter(centerPane);
		
		schemaIdField.setPrefColumnCount(6);
		FxNodeUnit nodeUnit = new FxNodeUnit(new Label(MmdxWords.getInstance().schemaId), schemaIdField);
		centerPane.addNodeUnit(nodeUnit);
		
		tableNameField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new Label(SqlWords.getInstance().tableName.toPlain()), tableNameField);
		centerPane.addNodeUnit(nodeUnit);
		
		logicalNameField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().logicalName), logicalNameField);
		centerPane.addNodeUnit(nodeUnit);
		
		// Order matters: every control is made read-only first, then only the two name fields are
		// re-enabled, leaving the schema id read-only. Reversing the steps would lock all three.
		FxUtil.setEditable(this, false);
		tableNameField.setEditable(true);
		logicalNameField.setEditable(true);
	}

	public void setXmmd(MmdxModel mmdxModel) throws Exception
	{
		this.mmdxModel = mmdxModel;
		
		schemaIdField.setValue(mmdxModel.dataSourceId);
		tableNameField.setText(mmdxModel.tableName);
		logicalNameField.setText(mmdxModel.logicalName);
	}
	
	protected void storeData() throws Exception
	{
		// intValue drops any fractional part of the schema id, so 3.9 becomes 3.
		mmdxModel.dataSourceId = schemaIdField.getBigDecimal().intValue();
		mmdxModel.tableName = tableNameField.getText();
		mmdxModel.logicalName = logicalNameField.getText();
	}
}
