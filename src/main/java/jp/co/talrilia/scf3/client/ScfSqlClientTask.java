/*
 * Runs one SQL request through a local RMI agent and streams its result rows back to registered
 * ScfSqlClientEventHandler listeners. taskProcess sends the first request and hands the reply to
 * setRespons1, which either returns a direct numeric result or records the server handle and
 * column header through setRespons2. The task then repeats loadRows with a next-record request
 * until the server reports end of data or the status leaves running, and always asks the server to
 * remove the handle afterwards. Every stage is reported by firing an event to the listeners, and
 * cancel and the status field let a caller stop the row loop.
 */
package jp.co.talrilia.scf3.client;

import java.util.List;

import javax.swing.event.EventListenerList;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.rmi.client.RmiLocalAgent;
import jp.co.talrilia.rmi.common.RmiConstants;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.stub.ScfHandleStub;
import jp.co.talrilia.scf3.stub.ScfDatabaseStub;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * Status is kept as the int id of a Status constant, and any caller comparing it must use that id,
 * as the methods here do.
 */
public class ScfSqlClientTask extends TskAbstractCallable {
	/** ステータス */
	public enum Status {
		/** 初期 */init(0),
		/** アイドル */idling(1),
		/** 実行中 */running(2),
		/** 中断中 */cancelling(3),
		/** 中断済 */canceled(4),
		/** エラー */erred(5);
		public final int id;
		private Status(int id) { this.id = id; }
	}
	/**
	 * Holds a Status id, which starts at init and is moved by taskProcess, setRespons2, cancel and
	 * the error path.
	 */
	private int statusId;
	/** ステータスIDの取得 */
	protected int getStatusId() { return this.statusId; }
	/** ステータスIDの更新 */
	protected void setStatusId(int statusId) { this.statusId = statusId; }
	
	/** EOF(End Of File)に到達したか? */
	protected boolean eod;
	
	/** 必要キャッシュ数 */
	protected int requireRowCount = 100;
	
	/** サーバー上での件数 */
	private Integer rowCount;
	
	/** ロードした件数 */
	protected int loadedRowSize;
	
	/** リクエスト回数 */
	private int requestCount;
	
	
	/** リクエスト */
	private RmiRequest rmiReq1;
	/** レスポンス */
	private RmiRespons rmiRes1;
	
	
	/** リクエスト */
	private RmiRequest rmiReq2;
	
	
	/** サーバーのC/P識別子 */
	private String handleId;
	
	/** サーバーのテーブルH */
	private List<BsTableColumn> tableColumnList;
	
	
	public String getHandleId() {
		return handleId;
	}
	
	
	private RmiLocalAgent localAgent;
	
