/*
 * Choice box listing the name of each JDBCType in enum order; MmdxConstants converts between the
 * selected position and a java.sql type id.
 */
package jp.co.talrilia.module.mmdx.fx;

import java.sql.JDBCType;

import javafx.collections.ObservableList;

import jp.co.talrilia.fx.control.FxChoiceBox;
import jp.co.talrilia.module.mmdx.common.MmdxConstants;

public class MmdxSqlTypeChoiceBox extends FxChoiceBox<String> {

	public MmdxSqlTypeChoiceBox() throws Exception {
		ObservableList<String> listRecords = this.getItems();
		for (JDBCType jdbcType : JDBCType.values()) {
			listRecords.add(jdbcType.name());
		}
	}

	public int getSqlTypeId() {
		int sqlTypeId = JDBCType.NULL.getVendorTypeNumber();
		// With no selection the index is -1, and the vendor type number of JDBCType.NULL is
		// returned.
		if (getSelectionModel().getSelectedIndex() >= 0) {
			sqlTypeId = MmdxConstants.indexToSqlTypeId(getSelectionModel().getSelectedIndex());
		}
		return sqlTypeId;
	}

	public void setSqlTypeId(int sqlTypeId) throws Exception {
		// MmdxConstants turns the type id into a list position, and that position is then
		// selected.
		int index = MmdxConstants.sqlTypeIdToIndex(sqlTypeId);
		getSelectionModel().select(index);
	}

}
