/*
 * Shows the field list of one data model as a read-only table inside a table pane with a control
 * bar. setData builds a generic table model from the model's field list, table name and word
 * manager through the shared table-info helper. It then generates the columns and wraps the rows
 * in a row list for the table view. Finally it places everything in a TmpTableViewPane titled with
 * the table name. Selection handlers are kept in a list managed by addEventHandler and
 * removeEventHandler.
 */
package jp.co.talrilia.module.mmdx.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.layout.BorderPane;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.fx.table.FxTableCell;
import jp.co.talrilia.fx.table.FxTableColumn;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.xdts.fx.XdtsTableInfoPane;
import jp.co.talrilia.scf6.fx.TmpTableViewPane;

/**
 * テーブルのモデル説明クラスです。
 */
public class MmdxFieldListPane extends BorderPane
{
	MmdxModel mmdxModel;
	MmdxFieldTableModel fieldTableModel;
	FxTableView tableView;

	/**
	 * An ArrayList accepts the same handler more than once, so adding it twice keeps two entries.
	 */
	List<MmdxEventHandler> mmdEventHandlerList = new ArrayList<>();
	
	DtsWordManager wordManager;
	/**
	 * インスタンスを構築します。
	 */
	public MmdxFieldListPane()
	{
	}

	/**
	 * Each call builds a fresh table view and replaces the center content, so calling it again
	 * discards the previous view rather than updating it.
	 */
	public void setData(MmdxModel mmdxModel, DtsWordManager wordManager)
		throws Exception
	{
		this.mmdxModel = mmdxModel;
		this.wordManager = wordManager;
		
		// Column definitions and cell values come from this helper, so the table's layout follows
		// the helper's columns.
		BsTableModel tableModel = XdtsTableInfoPane.createTableModel(mmdxModel.fieldList, mmdxModel.tableName, wordManager);
		tableView = new InnerTableView();
		FxTableUtil.createColumn(tableModel.getTableColumnModel(), tableView, null);
		FxTableRowList tableRowList = new FxTableRowList(tableModel);
		tableView.setItems(tableRowList);
		tableView.setEditable(false);
		
		TmpTableViewPane tmpTableViewPane = new TmpTableViewPane();
		tmpTableViewPane.setTableView(tableView);
		// The control pane gets the same column model and table model as the view, keeping its
		// column controls consistent with the displayed columns.
		tmpTableViewPane.tableControlPane.setData(tableModel.getTableColumnModel(), tableModel, null);
		tmpTableViewPane.tableControlPane.setTitle(mmdxModel.tableName);
		
		setCenter(tmpTableViewPane);
	}
	
	public void addEventHandler(MmdxEventHandler eventHandler)
	{
		mmdEventHandlerList.add(eventHandler);
	}
	
	/**
	 * Removes only the first matching entry and returns false when the handler was never
	 * registered.
	 */
	public boolean removeEventHandler(MmdxEventHandler eventHandler)
	{
		return mmdEventHandlerList.remove(eventHandler);
	}
	
	class InnerTableView extends FxTableView
	{
		public InnerTableView() throws Exception
		{
			
		}

		@Override
		public void rowSelectionChanged(FxTableView tableView,
				ObservableList<Integer> rowIdList, int prevRowId, int nextRowId)
				throws Exception
		{
			// Forwards with this view as the source, whatever view the caller passed in.
			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
		}		
	}
	
	class InnerTableCell<S, T> extends FxTableCell<S, T>
	{
		public InnerTableCell(FxTableColumn tableColumn)
		{
			super(tableColumn);
		}

		@Override
		public void updateItem(T cellValue, boolean empty)
		{
			super.updateItem(cellValue, empty);
		}

		@Override
		public void commitEdit(T newValue)
		{
			// Logs the row index and new value before the edit is committed.
			BsLogUtil.debug("commitEdit:rowId=" + getIndex() + " newValue=" + newValue);
			super.commitEdit(newValue);
		}

		@Override
		public void startEdit()
		{
			super.startEdit();
		}		
	}
}
