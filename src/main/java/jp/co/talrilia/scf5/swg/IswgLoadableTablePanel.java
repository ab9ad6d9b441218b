/*
 * Fills the inherited table panel from an SCF SQL client task: doLoad variants hand a request or a
 * ready response to a lazily created task and start it on the task scheduler, and the panel,
 * registered on the task together with tableControlPanel, reacts to its callbacks.
 * tableColumnReceived builds a fresh model and view from the received columns, rowListReceived
 * places each row batch, and resultReceived, canceled and errorOccurred replace the main content
 * with a message. isOnLine and isLocal are read only when the task is first created, so both must
 * be set before the first load. With visualSaveEnavled on and a titled table context, column order
 * is restored from a per-title XML file after columns arrive and saved again after the user moves
 * columns.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

import javax.swing.JScrollPane;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.JTableHeader;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.rmi.client.RmiLocalAgent;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf3.client.ScfSqlClientEventHandler;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf3.stub.ScfDatabaseStub;
import jp.co.talrilia.scf4.client.ScfOnlineTableModelClient;
import jp.co.talrilia.scf4.client.ScfSqlClientOnlineTask;
import jp.co.talrilia.scf4.client.ScfStandAloneHelper;
import jp.co.talrilia.scf4.swg.HswgTableDisplayUtil;
import jp.co.talrilia.scf4.table.ScfColumnContext;
import jp.co.talrilia.scf4.table.ScfDisplayContext;
import jp.co.talrilia.swing.SwgOptionPane;
import jp.co.talrilia.swing.SwgTableView;
import jp.co.talrilia.swing.SwgTextArea;
import jp.co.talrilia.swing.SwgUtil;
import jp.co.talrilia.task.Z_TskTaskScheduler;

/**
 *
 * ロード可能なテーブルを表示するパネルです。
 *　SCFのデータベースからテーブル形式でデータソースを
 *　表示する場合は、本クラスかサブクラスを直接使用します。
 *  このクラスの使用方法と注意点は、
 *  {@link IswgTablePanel IswgTablePanel}
 *　クラスの説明を参照してください。
 *
 */
public class IswgLoadableTablePanel extends IswgTablePanel implements ScfSqlClientEventHandler {
	private static final long serialVersionUID = 3882513288409357969L;

	/**
	 * コンストラクタ。
	 * @throws Exception 例外
	 */
	public IswgLoadableTablePanel() throws Exception {

	}


	/**
	 * Created once by getTableLoadTask and reused for every later load; progress-indicator cancel
	 * and close also act on it.
	 */
	private ScfSqlClientTask sqlClientTask;
	/**
	 * Read only in createTableLoadTask, so changing either flag after the first load leaves the
	 * existing task as it was.
	 */
	private boolean isLocal;
	private boolean isOnLine;

	/**
	 * @return isLocal を戻します。
	 */
	public boolean isLocal() {
		return isLocal;
	}

	/**
	 * @param isLocal isLocal を設定します。
	 */
	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * @return isOnLine を戻します。
	 */
	public boolean isOnLine() {
		return isOnLine;
	}

	/**
	 * @param isOnLine isOnLine を設定します。
	 */
	public void setOnline(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}

	/**
	 * 表示設定ボタンの表示可否。
	 */
	protected boolean visualSaveEnavled = false;


	/**
	 * Indices from the previous columnMoved event, -1 until the first move; used to tell a
	 * finished header drag from intermediate events.
	 */
	protected int preFromIndex = -1;
	protected int preToIndex = -1;
	
	/**
	 * SCFサーバに、指定されたリクエストでロードを開始します。
	 * @param rmiReq リクエスト
	 * @exception java.lang.Exception 例外
	 */
	public void doLoad(RmiRequest rmiReq) throws Exception {
		// Besides resetting the task, this call guarantees sqlClientTask is non-null for the next
		// lines.
		getTableLoadTask().init();
		sqlClientTask.setRequest(rmiReq);
		// Only this variant records the original request on the control panel; doLoad2 leaves that
		// value unchanged.
		tableControlPanel.setOriginalRequest(BsCloneUtil.createClone(rmiReq));
		// The task runs on the scheduler, and results come back through the
		// ScfSqlClientEventHandler callbacks below.
		Z_TskTaskScheduler.getInstance().startTask(sqlClientTask);
	}
	
	
	
