/*
 * Table model whose row count is fixed before any row is read: setRowCount fills the row list with
 * null placeholders, and getRow loads a placeholder through the subclass's loadRow on first access
 * and keeps it. Access to rows is serialized on the column model.
 */
package jp.co.talrilia.scf4.table;

import java.util.List;

import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;

/**
 * 行を必要になったときに読み込むテーブルモデルです(サーバ側)。<br>
 * 行数だけを先に決め({@link #setRowCount(int)})、各行は初めて参照されたときに {@link #loadRow(int)} で読み込んで保持します。
 */
public abstract class ScfOnlineTableModel extends BsTableModel {

	private static final long serialVersionUID = 2203618470183164377L;

	/**
	 * コンストラクタ
	 */
	public ScfOnlineTableModel() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param tableColumnModel 列モデル
	 */
	public ScfOnlineTableModel(BsTableColumnModel tableColumnModel) throws Exception {
		super(tableColumnModel);
	}

	/**
	 * 行数を設定します。各行は未読み込み(null)になります。
	 *
	 * @param rowCount 行数
	 * @throws Exception 行数が既に設定されている場合
	 */
	public void setRowCount(int rowCount) throws Exception {
		// The count can only be set while the row list is still empty, so a second call throws.
		if (rowList.size() > 0) {
			String msg = "行数は既に設定済です。行数=" + rowList.size();
			throw new Exception(msg);
		}
		BsCollectionUtil.fill(rowList, rowCount, null);
	}

	/**
	 * 行を返します。未読み込みの行は {@link #loadRow(int)} で読み込みます。
	 */
	@Override
	public List getRow(int rowId) {
		// Locking the column model means two threads asking for the same unloaded row do not both
		// run loadRow.
		synchronized (tableColumnModel) {

			if (rowId >= getRowCount()) {
				String msg = "rowCount=" + getRowCount() + " rowId=" + rowId;
				throw new IndexOutOfBoundsException(msg);
			}

			List row = rowList.get(rowId);

			// If loadRow itself returns null, the entry stays null and the next call for that row
			// loads again.
			if (row == null) {
				try {
					row = loadRow(rowId);
				} catch (RuntimeException ex) {
					throw ex;
				} catch (Exception ex) {
					// getRow cannot declare checked exceptions, so those from loadRow are wrapped
					// while runtime ones pass through unchanged.
					throw new IllegalStateException(ex);
				}
				rowList.set(rowId, row);
			}

			return row;
		}
	}

	/**
	 * 行を読み込みます。
	 *
	 * @param rowId 行ID(0 から)
	 * @return 行
	 * @throws Exception 読み込みに失敗した場合
	 */
	protected abstract List loadRow(int rowId) throws Exception;
}