	public RmiLocalAgent getLocalAgent() {
		return localAgent;
	}
	public void setLocalAgent(RmiLocalAgent localAgent) {
		this.localAgent = localAgent;
	}
	
	
	/** イベントリスナーリスト */
	private EventListenerList eventListenerList;
	
	
	/**
	 * コンストラクター。<br>
	 */
	public ScfSqlClientTask() {
		// The listener list is built once and kept, so reusing the task through init() keeps every
		// registered handler.
		this.eventListenerList = new EventListenerList();
		init();
	}
	
	
	/** 初期化 */
	public void init() {
		// Resets only per-run state, while rmiReq1, localAgent, requireRowCount and the listeners
		// stay as they were for the next run.
		statusId = Status.init.id;
		rmiRes1 = null;
		handleId = null;
		eod = false;
		// A row count of -1 is also what setRespons2 stores when the server sends no count.
		this.rowCount = -1;
		loadedRowSize = 0;
		requestCount = 0;
		tableColumnList = null;
	}
	
	
	@Override
	protected Object taskProcess() throws Exception {
		setStatusId(Status.running.id);	
		
		// A non-null rmiRes1 means the first reply was already handled, for example through the
		// public setRespons1, so only row loading runs. setRespons1 stores it even when the reply
		// is an error.
		if(rmiRes1 == null){
			
			started();
			
			//第一レスポンスの内部処理
			// (基本的にリクエスト送信とレスポンス受信を行う、それ以外の処理を独自に行う場合はここをオーバライドする)	
			
			RmiRespons rmiRes = getLocalAgent().invoke(rmiReq1);
			
			// A non-null result from setRespons1 is a direct numeric result, and it ends the run
			// before any handle or row work happens.
			Object result = setRespons1(rmiRes);
			
			// 結果が直接返ってきた場合はここで終了
			if(result != null){
				setStatusId(Status.idling.id);
				this.resultReceived(result);
				return result;
			}
		}
		
		try{
			// 次回レコード取得のRequestを作成
			rmiReq2 = ScfDatabaseStub.getInstance().getNextRecord(handleId, this.requireRowCount);
			
			while(!eod) {
				// cancel() moves the status to cancelling and then canceled, so this check ends
				// the loop only after the current loadRows has returned.
				if(this.getStatusId() != Status.running.id) break;
				
				loadRows();
			}
		}catch(Exception e){
			throw e;
		}finally{
			try {
				// Runs whether the loop ended at end of data, by cancel or by an exception. The
				// inner finally returns the status to idling even when the removal itself throws.
				ScfHandleStub.getInstance().removeHandle(getLocalAgent(), handleId);
			} catch (Exception e) {
				throw e;
			}finally{
				setStatusId(Status.idling.id);
			}
		}
		
		// Reached only when nothing threw, and eod is false here when a status change stopped the
		// loop before the server reported end of data.
		loaded(eod);
		return loadedRowSize;
	}
	
	
	/**
	 *
	 * {@link RmiRespons}をもとに内部処理を行う。<br>
	 * 
	 * @param rmiRes1 RmiRespons
	 * @return Object
	 * @throws Exception
	 */
	public Object setRespons1(RmiRespons rmiRes1) throws Exception{
		
		// Stored before the error check, so an error reply still counts as the handled first
		// response.
		this.rmiRes1 = rmiRes1;	
		
		//ステータスIDがエラー(-9)の場合
		if(rmiRes1.getStatusId() == RmiConstants.RSI_exception){
			// An RSI_exception status rethrows the server's exception unchanged, out of
			// taskProcess.
			throw rmiRes1.getException();
		}
		
		
		//解析
		Object result = rmiRes1.getObject("result");
		
		// インタフェースはvoidなのでResultはそのまま返ってくる（updateSql用の処理）
		if(result instanceof Number) {
			// A numeric result such as an update count is returned right away, and no handle or
			// header is read for it.
			Number number = (Number) result;
			return number;
		}
		
		// 本来はここで操作対象H（"hId"）の繋ぎ変えを行う
		this.handleId = rmiRes1.getDataAsString("hId");
		
		
		// テーブルヘッダの存在判定
		Object tmpObject = rmiRes1.getObject("tableColumnList");
		// When the header is not part of the first reply, an extra round trip fetches it, and
		// either reply is parsed by setRespons2.
		if(tmpObject == null){
			//テーブルヘッダを取得するRequest
			RmiRespons rmiRes = ScfDatabaseStub.getInstance().getTableHeader(getLocalAgent(), this.handleId);
			
			//テーブルヘッダのレスポンスを続けて解析する
			setRespons2(rmiRes);
		}else{	
			
			// 本来はテーブルのヘッダもRespons1で受け取るので、すぐに解析していく
			setRespons2(rmiRes1);
		}
		
		return null;
	}

	
	/**
	 * テーブルヘッダのレスポンスを解析するメソッド
	 * @param rmiRes2 RmiRespons
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	protected void setRespons2(RmiRespons rmiRes2) throws Exception{

		// 通信結果A（status, errCode, errMsg, version, Datas）の取得
		boolean isOk = rmiRes2.getDataAsBoolean();
		
		// A false value means failure, and the "result" object is then read as the reason.
		if (isOk){
			// レスポンスの成功（result, tb_rowｓ, tb_rlｓ, tb_ctx）
			
			Object result = rmiRes2.getObject("tableColumnList");
				
			// テーブルH
			if (result instanceof List){
				// カラムH
				this.tableColumnList = (List<BsTableColumn>)rmiRes2.getObject("tableColumnList");
				// 件数
				this.rowCount = (Integer)rmiRes2.getObject("tb_rs");
				// With no "tb_rs" count, the row count falls back to -1, matching the value set by
				// init.
				if(this.rowCount == null) this.rowCount = -1;
				// TableContext
				BsTableContext tableContext = (BsTableContext)rmiRes2.getObject("tb_ctx");
				
				this.tableColumnReceived(tableColumnList, rowCount, tableContext);
			}else{
				// 結果
				eod = true;
				this.resultReceived(result);
			}
				
		}else{
			// エラーの場合
			Object reason = rmiRes2.getObject("result");
			
			String msg = null;
			if(reason != null) {
				// Only a failure that comes with a reason marks the task canceled, while a failure
				// without one leaves the status unchanged. Both throw.
				this.setStatusId(Status.canceled.id);
				msg = reason.toString();
			}else{
				msg = "テーブルヘッダ取得の応答が想定外です。";
			}
			
			throw new Exception(msg);
		}
	}



	/**
	 * 検索データをサーバから取得
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected void loadRows() throws Exception {
		// Counts each row request, though no method shown here reads the counter.
		requestCount++;
		
		//データ取得のレスポンスを解析する。
		
		RmiRespons rmiRes = getLocalAgent().invoke(rmiReq2);
		
		// eodが返ってきた場合は取得終了
		Integer eodNum = (Integer)rmiRes.getObject("eod");
				
		if(eodNum != null){
			// A missing "eod" key keeps the previous flag, and any value other than Existence.True
			// leaves the loop running.
			eod = (eodNum.intValue() == BsConstants.Existence.True.value);
		}
		
		// データが返ってきた場合はイベント発生
		List<List> rowList = (List<List>)rmiRes.getObject("tb_rl");
			
		// A reply without "tb_rl" fires no row event, so loadedRowSize grows only through
		// rowListReceived.
		if(rowList != null) this.rowListReceived(rowList);
	}

	
	/**
	 * ScfSqlClientからのRequestを取得する。
	 * @return
	 */
	protected RmiRequest getRequest() {
		return rmiReq1;
	}

	
	/**
	 * Requestをセットする。
	 * @param rmiReq1
	 * @throws Exception
	 */
	public void setRequest(RmiRequest rmiReq1) throws Exception {
		this.rmiReq1 = rmiReq1;
	}
	
	
	//----------------------------------------------------------------
	// イベント処理
	//----------------------------------------------------------------
	/** イベントリスナーリストの取得 */
	public EventListenerList getEventListenerList() { return eventListenerList; }
	
