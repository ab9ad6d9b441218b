package jp.co.talrilia.poi;

import java.util.EventListener;

import javax.swing.table.TableModel;

/**
 * エクスポートイベントハンドラ
 */
public interface PoiExportEventHandler extends EventListener {

	/**
	 * 1行(レコード)エクスポートされた時に呼ばれる
	 *
	 * @param tableModel
	 *            エクスポート元モデル
	 * @param row
	 *            エクスポートされた行
	 * @throws Exception
	 */
	public abstract void rowExported(TableModel tableModel, int row)
			throws Exception;

}
