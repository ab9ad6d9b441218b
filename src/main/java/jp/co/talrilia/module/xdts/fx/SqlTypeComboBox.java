/*
 * Combo box that lists every SqlType constant in declaration order and shows each one by its enum
 * name.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.sql.SqlType;

@SuppressWarnings("serial")
class SqlTypeComboBox extends FxComboBox<SqlType> {

	//================================================================================
	// Constructor
	//================================================================================

	public SqlTypeComboBox() throws Exception {

		for (SqlType type : SqlType.values()) {
			getItems().add(type);
		}
	}

	@Override
	public String toString(SqlType item) {
		// The label shown for an entry is the constant's name() exactly as written.
		return item.name();
	}
}
