/*
 * Runs a database query through a table-load task and swaps this pane's main content as the task
 * reports back. It shows a progress indicator with a cancel button when the task starts, the table
 * view once column metadata arrives, a result region for non-table results, or an exception pane
 * on error. doLoad builds a fresh table view on every run, reuses one lazily created task, and
 * points that task at the request and the table before scheduling it. The task's callbacks arrive
 * off the FX thread, so each content change is posted through FxPlatform.runLater. The inner task
 * and table view classes route column conversion and selection events back to the pane's
 * overridable methods.
 */
package jp.co.talrilia.scf4.fx;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.extension.FxxProgressIndicationPane;
import jp.co.talrilia.fx.extension.FxxUtil;
import jp.co.talrilia.fx.table.FxTableColumn;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.table.FxTableViewEvent;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.rmi.client.RmiLocalAgent;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf3.client.ScfSqlClientEventHandler;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf3.stub.ScfDatabaseStub;
import jp.co.talrilia.scf4.client.ScfStandAloneHelper;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.task.Z_TskTaskScheduler;

public class HfxLoadableTablePane extends HfxTablePane
 implements ScfSqlClientEventHandler, FxTableViewEvent{	public boolean isLocal(){
		return isLocal;
	}
	public void setLocal(boolean isLocal){
		this.isLocal = isLocal;
	}
	public boolean isOnLine(){
		return isOnLine;
	}
	public void setOnline(boolean isOnLine){
		this.isOnLine = isOnLine;
	}
	/**
	 * Passed to ScfStandAloneHelper when the local agent is obtained. It is read only when the
	 * task is first created, so changing it after the first doLoad does not affect the cached
	 * task.
	 */
	private boolean isLocal;
	/**
	 * Selects the online task variant in createTableLoadTask, which then ends in an exception, so
	 * only the offline branch returns a usable task.
	 */
	private boolean isOnLine;
	protected RmiRequest rmiReq;
	/**
	 * Cleared by loadPreCommon before each run and set by started once the task reports that it is
	 * running.
	 */
	protected boolean isRun = false;
	protected boolean visualSaveEnavled = false;
	protected VBox vBox;
	protected FxButton cancelButton;
	protected BsTableColumnModel tableColumnModel;
	protected BsTableContext tableContext;
	private HfxTableLoadTask tableLoadTask;
	/**
	 * A new table view is installed before the task is fetched and given that view, so every run
	 * fills an empty table. The task object is created once and reused, with init called before
	 * the new request and view are attached.
	 */
	public void doLoad(RmiRequest rmiReq)throws Exception{
		this.rmiReq = rmiReq;
		loadPreCommon();
		getTableLoadTask();
		tableLoadTask.init();
		tableLoadTask.setRequest(rmiReq);
		tableLoadTask.setTableView(this.getTableView());
		Z_TskTaskScheduler.getInstance().startTask(tableLoadTask);
	}
	protected void loadPreCommon()throws Exception{
		isRun = false;
		TableView tableView = createTableView();
		this.setTableView(tableView);
	}
	public RmiRequest getRequest(){
		return rmiReq;
	}
	public HfxTableLoadTask getTableLoadTask()throws Exception{
		// Lazy creation means the local agent and the listener registration happen only on the
		// first load.
		if(tableLoadTask == null){
			tableLoadTask = createTableLoadTask();
		}
		return tableLoadTask;
	}
	protected HfxTableLoadTask createTableLoadTask()throws Exception{
		// The local agent is resolved before branching, from the client container's agent and the
		// isLocal flag.
		RmiLocalAgent localAgent = ScfStandAloneHelper.getInstance().getLocalAgent(ScfClientContainer.getInstance().getAgent(), this.isLocal());
		HfxTableLoadTask tableLoadTask = null;
		if(isOnLine()){
			tableLoadTask = new HfxTableLoadOnlineTask();
			throw new Exception("Not supported online mode.");
		} else {
			tableLoadTask = new InnerTableLoadTask();
			tableLoadTask.setLocalAgent(localAgent);
			// Registering this pane as the ScfSqlClientEventHandler is what routes started,
			// tableColumnReceived, resultReceived and errorOccurred back here.
			tableLoadTask.getEventListenerList().add(ScfSqlClientEventHandler.class, this);
		}
		return tableLoadTask;
	}
	protected TableView createTableView()throws Exception{
		FxTableView tableView = new InnerTableView();
		// Starts with an empty observable list so the load task can append row batches to the
		// view's items.
		tableView.setItems(FXCollections.observableArrayList());
		return tableView;
	}
	public void started(ScfSqlClientTask sqlClientTask)throws Exception{
		isRun = true;
		this.setPogressIndicator();
	}
	public void tableColumnReceived(ScfSqlClientTask sqlClientTask, List<BsTableColumn> tableColumnList, int rowCount, BsTableContext tableContext)throws Exception{
		// Keeps the column model and context on the pane for later use. Only the content swap is
		// posted to the FX thread, because the callback runs on the task's thread.
		tableColumnModel = BsTableUtil.createTableColumnModel(tableColumnList);
		this.tableContext  = tableContext;
		FxPlatform.runLater(new Runnable() {
			public void run() {
				try {
					setMainContent(getTableView());
				} catch(Exception ex) {
					BsLogUtil.error(ex);
				}
			};
		});
		if(sqlClientTask instanceof HfxTableLoadOnlineTask){
			HfxTableLoadOnlineTask task = (HfxTableLoadOnlineTask)sqlClientTask;
		}
	}
	protected FxTableColumn toFxTableColumn(BsTableColumn bsTableColumn)throws Exception{
		return FxTableUtil.createTableColumn(bsTableColumn, null);
	}
	protected void tableViewColumnsCreated(TableView tableView)throws Exception{
	}
	public void rowListReceived(ScfSqlClientTask sqlClientTask, List<List> rowList)throws Exception{
	}
	public void loaded(ScfSqlClientTask sqlClientTask, boolean eod)throws Exception{
	}
	public void loadedRowCountChanged(ScfSqlClientTask sqlClientTask, int rowCount, int loadedRowCount)throws Exception{
	}
	/**
	 * Used for results that are not a row set: FxxUtil turns the returned object into a region
	 * that replaces the table.
	 */
	public void resultReceived(ScfSqlClientTask sqlClientTask, Object generalResult)throws Exception{
		FxPlatform.runLater(new Runnable() {
			public void run() {
				try {
					Region region = FxxUtil.creatRegion(generalResult);
					setMainContent(region);
				} catch(Exception ex) {
					BsLogUtil.error(ex);
				}
			};
		});
	}
	public void cancelStarted(ScfSqlClientTask sqlClientTask, Object source)throws Exception{
	}
	public void canceled(ScfSqlClientTask sqlClientTask)throws Exception{
	}
	/**
	 * Replaces whatever is showing, including the progress indicator, with a pane built from the
	 * throwable. Failures while building it are only logged.
	 */
	public void errorOccurred(ScfSqlClientTask sqlClientTask, Throwable throwable){
		FxPlatform.runLater(new Runnable() {
			public void run() {
				try {
					Region exceptionPane = FxxUtil.createExceptionPane(throwable);
					setMainContent(exceptionPane);
				} catch(Exception ex) {
					BsLogUtil.error(ex);
				}
			};
		});
	}
	/**
	 * Shows a fixed, read-only cancellation notice in place of the current content.
	 */
	protected void canceled()throws Exception{
		FxTextArea txetArea = new FxTextArea();
		txetArea.setEditable(false);
		txetArea.setText("Statement was canceled.");
		setMainContent(txetArea);
	}
	@Override
	protected void actionPerformed(ActionEvent ev)throws Exception{
		// cancelButton is replaced each time a new indicator pane is built, so the identity check
		// matches only the button currently shown.
		if(ev.getSource() == cancelButton){
			this.tableLoadTask.cancel(this);
		}
	}
	/**
	 * Forwards the task's column hooks to the enclosing pane, so subclasses customise columns by
	 * overriding the pane's methods, not the task's.
	 */
	protected class InnerTableLoadTask extends HfxTableLoadTask{
		@Override
		protected FxTableColumn toFxTableColumn(BsTableColumn bsTableColumn) throws Exception {
			return HfxLoadableTablePane.this.toFxTableColumn(bsTableColumn);
		}
		@Override
		protected void tableViewColumnsCreated(TableView tableView) throws Exception{
			HfxLoadableTablePane.this.tableViewColumnsCreated(tableView);
		}
	}
	/**
	 * Forwards selection events to the pane after the base table view has handled them.
	 */
	protected class InnerTableView extends FxTableView{
		public InnerTableView()throws Exception{
		}
		@Override
		public void rowSelectionChanged(FxTableView tableView,ObservableList<Integer> rowIdList,int prevRowId,int nextRowId)throws Exception{
			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
			HfxLoadableTablePane.this.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
		}
		@Override
		public void rowSelected(FxTableView tableView,ObservableList<TablePosition> tablePositionList,MouseEvent ev,boolean doubleClicked)throws Exception{
			super.rowSelected(tableView, tablePositionList, ev, doubleClicked);
			HfxLoadableTablePane.this.rowSelected(tableView, tablePositionList, ev, doubleClicked);
		}
	}
	/**
	 * Called from started on the task's thread, so the UI work is posted to the FX thread and its
	 * errors go to handleException.
	 */
	protected void setPogressIndicator()throws Exception{
		FxPlatform.runLater(new Runnable() {
			public void run() {
				try {
					setPogressIndicator_L2();
				} catch(Exception ex) {
					handleException(ex, HfxLoadableTablePane.this);
				}
			};
		});
	}
	protected void setPogressIndicator_L2()throws Exception{
		// If a vBox has been set, it is reused as the indicator instead of building a new progress
		// pane.
		if(vBox != null){
			setMainContent(vBox);
			return;
		}
		FxxProgressIndicationPane progressIndicationPane = new FxxProgressIndicationPane();
		setPogressIndicator_L3(progressIndicationPane.vBox);
		setMainContent(progressIndicationPane);
	}
	protected void setPogressIndicator_L3(Pane pane)throws Exception{
		// Adds the "searching" label and then the cancel button to the given pane, and wires the
		// button to actionEventHandler, which leads to actionPerformed.
		FxLabel searchingLabel = new FxLabel(BsWords.getInstance().searching);
		FxUtil.setFont(searchingLabel, FxFontUtil.font_12_black);
		pane.getChildren().addAll(searchingLabel);
		cancelButton = FxUtil.createCancelButton();
		cancelButton.setOnAction(actionEventHandler);
		pane.getChildren().addAll(cancelButton);
	}
	public void executeQuery(String datasourceName, SqlSelectQuery selectQuery)throws Exception{
		// Both overloads build a general-list request through ScfDatabaseStub and differ only in
		// whether the query is a SqlSelectQuery or a plain string.
		RmiRequest rmiReq = ScfDatabaseStub.getInstance().generalList(datasourceName, selectQuery);
		doLoad(rmiReq);
	}
	public void executeQuery(String datasourceName, String query)throws Exception{
		RmiRequest rmiReq = ScfDatabaseStub.getInstance().generalList(datasourceName, query);
		doLoad(rmiReq);
	}
}
