/*
 * Cell factory that builds a new FxTableCell bound to the given FxTableColumn for each call. If
 * the cell cannot be built, the exception goes to the shared exception handler and the factory
 * returns null.
 */
package jp.co.talrilia.fx.table;

import javafx.util.Callback;

import jp.co.talrilia.swing.SwgUtil;

public class FxTableCellFactory<T, S> implements Callback<FxTableColumn, FxTableCell> {

	public FxTableCellFactory() {
		super();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.util.Callback#call(java.lang.Object)
	 */
	@Override
	public FxTableCell call(FxTableColumn tableColumn) {

		FxTableCell tableCell = null;
		try {
			tableCell = new FxTableCell(tableColumn);
		}
		catch (Exception ex) {
			handleException(ex);
		}

		// This is null when the constructor threw.
		return tableCell;
	}

	/**
	 * 例外ハンドラに例外情報をハンドリングさせる
	 *
	 * @param th 例外
	 */
	protected void handleException(Throwable th) {
		SwgUtil.getExceptionHandler().handleException(th, this);
	}



}
