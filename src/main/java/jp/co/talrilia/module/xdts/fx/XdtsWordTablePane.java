/*
 * Shows a BsTableModel as an editable table. setData wraps the model in a row list, builds the
 * columns from its column model into a new InnerTableView and places that view in the center of
 * the pane.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.collections.ObservableList;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxUtil;

class XdtsWordTablePane extends FxBorderPane {

	BsTableModel swgTableModel;
	
	XdtsProfileTableModel profileTableModel = new XdtsProfileTableModel();
	
	InnerTableView tableView;
	
	Object selectedValue;

	public XdtsWordTablePane() throws Exception {
		initComponent();
	}

	protected void initComponent() throws Exception {

		FxUtil.defaultInitialize(this);
	}

	@SuppressWarnings("unchecked")
	public void setData(BsTableModel swgTableModel) throws Exception {
		this.swgTableModel = swgTableModel;

		FxTableRowList tableRowList = new FxTableRowList(swgTableModel);

		// A new table view is made on every call, so setCenter replaces the earlier view and its
		// columns.
		tableView = new InnerTableView();
		FxTableUtil.createColumn(swgTableModel.getTableColumnModel(), tableView, null);
		tableView.setItems(tableRowList);

		setCenter(tableView);
	}

	class InnerTableView<S> extends FxTableView<S> {

		public InnerTableView() throws Exception {
			// Editing is enabled for the whole view, so the columns built from the model can be
			// edited.
			setEditable(true);
		}

		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId)
				throws Exception {
			// Passes this view, not the tableView argument, on to the parent handler.
			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
		}

		@Override
		public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev,
				boolean doubleClicked) throws Exception {
			super.rowSelected(tableView, tablePositionList, ev, doubleClicked);

		}
	}

}
