/*
 * Holds a table whose rows are fetched from a server-side result handle on demand. setRowCount
 * reserves one null slot per row, and a null slot means the row is not loaded yet. getRow fills a
 * slot the first time it is read, using the 1-based row number. A bulk loader can also call
 * getEmptyRowNumberList to find unloaded rows and setLows to store the rows it fetched.
 */
package jp.co.talrilia.scf4.client;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.rmi.client.RmiLocalAgent;
import jp.co.talrilia.scf3.stub.ScfDatabaseStub;

/**
 *
 * オンライン用のテーブルモデルのクライアント側クラスです。
 *
 *
 */
public class ScfOnlineTableModelClient extends BsTableModel {

	private static final long serialVersionUID = -4211386974090321095L;

	/**
	 * Names the server-side result that loadRow reads from; it must be set with localAgent before
	 * rows are loaded.
	 */
	private String handleId;

	private RmiLocalAgent localAgent;

	public String getHandleId() {
		return handleId;
	}

	public void setHandleId(String handleId) {
		this.handleId = handleId;
	}

	public RmiLocalAgent getLocalAgent() {
		return localAgent;
	}

	public void setLocalAgent(RmiLocalAgent localAgent) {
		this.localAgent = localAgent;
	}

	public ScfOnlineTableModelClient() throws Exception {

	}

	public void setRowCount(int rowCount) throws Exception {

		// The row count may be set only once, while the list is still empty.
		if (rowList.size() > 0) {
			String msg = "行数は既に設定済です。行数=" + rowList.size();
			throw new Exception(msg);
		}
		BsCollectionUtil.fill(rowList, rowCount, null);
	}

	@Override
	public List removeRow(int rowViewIdx) {
		// Rows are never removed; the call returns null and the list is left unchanged.
		return null;
	}

	@Override
	public List getRow(int rowId) {
		// Locks on tableColumnModel, so lazy loading and slot updates do not interleave between
		// threads.
		synchronized (tableColumnModel) {

			if (rowId >= getRowCount()) {
				String msg = "rowCount=" + getRowCount() + " rowId=" + rowId;
				throw new IndexOutOfBoundsException(msg);
			}

			List row = rowList.get(rowId);

			if (row == null) {
				// Row ids are 0-based, while the server expects row numbers starting at 1, so
				// rowId 0 asks for row 1.
				row = loadRow(rowId);
				rowList.set(rowId, row);
			}

			return row;
		}
	}

	protected List loadRow(int rowId) {

		try {
			return ScfDatabaseStub.getInstance().getRowByRowNumber(localAgent, handleId, rowId + 1);
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
		// On failure the slot stays null, so the next getRow for that id tries the server again.
		return null;
	}

	/**
	 * 未取得の行番号のリストを取得します。<br>
	 * メモリ上の未取得の行数が maxCount に達するか、もしくは全ての行がロード済みとなるまでループします。<br>
	 * 未取得の行番号のリストのパターンとしては以下があります。<br>
	 *
	 * １）未取得が一件も無い場合はサイズ 0 の空のリストを返す。<br>
	 * ２）前方や中間などに未取得が複数件あり全件取得できた場合はサイズ maxCount のリストを返す。<br>
	 * ３）未取得部分の件数が maxCount を下回る場合はその件数のサイズのリストを返す。<br>
	 *
	 * @param maxCount リストに格納する未取得の行番号の最大数
	 * @return 未取得の行番号のリスト
	 * @throws Exception 例外
	 */
	public List<Integer> getEmptyRowNumberList(int maxCount) throws Exception {
		List<Integer> rowNumberList = new ArrayList<>();

		// Scans from the first row and stops at maxCount. Example: with 5 slots where only slots 0
		// and 2 are loaded and maxCount 2, the result is [2, 4].
		for (int i = 0; i < rowList.size() && rowNumberList.size() < maxCount; i++) {
			List row = rowList.get(i);
			if (row == null) {
				rowNumberList.add(i + 1);
			}
		}

		return rowNumberList;
	}

	/**
	 * 取得した行データを rowList の未取得の部分に設定します。
	 *
	 * @param rowNumberList 行番号のリスト
	 * @param rowList 取得した行データのリスト
	 * @throws Exception 例外
	 */
	public void setLows(List<Integer> rowNumberList, List<List> rowList) throws Exception {
		for (int i = 0; i < rowNumberList.size(); i++) {
			Integer rowNumber = rowNumberList.get(i);
			// rowNumberList and rowList are parallel: entry i of rowList is the row whose 1-based
			// number is entry i of rowNumberList.
			List row = rowList.get(i);
			int rowId = rowNumber - 1;
			// The parameter shadows the field, so this.rowList is the model's own slot list.
			this.rowList.set(rowId, row);
		}
	}
}