	/**
	 * SCFサーバに、指定されたリクエストでロードを開始します。
	 * リザルト指定版。
	 * @param rmiRes リスポンス
	 * @exception java.lang.Exception 例外
	 */
	public void doLoad2(RmiRespons rmiRes) throws Exception {
		getTableLoadTask().init();
		// No request is set here; the task is given a response directly.
		sqlClientTask.setRespons1(rmiRes);
		Z_TskTaskScheduler.getInstance().startTask(sqlClientTask);
	}
	
	

	/**
	 * SCFサーバに、指定されたquery文でロードを開始します。
	 * リクエストは、ScfDatabaseStubでわたされたqueryから生成しています。
	 * @param dataSourceName データソース名
	 * @param query 発行SQL
	 * @exception java.lang.Exception 例外
	 */
	public void doLoad(String dataSourceName, Object query) throws Exception {
		RmiRequest rmiReq = ScfDatabaseStub.getInstance().generalList(dataSourceName, query);
		doLoad(rmiReq);
	}



	/**
	 * ScfSqlClientTask を戻します。
	 * @return ScfSqlClientTask を戻します。
	 * @exception Exception 例外
	 */
	protected ScfSqlClientTask getTableLoadTask() throws Exception {
		// Lazy creation means the task type and local agent are fixed by the flags at the first
		// load.
		if (sqlClientTask ==null) {
			sqlClientTask = createTableLoadTask();
		}
		return sqlClientTask;
	}

	/**
	 * TableLoadTask を作成します。
	 * @return ScfSqlClientTask を戻します。
	 * @exception Exception 例外
	 */
	protected ScfSqlClientTask createTableLoadTask() throws Exception  {
		RmiLocalAgent localAgent;
		localAgent = ScfStandAloneHelper.getInstance().getLocalAgent(ScfClientContainer.getInstance().getAgent(), isLocal());
		ScfSqlClientTask sqlClientTask = null;
		if(isOnLine()){
			sqlClientTask = new ScfSqlClientOnlineTask();
		}else{
			sqlClientTask = new ScfSqlClientTask();
		}
		sqlClientTask.setLocalAgent(localAgent);
		// Both this panel and the control panel receive every task callback.
		sqlClientTask.getEventListenerList().add(ScfSqlClientEventHandler.class, this);
		sqlClientTask.getEventListenerList().add(ScfSqlClientEventHandler.class, tableControlPanel);
		return sqlClientTask;
	}


	/**
	 * TableModelを作成します。
	 * @return テーブルモデル
	 * @exception Exception 例外
	 */
	protected BsTableModel createTableModel() throws Exception {
		BsTableModel tableModel = null;
		// The model type follows the type of the existing task, so online tasks always pair with
		// an online model; with no task yet, a plain BsTableModel results.
		if(sqlClientTask instanceof ScfSqlClientOnlineTask){
			ScfOnlineTableModelClient onlineTableModelClient = new ScfOnlineTableModelClient();
			// The online model uses the same local agent as the task.
			onlineTableModelClient.setLocalAgent(getTableLoadTask().getLocalAgent());
			tableModel = onlineTableModelClient;
		}else{
			tableModel = new BsTableModel();
		}
		return tableModel;
	}


	/**
	 * テーブルヘッダ―の列移動線、列幅の変更に関する処理
	 *
	 * @param ev マウスイベント
	 * @exception java.lang.Exception 例外
	 */
	protected void tableMouseReleased(MouseEvent ev) throws Exception {
		super.tableMouseReleased(ev);
		if (ev.getSource() instanceof JTableHeader) {
			// Once any column move has been recorded, every later release on the header triggers
			// columnChanged, which also covers width changes.
			if (preToIndex >= 0) {
				columnChanged();	
			}
		}
	}

