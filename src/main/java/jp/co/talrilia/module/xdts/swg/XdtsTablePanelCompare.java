/*
 * Table view for one side of the comparison; it draws its cells with an XdtsTableCellRenderer that
 * reads this view's pointMap, which the caller assigns after construction, and it allows several
 * selection intervals.
 */
package jp.co.talrilia.module.xdts.swg;

import java.util.Map;

import javax.swing.ListSelectionModel;

import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.swing.SwgTableView;

class XdtsTablePanelCompare extends SwgTableView {

	XdtsTableCellRenderer tableCellRenderer = new XdtsTableCellRenderer(this);

	Map<String, Object> pointMap;


	public XdtsTablePanelCompare(BsTableModel tableModel, BsTableColumnModel tableColumnModel) throws Exception {
		super(tableModel, tableColumnModel);

		setDefaultCellRenderer(tableCellRenderer);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}


}
