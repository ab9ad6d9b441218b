/*
 * Offers a read-only combo box of every DisplayOrder constant except NULL, in declaration order,
 * shown by display name, with the first listed item selected.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xfil.common.XfilConstants.DisplayOrder;

class XfilDisplayOrderComboBox extends FxComboBox<DisplayOrder> {

	public XfilDisplayOrderComboBox() throws Exception {

		int columnCount = 0;

		for( DisplayOrder displayOrder : DisplayOrder.values() ) {

			if( displayOrder == DisplayOrder.NULL )
				continue;

			getItems().add(displayOrder);
			// The column count ends up as the longest display name, so any entry fits; for
			// example, names of 4 and 9 characters give 9.
			columnCount = Math.max(columnCount, displayOrder.displayName.length());
		}

		setEditable(false);
		getSelectionModel().select(0);

		this.columnCount.set(columnCount);
	}

	@Override
	public String toStringForList(DisplayOrder item) {
		return toString(item);
	}

	@Override
	public String toString(DisplayOrder item) {
		return item.displayName;
	}
}