	/**
	 * カラムの入れ替え処理を行う。
	 * @param ev　列モデルイベント
	 */
	public void columnMoved(final TableColumnModelEvent ev) {
		super.columnMoved(ev);
		try {
			// Swing's column model fires columnMoved repeatedly during a drag, including events
			// where from equals to; a save runs when such an event arrives with a from index
			// different from the previous event, e.g. previous 2→3 then 3→3.
			if (preFromIndex >=0 && preFromIndex != ev.getFromIndex() && ev.getFromIndex() == ev.getToIndex()) {
				columnChanged();
			}
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}

		// Recorded after the check so the next event is compared with this one.
		preFromIndex = ev.getFromIndex();
		preToIndex = ev.getToIndex();
	}
	/**
	 * プログレスインジケータにコンポーネントを設定します。
	 * 処理中を表す回転アイコン、キャンセルボタン、処理中キャプションを表示します。
	 * @param pane ペイン
	 * @exception java.lang.Exception 例外
	 */
	protected void setPogressIndicator_L3(Pane pane) throws Exception {
		super.setPogressIndicator_L3(pane);
		// The label and button are created anew on every call, replacing the fields that the
		// cancel handler uses.
		searchingLabel = new FxLabel(BsWords.getInstance().searching);
		FxUtil.setFont(searchingLabel, FxFontUtil.font_12_black);
		pane.getChildren().addAll(new Node[]{searchingLabel});

		cancelButton = new FxButton(BsWords.getInstance().cancel);

		cancelButton.setGraphic(FxImageHelper.createImageView_icon("sign_forbidden_64x64.png"));
		cancelButton.setOnAction(fxActionEventHandler);
		pane.getChildren().addAll(new Node[]{cancelButton});
	}

