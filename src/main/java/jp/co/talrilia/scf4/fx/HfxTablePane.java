package jp.co.talrilia.scf4.fx;

import javafx.scene.Node;
import javafx.scene.control.TableView;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.table.FxTableViewEvent;

/**
 * テーブルペインの基底クラス。
 * <p>
 * 表示中のテーブルビューを保持し、中央の表示内容（テーブル、処理中表示、結果、例外など）を
 * {@link #setMainContent(Node)} で差し替える。行選択のフック（rowSelected / rowSelectionChanged）は
 * {@link FxTableViewEvent} の既定（何もしない）をそのまま持ち、サブクラスで上書きする。
 * </p>
 */
public class HfxTablePane extends FxBorderPane implements FxTableViewEvent {

	/** テーブルビュー */
	protected TableView tableView;

	/**
	 * コンストラクタ
	 */
	public HfxTablePane() {
	}

	/**
	 * テーブルビューを取得する。
	 * @return テーブルビュー（未設定なら null）
	 */
	public TableView getTableView() {
		return tableView;
	}

	/**
	 * テーブルビューを設定する。表示は変えない（表示するには {@link #setMainContent(Node)} を呼ぶ）。
	 * @param tableView テーブルビュー
	 */
	public void setTableView(TableView tableView) {
		this.tableView = tableView;
	}

	/**
	 * 中央の表示内容を差し替える。FXスレッドから呼ぶこと。
	 * @param node 表示するノード
	 */
	public void setMainContent(Node node) {
		// BorderPane keeps one center node, so the previous content is removed from view.
		setCenter(node);
	}
}
