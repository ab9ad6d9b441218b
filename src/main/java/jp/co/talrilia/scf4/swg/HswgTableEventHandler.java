package jp.co.talrilia.scf4.swg;

import java.util.EventListener;

import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.swing.SwgTableView;

/**
 * 表パネルのイベントハンドラ
 * <p>
 * 表パネルが新しい表モデルや表ビューを作るたびに呼ばれる（表コントロールパネルなどが受け取る）。
 * </p>
 */
public interface HswgTableEventHandler extends EventListener {

	/**
	 * 表モデルが作成された。
	 * @param tableModel 表モデル
	 * @throws Exception 例外
	 */
	public void tableModelCreated(BsTableModel tableModel) throws Exception;

	/**
	 * 表ビューが作成された。
	 * @param tableView 表ビュー
	 * @throws Exception 例外
	 */
	public void tableViewCreated(SwgTableView tableView) throws Exception;
}
