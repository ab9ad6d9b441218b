/*
 * An SQL client task that fills a JavaFX TableView as column metadata and row batches arrive. Each
 * callback runs on the task's thread, posts the table change to the FX thread and blocks on
 * monitor until that change is done, so the table is updated in step with the data stream.
 * toFxTableColumn and tableViewColumnsCreated are hooks, and HfxLoadableTablePane's inner task
 * sends them to the pane. setTableView must be called before the task runs, because both callbacks
 * write to that view.
 */
package jp.co.talrilia.scf4.fx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.control.TableView;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.table.FxTableColumn;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;

public class HfxTableLoadTask extends ScfSqlClientTask{
	private TableView tableView;
	private BsTableContext tableContext;
	private BsMonitor monitor = new BsMonitor();
	protected void tableColumnReceived(final List<BsTableColumn> bsTableColumnList, int rowSize, BsTableContext tableContext)throws Exception{
		// The superclass handling runs first, before any columns are added.
		super.tableColumnReceived(bsTableColumnList, rowSize, tableContext);
		// Wait until the FX thread has added the columns to the table view
		monitor.lock();
		FxPlatform.runLater(new Runnable() {
			public void run() {
				try {
					List<FxTableColumn> fxTableColumnList = toFxTableColumnList(bsTableColumnList);
					tableView.getColumns().addAll(fxTableColumnList);
				} catch(Exception ex) {
					BsLogUtil.error(ex);
				} finally {
					// Unlocking in finally releases the waiting task thread even if column
					// conversion fails.
					monitor.unLock();
				}
			};
		});
		this.monitor.sync();
		// Runs on the task's thread only after the columns are on the view, so overrides can rely
		// on them being present.
		tableViewColumnsCreated(tableView);
		this.tableContext  = tableContext;
	}
	protected List<FxTableColumn> toFxTableColumnList(Collection<? extends BsTableColumn> bsTableColumnCollection)throws Exception{
		List<FxTableColumn> fxTableColumnList = new ArrayList<FxTableColumn>();
		// Columns keep the order of the incoming collection.
		for(final BsTableColumn bsTableColumn : bsTableColumnCollection) {
			FxTableColumn fxTableColumn = this.toFxTableColumn(bsTableColumn);
			fxTableColumnList.add(fxTableColumn);
		}
		return fxTableColumnList;
	}
	protected FxTableColumn toFxTableColumn(BsTableColumn bsTableColumn)throws Exception{
		return FxTableUtil.createTableColumn(bsTableColumn, null);
	}
	protected void tableViewColumnsCreated(TableView tableView)throws Exception{
	}
	protected void rowListReceived(final List<List> rowList)throws Exception{
		super.rowListReceived(rowList);
		// Wait until the FX thread has added the rows to the table view
		this.monitor.lock();
		FxPlatform.runLater(new Runnable() {
			public void run() {
				try{
					// Each batch is appended after the previous one, so rows keep the order they
					// were received in. The task thread does not fetch the next batch until this
					// append has run.
					tableView.getItems().addAll(rowList);
					monitor.unLock();
				}catch(Exception ex){
					BsLogUtil.error(ex);
				}
			};
		});
		this.monitor.sync();
	}
	public TableView getTableView(){
		return tableView;
	}
	public void setTableView(TableView tableView){
		this.tableView = tableView;
	}
	public BsTableContext getTableContext(){
		return tableContext;
	}
}