	/**
	 * 外部からのデータ処理を開始する直前処理。<br>
	 * 
	 * @throws Exception
	 */
	protected void started() throws Exception {
		
		for(ScfSqlClientEventHandler sqlClientEventHandler : eventListenerList.getListeners(ScfSqlClientEventHandler.class)) {
			sqlClientEventHandler.started(this);
		}
	}

	/**
	 * 結果Hの受信イベント。<br>
	 * 
	 * @param tableColumnList List<BsTableColumn>
	 * @param rowCount 件数
	 * @param tableContext テーブルコンテキスト
	 * @throws Exception
	 */
	protected void tableColumnReceived(List<BsTableColumn> tableColumnList, 
			int rowCount, BsTableContext tableContext) throws Exception {
		
		// Storing the list again keeps the field right even when a subclass calls this method
		// directly.
		this.tableColumnList = tableColumnList;
		
		for(ScfSqlClientEventHandler sqlClientEventHandler : eventListenerList.getListeners(ScfSqlClientEventHandler.class)) {
			sqlClientEventHandler.tableColumnReceived(this, tableColumnList, rowCount, tableContext);
		}
	}
	
	/**
	 * レコード受信イベント。<br>
	 * 
	 * @param rowList 受信したレコードのリスト
	 * @throws Exception
	 */
	protected void rowListReceived(List<List> rowList) throws Exception {
		// Accumulates across batches, for example 100, 100 and 40 rows give 240, which is passed
		// along with the server count, possibly -1.
		loadedRowSize += rowList.size();
		
		for(ScfSqlClientEventHandler sqlClientEventHandler : eventListenerList.getListeners(ScfSqlClientEventHandler.class)) {
			sqlClientEventHandler.rowListReceived(this, rowList);
		}
		
		this.loadedRowCountChanged(rowCount, loadedRowSize);
	}
	
