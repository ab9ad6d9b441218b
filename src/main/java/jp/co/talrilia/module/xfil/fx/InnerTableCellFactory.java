/*
 * Factory that gives each column an InnerTableCell. If construction throws, handleException is
 * called and null is returned.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.fx.table.FxTableCell;
import jp.co.talrilia.fx.table.FxTableCellFactory;
import jp.co.talrilia.fx.table.FxTableColumn;

class InnerTableCellFactory extends FxTableCellFactory {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FxTableCell call(FxTableColumn tableColumn) {
		FxTableCell tableCell = null;
		try {
			tableCell = new InnerTableCell(tableColumn);
		} catch (Exception ex) {
			handleException(ex);
		}
		return tableCell;
	}
}