	/**
	 * プログレスインジケータのキャンセルボタン押下時の処理。
	 */
	protected EventHandler<ActionEvent> fxActionEventHandler = new EventHandler<ActionEvent>() {

		public void handle(ActionEvent ev) {
			try {
				// Relabelling and disabling the button signal the cancel in progress and stop
				// further clicks; the cancel source passed is this handler object, not the panel.
				searchingLabel.setText(BsWords.getInstance().canceling);
				cancelButton.setDisable(true);
				sqlClientTask.cancel(this);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};
	protected FxLabel searchingLabel;
	protected FxButton cancelButton;


	/**
	 * 表示設定ボタンの有効無効化を返す。
	 * @return 表示設定ボタンの有効無効化
	 * @exception java.lang.Exception 例外
	 */
	public boolean isVisualSaveEnavled() throws Exception {
		return visualSaveEnavled;
	}

	/**
	 * 表示設定ボタンの有効無効化を設定。
	 * @param visualSaveEnavled 表示設定ボタンの有効化
	 * @exception java.lang.Exception 例外
	 */
	public void setVisualSaveEnavled(boolean visualSaveEnavled) throws Exception {
		this.visualSaveEnavled = visualSaveEnavled;
		// Also shows or hides the control panel's display-setting button to match.
		tableControlPanel.setDisplaySettingButton(visualSaveEnavled);
	}




	/**
	 * 閉じる処理。
	 * @exception java.lang.Exception 例外
	 */
	public void close() throws Exception {
		super.close();
		try {
			// The task is null if no load ever ran; a failure to cancel is reported instead of
			// thrown, after super.close has already run.
			if (sqlClientTask != null) {
				sqlClientTask.cancel(this);
			}
		} catch (Exception ex) {
			handleException(ex);
		}
	}

	// --------------------------------------------
	// キャンセル操作
	//---------------------------------------------
	/**
	 * キャンセル開始時に呼び出されます。
	 * @param sqlClientTask The <code>ScfSqlClientTask</code>
	 * @param source The source that triggered the cancel
	 * @exception Exception 例外
	 */
	public void cancelStarted(ScfSqlClientTask sqlClientTask, Object source) throws Exception {
	}

	/**
	 * {@inheritDoc}
	 */
	public void started(ScfSqlClientTask sqlClientTask) throws Exception {
		//プログレスインジケータの表示
		setPogressIndicator();
	}

	/**
	 * {@inheritDoc}
	 */
	public void tableColumnReceived(ScfSqlClientTask sqlClientTask, List<BsTableColumn> tableColumnList, int rowCount, BsTableContext tableContext) throws Exception {

		// A new model is built each time columns arrive, so a reload discards rows from the
		// previous load.
		BsTableModel tableModel = createTableModel();
		BsTableColumnModel tableColumnModel = tableModel.getTableColumnModel();
		BsTableUtil.addTableColumn(tableColumnModel, tableColumnList);
		setTableModel(tableModel);
		
		SwgTableView tableView = createTableView();
		setTableView(tableView);
		
		// Model and view are set before the context, and columnSetting below needs all three.
		setTableContext(tableContext);

		// The callback's sqlClientTask parameter shadows the field. The online model gets the
		// server handle and full row count up front, and the task keeps the model so later row
		// batches can be placed by row number.
		if(sqlClientTask instanceof ScfSqlClientOnlineTask){
			ScfSqlClientOnlineTask tableLoadOnlineTask = (ScfSqlClientOnlineTask)sqlClientTask;
			ScfOnlineTableModelClient onlineTableModelClient = (ScfOnlineTableModelClient)tableModel;
			onlineTableModelClient.setHandleId(sqlClientTask.getHandleId());
			onlineTableModelClient.setRowCount(rowCount);
			tableLoadOnlineTask.setOnlineTableModelClient(onlineTableModelClient);
		}
		
		// Applies saved column order only after the model and view for these columns exist.
		if (visualSaveEnavled) {
			//列順位設定が存在する場合、順位設定後に、tableControlPanelの准備をする
			columnSetting();
		} 
	}

	/**
	 * {@inheritDoc}
	 */
	public void rowListReceived(ScfSqlClientTask sqlClientTask, List<List> rowList) throws Exception {

		// Online batches go to the positions in the task's row number list; offline batches are
		// appended in arrival order.
		if(sqlClientTask instanceof ScfSqlClientOnlineTask){
			ScfSqlClientOnlineTask tableLoadOnlineTask = (ScfSqlClientOnlineTask)sqlClientTask;
			BsTableModel tableModel = getTableModel();
			ScfOnlineTableModelClient onlineTableModel = (ScfOnlineTableModelClient)tableModel;
			onlineTableModel.setLows(tableLoadOnlineTask.getRowNumberList(), rowList);
		}else{
			BsTableModel tableModel = getTableModel();
			tableModel.addRowList(rowList);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public void loadedRowCountChanged(ScfSqlClientTask sqlClientTask, int rowCount, int loadedRowCount) throws Exception {
	}

	/**
	 * {@inheritDoc}
	 */
	public void loaded(ScfSqlClientTask sqlClientTask, boolean eod) throws Exception {
	}

	/**
	 * {@inheritDoc}
	 */
	public void resultReceived(ScfSqlClientTask sqlClientTask, Object generalResult) throws Exception {
		// A non-table result is shown as an information message in place of the table.
		Component messageComponent = SwgUtil.createMessageComponent(BsWords.getInstance().information, generalResult);
		setMainContent(messageComponent);
	}

	/**
	 * {@inheritDoc}
	 */
	public void canceled(ScfSqlClientTask sqlClientTask) throws Exception {
		SwgTextArea txetArea = new SwgTextArea();
		txetArea.setEditable(false);
		txetArea.setForeground(Color.RED);

		txetArea.setText("Statement was canceled.");

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(txetArea);
		// The cancel notice replaces the table as the main content.
		setMainContent(scrollPane);
	}


	/**
	 * {@inheritDoc}
	 */
	public void errorOccurred(ScfSqlClientTask sqlClientTask, Throwable throwable) {
		// Logs and displays the error rather than throwing it.
		BsLogUtil.error(throwable);
		Component component = SwgUtil.createMessageComponent(BsWords.getInstance().error, throwable);
		setMainContent(component);
	}

	/**
	 * リロードボタン、キャンセルボタン有効化。
	 * @return コントロールパネル
	 * @exception java.lang.Exception 例外
	 */
	public IswgTableControlPanel3 createControlPanel() throws Exception {
		// Adds refresh and cancel buttons to the inherited control panel.
		IswgTableControlPanel3 tableControlPanel = super.createControlPanel();
		tableControlPanel.setRefreshButton();
		tableControlPanel.setCancelButton();
		return tableControlPanel;
	}


	/**
	 * Request loaded by componentShownFirst; null means nothing loads automatically.
	 */
	private RmiRequest rmiReqOnShown;
	
	/**
	 * 画面表示開始時に自動的に実行する Requestクラスを戻します。
	 * @return Requestクラス
	 * @exception java.lang.Exception 例外
	 */
	public RmiRequest getRequestOnShown() throws Exception {
		return rmiReqOnShown;
	}

	/**
	 * 画面表示開始時に自動的に実行する Requestクラスを設定します。
	 * @param rmiReq Requestクラス
	 * @exception java.lang.Exception 例外
	 */
	public void setRequestOnShown(RmiRequest rmiReq) throws Exception {
		this.rmiReqOnShown = rmiReq;
	}

	/**
	 * SCFサーバに、指定されたquery文でロードを開始時に自動的に実行する
	 * リクエストは、ScfDatabaseStubでわたされたqueryから生成する。
	 * @param datasourceName データソース名
	 * @param query 発行SQL
	 * @exception java.lang.Exception 例外
	 */
	public void setRequestOnShown(String datasourceName, Object query) throws Exception {
		// Builds the request with the same stub call as doLoad(String, Object).
		RmiRequest rmiReq = ScfDatabaseStub.getInstance().generalList(datasourceName, query);
		setRequestOnShown(rmiReq);
	}


	/**
	 * 最初に画面が表示された時に呼び出されます。
	 * @param ev ev
	 * @exception java.lang.Exception 例外
	 */
	protected void componentShownFirst(ComponentEvent ev) throws Exception {
		super.componentShownFirst(ev);
		
		//リクエストが設定されていれば、ロードする
		if (rmiReqOnShown != null) {
			// Loads only if a request was set before the panel was first shown.
			doLoad(rmiReqOnShown);
		}
	}
	

	/**
	 * 列順位設定。
	 * @throws Exception 例外
	 */
	public void columnSetting() throws Exception {
	    // Without a title there is no settings file name, so neither the baseline nor saved
	    // settings are set up.
	    if (BsStringUtil.isEmpty(getTableContext().title)) return;
	    
		try {
			BsTableColumnModel tableColumnModel = getTableModel().getTableColumnModel();
		    
			List<ScfColumnContext> columnContextList = HswgTableDisplayUtil.createColumnContextList(tableColumnModel);
		    
			// The column layout as received becomes displayContextOrigin, the baseline
			// columnChanged later passes to save.
			tableControlPanel.displayContextOrigin = new ScfDisplayContext();
			tableControlPanel.displayContextOrigin.columnContextMap = HswgTableDisplayUtil.toMap(columnContextList);
		    
			//表示設定を適用する
			File xmlFile = HswgTableDisplayUtil.findXmlFile(getTableContext().title);
	        
			// Saved settings are applied only when the title's file exists; otherwise columns keep
			// the received order.
			if (xmlFile.exists()) {
				ScfDisplayContext displayContext = HswgTableDisplayUtil.parseXml(xmlFile);
					HswgTableDisplayUtil.applyDisplayContext(getTableView(), displayContext);
			}
		} catch (Exception ex) {
			// Failures are logged and shown in a dialog rather than thrown, so the loaded table
			// remains in place.
			BsLogUtil.error(ex);
            final String msg = new StringBuilder("列順位設定において例外") .append(ex.getMessage()).toString();
            SwgOptionPane.showMessageDialog(this, msg, BsWords.getInstance().error, SwgOptionPane.ERROR_MESSAGE);
        }
	}

	/**
	 * 列順位変更。
	 * @throws Exception 例外
	 */
	public void columnChanged() throws Exception {
		// Does nothing unless saving is enabled and the context has a title, matching the
		// conditions under which columnSetting built the baseline.
		if (visualSaveEnavled && !BsStringUtil.isEmpty(getTableContext().title)) {
			final List<ScfColumnContext> columnContextList = HswgTableDisplayUtil.createColumnContextList(getTableModel().getTableColumnModel());
			final ScfDisplayContext displayContextNew = new ScfDisplayContext();
			displayContextNew.columnContextMap = HswgTableDisplayUtil.toMap(columnContextList);
			// Saves the current column layout together with the baseline captured when the columns
			// arrived.
			HswgTableDisplayUtil.save(getTableContext().title, displayContextNew, tableControlPanel.displayContextOrigin);
		}
	}
}
