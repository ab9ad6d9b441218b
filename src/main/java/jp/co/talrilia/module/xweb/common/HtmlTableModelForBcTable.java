/*
 * Adapts a BsTableModel to the HtmlTableModel interface. It exposes the column count, row count,
 * header values and cell values, with headers and cells converted by BsStringUtil.toString.
 * setTableModel must be called before any other accessor, because each one reads the wrapped
 * model.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;

public class HtmlTableModelForBcTable extends BsLoggableObject implements HtmlTableModel {

	private BsTableModel tableModel;

	@Override
	public int getColumnCount() throws Exception {
		return tableModel.getTableColumnModel().getColumnCount();
	}

	@Override
	public int getRowCount() throws Exception {
		return tableModel.getRowCount();
	}

	@Override
	public String getHeaderValue(int columnId) throws Exception {

		// columnId is passed straight through as the column index of the column model, and the
		// result is cast to BsTableColumn to reach its header value.
		BsTableColumn tableColumn = (BsTableColumn) tableModel.getTableColumnModel().getColumn(columnId);
		return BsStringUtil.toString(tableColumn.getHeaderValue());
	}

	@Override
	public String getCellValue(int rowId, int columnId) throws Exception {

		return BsStringUtil.toString(tableModel.getValueAt(rowId, columnId));
	}

	/** {@link #tableModel} */
	public BsTableModel getTableModel() {
		return tableModel;
	}

	/** {@link #tableModel} */
	public void setTableModel(BsTableModel tableModel) throws Exception {
		this.tableModel = tableModel;
	}

}
