/*
 * Shows a table in its own window and returns the column-0 value of the row the user picks, or
 * null if the window is closed without a choice. A subclass first calls setData to build the inner
 * table from a column model and row list. It then calls show, which builds a stage and blocks in
 * showAndWait. While the window is open, row-selection changes are stored in selectedRowId. Either
 * the select button or a double click copies the chosen row's first-column value into
 * selectedValue and closes the stage, and show then returns that value.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;

public class XdtsAbstractTableSelectPane<T> extends FxDecoratePane {

	/** テーブルビュー。 */
	protected InnerTableView tableView;

	/** 選択されている行番号。 */
	protected Number selectedRowId;

	/** 選択値。 */
	protected Object selectedValue;

	/** 選択ボタン。 */
	protected Button selectButton = this.createButton(BsWords.getInstance().select);

	/** 閉じるボタン。 */
	protected Button closeButton = this.createButton(BsWords.getInstance().close);

	/** ステージ。 */
	protected Stage stage;

	/**
	 * コンストラクタ.
	 */
	public XdtsAbstractTableSelectPane() throws Exception {

	}

	/**
	 * データをセットする.
	 *
	 * @param tableColumnModel テーブルカラムモデルのリスト
	 * @param tableRowObservableList テーブル行のリスト
	 *
	 */
	protected void setData(BsTableColumnModel tableColumnModel, FxTableRowList tableRowObservableList) throws Exception {
		// A new table view replaces any earlier one on each call. selectedRowId is not cleared
		// here.
		tableView = new InnerTableView();
		FxTableUtil.createColumn(tableColumnModel, tableView, null);
		tableView.setItems(tableRowObservableList);
		setCenter(tableView);
		FxUtil.defaultInitialize(this);
	}

	/**
	 * アクション実行後処理.
	 * <p>コンポーネントでアクションが実行された後の処理を実行します。</p>
	 *
	 * @param ev イベント
	 */
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// 処理分岐
		if (ev.getSource() == this.selectButton) {
			// 行が選択されていない場合は何もしない
			if (selectedRowId != null) {
				FxTableRowList tableRowList = (FxTableRowList)tableView.getItems();
				// Only column 0 of the model row becomes the result. For example, with row 3
				// selected, getValueAt(3, 0) is returned by show.
				selectedValue = tableRowList.getTableModel().getValueAt(selectedRowId.intValue(), 0);
				this.close();
			}
		} else if (ev.getSource() == this.closeButton) {
			this.close();
		}
	}

	/**
	 * 行選択メソッド.
	 *
	 * @param rowId 行番号
	 *
	 */
	protected void rowSelected(int rowId) throws Exception {
		FxTableRowList tableRowList = (FxTableRowList)tableView.getItems();
		selectedValue = tableRowList.getTableModel().getValueAt(rowId, 0);
		this.close();
	}

	/**
	 * クローズメソッド.
	 */
	public void close() {
		// クローズ
		stage.close();
	}

	/**
	 * ウィンドウ表示.
	 *
	 * @param ownerWindow 親ウィンドウ
	 * @return 選択されたデータ
	 * @throws Exception 全ての例外
	 */
	public <T> Object show(Window ownerWindow) throws Exception {

		// Cleared on every show, so closing through the close button or the window frame returns
		// null rather than a stale value.
		selectedValue = null;

		// ステージ生成
		stage = new FxStage();
		// 引数チェック
		if (ownerWindow != null) {
			// Modality and owner can only be set before the stage is first shown. With a null
			// owner, the stage keeps its default modality.
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent ev) {
			}
		});
		if (this.getScene() != null) {
			// A JavaFX Parent may be the root of only one scene. Swapping an empty Group into the
			// old scene frees this pane, so a second call to show can make it the root of a new
			// FxScene.
			this.getScene().setRoot(new Group());
		}
		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		stage.setWidth(800.0);
		stage.setHeight(600.0);
		stage.setResizable(true);
		stage.setTitle(XdtsWords.getInstance().dataSourceList.toPlain());
		// Blocks until close() is reached through the select button, the close button, a double
		// click, or the window frame.
		stage.showAndWait();

		// 選択されたデータを返す
		return selectedValue;
	}

	class InnerTableView extends FxTableView {

		public InnerTableView() throws Exception {
		}

		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId,
				int nextRowId) throws Exception {
			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
			// Remembers the latest selected row index for the select button. The int is autoboxed
			// into the Number field.
			XdtsAbstractTableSelectPane.this.selectedRowId = nextRowId;
		}

		@Override
		public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev,
				boolean doubleClicked) throws Exception {
			super.rowSelected(tableView, tablePositionList, ev, doubleClicked);

			// ダブルクリックの場合
			if (doubleClicked) {
				// On a double click, the first selected position decides the row. The outer
				// rowSelected reads its column-0 value and closes the window.
				TablePosition tablePosition = tablePositionList.get(0);
				XdtsAbstractTableSelectPane.this.rowSelected(tablePosition.getRow());
			}
		}
	}
}
