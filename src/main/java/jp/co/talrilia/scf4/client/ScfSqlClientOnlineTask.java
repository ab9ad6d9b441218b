/*
 * Fills an ScfOnlineTableModelClient in batches: each loadRows pass asks the model for up to
 * requireRowCount unloaded row numbers and fetches those rows from the server handle. It then
 * passes them to rowListReceived. taskProcess repeats this until no unloaded rows remain or the
 * status leaves running, and then always removes the server handle.
 */
package jp.co.talrilia.scf4.client;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.stub.ScfHandleStub;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf3.stub.ScfDatabaseStub;

/**
 * 物理SQLの結果をセッションオブジェクトに格納する為のタスクです。
 * オンライン用です。
 *
 *
 */
public class ScfSqlClientOnlineTask extends ScfSqlClientTask {

	private ScfOnlineTableModelClient onlineTableModelClient;

	private List<Integer> rowNumberList;

	public ScfOnlineTableModelClient getOnlineTableModelClient() {
		return onlineTableModelClient;
	}

	public void setOnlineTableModelClient(ScfOnlineTableModelClient onlineTableModelClient) {
		this.onlineTableModelClient = onlineTableModelClient;
	}

	public List<Integer> getRowNumberList() {
		return rowNumberList;
	}

	public ScfSqlClientOnlineTask() throws Exception {

	}

	@Override
	public Object taskProcess() throws Exception {

		this.setStatusId(Status.running.id);

		// Without a handle the request is sent first, and its response goes to setRespons1.
		if (getHandleId() == null) {
			started();
			RmiRespons rmiRes = getLocalAgent().invoke(getRequest());
			setRespons1(rmiRes);
		}

		try {
			// The loop also ends when another thread changes the status away from running.
			while (!eod && getStatusId() == Status.running.id) {
				loadRows();
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			try {
				// The handle is removed and the status returned to idling even when loading
				// throws. In that case loaded is not called.
				ScfHandleStub.getInstance().removeHandle(getLocalAgent(), getHandleId());
			} catch (Exception ex) {
				throw ex;
			} finally {
				setStatusId(Status.idling.id);
			}
		}

		loaded(eod);
		return loadedRowSize;
	}

	@Override
	protected void loadRows() throws Exception {

		rowNumberList = onlineTableModelClient.getEmptyRowNumberList(requireRowCount);

		// エンドオブデータ
		if (BsCollectionUtil.isEmpty(rowNumberList)) {
			// No unloaded rows remain, so this pass sets eod and ends the loop.
			eod = true;
			return;
		}

		// The row numbers are sent as one CSV string. Example: [3, 4, 7] is sent as a single
		// request for those three rows.
		String rowNumbers = BsStringUtil.toCsv(rowNumberList).toString();

		List<List> rowList = ScfDatabaseStub.getInstance().getRowByRowNumbers(getLocalAgent(), getHandleId(), rowNumbers);

		rowListReceived(rowList);

	}

}
