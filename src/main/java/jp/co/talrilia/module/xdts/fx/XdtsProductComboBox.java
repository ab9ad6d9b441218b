/*
 * A combo box listing product names in the order of XdtsConstants.databaseProducts. Because of
 * this, a selected index maps straight back into that array.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.sql.SqlConstants;

public class XdtsProductComboBox extends FxComboBox {

	public XdtsProductComboBox() throws Exception {
		super();

		for (SqlConstants.DatabaseProduct databaseProduct : XdtsConstants.databaseProducts) {
			getItems().add(databaseProduct.productName);
		}

	}

	public SqlConstants.DatabaseProduct getDatabaseProduct() {
		int index = getSelectionModel().getSelectedIndex();

		SqlConstants.DatabaseProduct databaseProduct = null;

		// The selected index is -1 when nothing is chosen, so this returns null in that case.
		if (index >= 0) {
			databaseProduct = XdtsConstants.databaseProducts[index];
		}

		return databaseProduct;

	}

	/**
	 * Finds the product by id and then its position through XdtsConstants.getIndex. What an
	 * unknown id selects depends on those two lookups.
	 */
	public void setProductId(int productId) {
		SqlConstants.DatabaseProduct databaseProduct = SqlConstants.DatabaseProduct.getById(productId);
		int index = XdtsConstants.getIndex(databaseProduct);
		getSelectionModel().select(index);
	}

}