	/** 
	 * ローデッドイベントを発生させます。<br>
	 * 
	 * @throws Exception
	 */
	protected void loaded(boolean eod) throws Exception {
		for(ScfSqlClientEventHandler sqlClientEventHandler : eventListenerList.getListeners(ScfSqlClientEventHandler.class)) {
			sqlClientEventHandler.loaded(this, eod);
		}
	}
	
	/** 
	 * ロード件数変更イベントを発生させます。<br>
	 * 
	 * @throws Exception
	 */
	protected void loadedRowCountChanged(int rowCount, int loadedRowCount) throws Exception {
		for(ScfSqlClientEventHandler sqlClientEventHandler : eventListenerList.getListeners(ScfSqlClientEventHandler.class)) {
			sqlClientEventHandler.loadedRowCountChanged(this, rowCount, loadedRowCount);
		}
	}
	
	/**
	 * サーバー側からデータを受信したイベントを発生させます。<br>
	 * 
	 * @param result
	 * @throws Exception
	 */
	protected void resultReceived(Object result) throws Exception {
		for(ScfSqlClientEventHandler sqlClientEventHandler : eventListenerList.getListeners(ScfSqlClientEventHandler.class)) {
			sqlClientEventHandler.resultReceived(this, result);
		}
	}
	
	/**
	 * 中断前イベントを発生させます。<br>
	 * 
	 * @param source
	 * @throws Exception
	 */
	protected void cancelStarted(Object source) throws Exception {
		// Setting cancelling before notifying listeners already stops the row loop, even if
		// cancelQuery later throws.
		setStatusId(Status.cancelling.id);
		for(ScfSqlClientEventHandler sqlClientEventHandler : eventListenerList.getListeners(ScfSqlClientEventHandler.class)) {
			sqlClientEventHandler.cancelStarted(this, source);
		}
	}
	
	/**
	 * 中断後イベントを発生させます。<br>
	 * 
	 * @throws Exception
	 */
	protected void canceled() throws Exception {
		setStatusId(Status.canceled.id);
		for(ScfSqlClientEventHandler sqlClientEventHandler : eventListenerList.getListeners(ScfSqlClientEventHandler.class)) {
			sqlClientEventHandler.canceled(this);
		}
	}
	
	/**
	 * テーブルローディング中のエラーイベントを発生させます。<br>
	 * 
	 * @param t
	 */
	protected void tableLoadError(Throwable t) {
		setStatusId(Status.erred.id);
		for(ScfSqlClientEventHandler sqlClientEventHandler : eventListenerList.getListeners(ScfSqlClientEventHandler.class)) {
			sqlClientEventHandler.errorOccurred(this, t);
		}
	}	
	
	/**
	 * テーブルロードをキャンセルします。
	 * ステータスが実行中(running)で無い場合、何もしません。
	 * @param source
	 */
	public void cancel(Object source) throws Exception {
		// A task that is not running, such as an idle, finished or already cancelling one, is left
		// alone.
		if(getStatusId() != Status.running.id) 
			return;
		
		cancelStarted(source);
		// Asks the server to stop the query named by the handle that setRespons1 stored.
		ScfDatabaseStub.getInstance().cancelQuery(getLocalAgent(), handleId);
		canceled();
	}
	
	
	@Override
	protected void handleException(Throwable t) {
		// Any throwable handed to this method marks the task erred and is passed on to every
		// listener.
		tableLoadError(t);
	}
	
	
	public List<BsTableColumn> getTableColumnList() {
		return this.tableColumnList;
	}
}
