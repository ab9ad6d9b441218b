package jp.co.talrilia.scf3.stub;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.scf3.rmo.ScfDatabaseRMO;

/**
 * Database Stub
 */
public class ScfDatabaseStub extends ScfAbstractStub {


	/**
	 * インスタンス保持クラス。
	 */
	private static final class SingletonHolder {
		/**
		 * インスタンス。
		 */
		private static final ScfDatabaseStub instance = new ScfDatabaseStub();
	}

	/**
	 * コンストラクタ。
	 */
	private ScfDatabaseStub() {
	}

	/**
	 * インスタンスを取得する。
	 * @return インスタンス。
	 */
	public static ScfDatabaseStub getInstance() {
		// The holder class is loaded on first call, giving a lazily created single instance
		// without locking.
		return SingletonHolder.instance;
	}

	/**
	 * テーブルヘッダ取得
	 * @param agent エージェント
	 * @param handleId ハンドルID
	 * @return レスポンス
	 * @throws Exception 例外
	 */
	public RmiRespons getTableHeader(final RmiAgent agent, final String handleId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		rmiReq.setMethodName("getTableHeader");
		rmiReq.addData(handleId);
		RmiRespons rmiRes = agent.invoke(rmiReq);
		return rmiRes;
	}

	/**
	 * クエリをキャンセルする
	 * @param agent エージェント
	 * @param handleId ハンドルID
	 * @return レスポンス
	 * @throws Exception 例外
	 */
	public RmiRespons cancelQuery(final RmiAgent agent, final String handleId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		rmiReq.setMethodName("cancelQuery");
		rmiReq.addData(handleId);
		RmiRespons rmiRes = agent.invoke(rmiReq);
		return rmiRes;
	}

	/**
	 * 行データ取得リクエストを作成する
	 * @param handleId ハンドルID
	 * @param requireRowCount 行カウント
	 * @return リクエスト
	 * @throws Exception 例外
	 */
	public RmiRequest getNextRecord(final String handleId, final int requireRowCount) throws Exception {
		// Only builds the request; the caller is responsible for sending it.
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		rmiReq.setMethodName("getNextRecord");
		rmiReq.addData(handleId);
		// Argument order must match the server method: handle ID first, then the row count.
		rmiReq.addData(requireRowCount);
		return rmiReq;
	}

	/**
	 * 行データ取得
	 * @param agent エージェント
	 * @param handleId ハンドルID
	 * @param rowNumbers 行番号一覧
	 * @return 行データリスト
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	public List<List> getRowByRowNumbers(final RmiAgent agent, final String handleId, final String rowNumbers) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		rmiReq.setMethodName("getRowByRowNumbers");
		rmiReq.addData(handleId);
		rmiReq.addData(rowNumbers);
		RmiRespons rmiRes = agent.invoke(rmiReq);
		// The unchecked cast relies on the server returning a list of row lists; any other type
		// fails here with ClassCastException.
		List<List> rowList = (List<List>) rmiRes.getData();
		return rowList;
	}

	/**
	 * 行データ取得
	 * @param agent エージェント
	 * @param handleId ハンドルID
	 * @param rowNumber 1行番号
	 * @return 行データ
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	public List getRowByRowNumber(final RmiAgent agent, final String handleId, final int rowNumber) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		rmiReq.setMethodName("getRowByRowNumber");
		rmiReq.addData(handleId);
		rmiReq.addData(rowNumber);
		RmiRespons rmiRes = agent.invoke(rmiReq);
		List row = (List) rmiRes.getData();
		return row;
	}

	/**
	 * 汎用リスト取得リクエストを作成する
	 * @param datasourceName データソース名
	 * @param sqlObj SQLオブジェクト
	 * @return リクエスト
	 * @throws Exception 例外
	 */
	public RmiRequest generalList(final String datasourceName, final Object sqlObj) throws Exception {
		// Like getNextRecord, this returns an unsent request for the caller to invoke.
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		rmiReq.setMethodName("generalList");
		rmiReq.addData(datasourceName);
		rmiReq.addData(sqlObj);
		return rmiReq;
	}

	/**
	 * データソースプロパティを取得する
	 * @param agent エージェント
	 * @param datasourceName データソース名
	 * @return データソースプロパティ
	 * @throws Exception 例外
	 */
	public Properties getDatasourceProperties(final RmiAgent agent, final String datasourceName) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		rmiReq.setMethodName("getDatasourceProperties");
		rmiReq.addData(datasourceName);
		RmiRespons rmiRes = agent.invoke(rmiReq);
		Properties dtsProps = (Properties)rmiRes.getData();
		return dtsProps;
	}

	/**
	 * MMD項目マップを取得する
	 * @param agent エージェント
	 * @param datasourceName データソース名
	 * @return マップ
	 * @throws Exception 例外
	 */
	@SuppressWarnings("unchecked")
	public Object[] getMmdFieldMap(final RmiAgent agent, final String datasourceName) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		rmiReq.setMethodName("getMmdFieldMap");
		rmiReq.addData(datasourceName);
		RmiRespons rmiRes = agent.invoke(rmiReq);

		// Each getData call reads the next part of the reply: the field map, word map and language
		// list, in the order ScfDatabaseRMO.getMmdFieldMap adds them.
		Map<String, Map<String, MmdField>> mmdFieldMap = (Map<String, Map<String, MmdField>>)rmiRes.getData();

		Map<String, Map<String, String>> wordMap = (Map<String, Map<String, String>>)rmiRes.getData();
		List<String> langCodeList = (List<String>)rmiRes.getData();

		// Callers depend on the array order: field map, word map, language code list.
		Object[] res = {mmdFieldMap, wordMap, langCodeList};
		return res;
	}

	/**
	 * シーケンステーブルを再作成させる
	 * @param agent エージェント
	 * @throws Exception 例外
	 */
	public void remakeSequenceTable(final RmiAgent agent) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		rmiReq.setMethodName("remakeSequenceTable");
		// The response is ignored; only an exception from invoke reports a failure.
		agent.invoke(rmiReq);
	}

	/**
	 * サーバー側のdatasourceが有効かどうかチェックする
	 * @return チェック結果
	 * @throws Exception 例外
	 */
	public BsResult checkDatasource() throws Exception {
		// Unlike the other methods, this uses the container's shared agent rather than one from
		// the caller.
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(ScfDatabaseRMO.class.getName());
		// The method name comes from the RMO enum, not a string literal, so a rename there is
		// picked up here.
		rmiReq.setMethodName(ScfDatabaseRMO.Method.checkDatasource.name());
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		BsResult result = (BsResult)rmiRes.getData();
		return result;
	}

}
