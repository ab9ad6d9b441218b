/*
 * Editable combo box whose items are the values that ApcmGeneralStub returns for a data source,
 * table and column, capped by rowLimit, and then passed through EtcWordUtil.createNewList.
 */
package jp.co.talrilia.scf6.fx;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.etc.util.EtcWordUtil;
import jp.co.talrilia.fx.extension.FxxComboBoxControl;
import jp.co.talrilia.scf6.stub.ApcmGeneralStub;

public class JfxComboBoxControl extends FxxComboBoxControl {

	String datasourceName, tableName, columnName;
	int rowLimit;
	
	/**
	 * コンストラクタ
	 */
	public JfxComboBoxControl() throws Exception {
	}

	
	/**
	 * コンボボックスの条件を設定
	 * @param datasourceName
	 * @param tableName
	 * @param columnName
	 * @param rowLimit
	 * @throws Exception
	 */
	public void setCondition(
			String datasourceName,
			String tableName,
			String columnName,
			int rowLimit
	) throws Exception{

		// The fields are stored even when tableName is empty; in that case the method returns
		// early, leaving the items unchanged and the box not editable.
		this.datasourceName = datasourceName;
		this.tableName = tableName;
		this.columnName = columnName;
		this.rowLimit = rowLimit;
		
		if(BsStringUtil.isEmpty(tableName)){
			return ;
		}
		
		List<String> dataList = ApcmGeneralStub.getInstance().getGroupByData(datasourceName, tableName, columnName, rowLimit);
		dataList = EtcWordUtil.createNewList(dataList);

		// addAll appends, so calling setCondition again adds the new values after the existing
		// items.
		comboBox.getItems().addAll(dataList);
		comboBox.setEditable(true);
	}

}
