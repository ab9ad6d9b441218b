/*
 * Center panel of the task screen that lists the timers in a table and reports row selection back
 * to the menu pane. doLoad fetches the job list into the shared model, wraps it in a row list,
 * builds a new table view with the timer column layout and replaces the center. It runs in the
 * constructor and again whenever the menu pane reloads. The inner table view looks up the selected
 * row's job and passes it to the menu pane's setTimer.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.collections.ObservableList;

import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.module.xsys.stub.XsysJobStub;

/**
 * タイマーテーブルパネル.
 *
 */
class XdtsTimerTablePane extends FxBorderPane {

	/** タイマーテーブルモデル. */
	XdtsTimerTableModel			timerTableModel	= new XdtsTimerTableModel();

	/** テーブルビュー. */
	InnerTableView				tableView;

	/**選択行の値. */
	Object				selectedValue;

	/** タスクメニューパネル. */
	XdtsTaskMenuPane	taskMenuPane;

	/**
	 * コンストラクタ.
	 * @param xdtsTaskMenuPane タスクメニューパネル
	 * @throws Exception 全ての例外
	 */
	public XdtsTimerTablePane(XdtsTaskMenuPane xdtsTaskMenuPane) throws Exception {
		// The menu pane is stored before doLoad so that selection callbacks on the new view have a
		// target.
		taskMenuPane = xdtsTaskMenuPane;
		initComponent();
		doLoad();
	}

	/**
	 * コンポーネントの初期化.
	 * @throws Exception 全ての例外
	 */
	protected void initComponent() throws Exception {
		FxUtil.defaultInitialize(this);
	}

	/**
	 * テーブルモデルを生成してロードする.
	 * @throws Exception 全ての例外
	 */
	protected void doLoad() throws Exception {

		//モデルの生成---------------------------------------------------------
		timerTableModel.timerList = XsysJobStub.getInstance().getTimerList();
		// The row list wraps the model whose list was just replaced, so the table built next shows
		// the current jobs.
		FxTableRowList tableRowList = new FxTableRowList(timerTableModel);

		//TableViewの生成------------------------------------------------------
		tableView = new InnerTableView();

		//カラム構成-----------------------------------------------------------
		BsTableColumnModel tableColumnModel = XdtsUtil.createTimerTableColumnModel();
		// Columns come from the shared timer column layout; because each load creates a new view,
		// no earlier row selection carries over.
		FxTableUtil.createColumn(tableColumnModel, tableView, null);

		//モデルと構成を設定----------------------------------------------------
		tableView.setItems(tableRowList);

		//初期値の生成と設定---------------------------------------------------
		setCenter(tableView);
	}

	/**
	 * テーブルビュクラス.
	 *
	 * @param <S> 行テーブルモデル行スコープ
	 */
	class InnerTableView<S> extends FxTableView<S> {

		/**
		 * コンストラクタ.
		 * @throws Exception 全ての例外
		 */
		public InnerTableView() throws Exception {
		}

		/**
		 * 行選択時の処理を取得する.
		 * @param tableView テーブルビュー
		 * @param rowIdList リスト
		 * @param prevRowId 選択中の行ID
		 * @param nextRowId 選択後の行ID
		 * @throws Exception 全ての例外
		 */
		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId,
				int nextRowId) throws Exception {
			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
			// nextRowId indexes the same list the rows were built from, so the job handed on
			// matches the row shown.
			XsysJob timer = timerTableModel.timerList.get(nextRowId);
			try {
				taskMenuPane.setTimer(timer);
			} catch (Exception ex) {
				// A failure in setTimer goes to the view's exception handler rather than
				// propagating out of the selection callback.
				this.handleException(ex);
			}
		}
	}
}
