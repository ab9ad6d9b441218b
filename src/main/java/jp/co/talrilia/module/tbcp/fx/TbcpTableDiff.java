/*
 * Shows a table model in a separate window. showTable schedules the work on the FX thread. That
 * work builds a table view whose columns come from the model's column model and whose rows wrap
 * the model, and hands the view and the difference map to a new TbcpTempPane.
 */
package jp.co.talrilia.module.tbcp.fx;

import java.util.Map;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsDifference;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;

public class TbcpTableDiff extends BsLoggableObject {

	public void showTable(BsTableModel tableModel, Map<String, BsDifference> diffMap) throws Exception {
		// Because the work runs later, showTable returns before the window exists. Any exception
		// during building is logged on the FX thread instead of reaching the caller.
		FxPlatform.runLater(new Runnable() {

			@Override
			public void run() {
				try {
					FxTableView tableView = new FxTableView<>();
					FxTableUtil.createColumn(tableModel.getTableColumnModel(), tableView, null);
					FxTableRowList dataList = new FxTableRowList(tableModel);
					tableView.setItems(dataList);

					TbcpTempPane pane = new TbcpTempPane(tableView,diffMap);
					pane.show();

				} catch (Exception e) {
					BsLogUtil.error(e);
				}
			}
		});
	}
}
