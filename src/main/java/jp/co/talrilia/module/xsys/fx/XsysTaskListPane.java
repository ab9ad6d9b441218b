/*
 * Shows the task list in a decorated window: a loadable table filled by a remote list request,
 * with add, open, delete and close buttons. Selecting exactly one row stores its id in entityId
 * and enables open and delete, and a double-click also opens the editor. The editor is opened
 * through XsysFxHelper with enetityEventHandler, which reloads the table with its last request.
 * Delete also reloads after a confirmed removal. Closing the window removes this pane from
 * XsysFxInstanceHelper.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;
import javafx.stage.StageStyle;

import jp.co.talrilia.base.event.BsEnetityEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.module.xsys.rmo.XsysTaskRMO;
import jp.co.talrilia.module.xsys.stub.XsysTaskStub;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf4.fx.HfxLoadableTablePane;
import jp.co.talrilia.scf8.fx.XsysStageHelper;

/**
 * タスク一覧ペイン
 * 
 */
public class XsysTaskListPane extends FxDecoratePane {

	FxFlowPane topPane = new FxFlowPane(11);

	HfxLoadableTablePane loadableTablePane = new InnerHfxLoadableTablePane();

	FxButton addButton = FxUtil.createAddButton();

	FxButton openButton = FxUtil.createOpenButton();

	FxButton deleteButton = FxUtil.createDeleteButton();

	FxButton closeButton = FxUtil.createCloseButton();

	/**
	 * Reloads the table with the request it last loaded, so the list is refreshed when the task
	 * editor reports a change.
	 */
	BsEventHandler<BsEnetityEvent> enetityEventHandler = new BsEventHandler<BsEnetityEvent>() {

		@Override
		public void handle(BsEnetityEvent event) throws Exception {
			loadableTablePane.doLoad(loadableTablePane.getRequest());
		}
	};

	public XsysStageHelper stageHelper = new InnerStageHelper(StageStyle.DECORATED);

	/**
	 * 選択されているレコードのID
	 */
	long entityId = -1L;

	public XsysTaskListPane() throws Exception {
		this.initComponent();

		// The request names the remote object class and its list method; later reloads pass
		// getRequest() back into doLoad instead of building a new one.
		RmiRequest request = new RmiRequest();
		request.setClassName(XsysTaskRMO.class.getName());
		request.setMethodName(XsysTaskRMO.Method.list.getMethodName());

		this.loadableTablePane.doLoad(request);
	}

	protected void initComponent() throws Exception {

		this.setTop(this.topPane);

		this.setCenter(this.loadableTablePane);
		this.underLineEnabled();

		// 追加ボタン　をセット
		this.addButton.setOnAction(this.actionEventHandler);
		this.getControlPane().addControl(this.addButton);

		// 編集ボタン　をセット
		this.openButton.setDisable(true);
		// Open and delete start disabled because no row is selected yet; rowSelected enables them
		// once a single row is chosen.
		this.openButton.setOnAction(this.actionEventHandler);
		this.getControlPane().addControl(this.openButton);

		// 削除ボタン　をセット
		this.deleteButton.setDisable(true);
		this.deleteButton.setOnAction(this.actionEventHandler);
		this.getControlPane().addControl(this.deleteButton);

		// 終了ボタン
		this.closeButton.setOnAction(this.actionEventHandler);
		this.getControlPane().addControl(this.closeButton);

		// ステージ設定
		this.stageHelper.setParent(this);
		// The list window gets a fixed initial size of 1160 by 640.
		this.stageHelper.getStage().setWidth(1160);
		this.stageHelper.getStage().setHeight(640);
		this.stageHelper.getStage().setTitle(BsWordPack.toPlain(BsWords.getInstance().task, BsWords.getInstance().list));
		// Default icons are cleared before the task icon is added, so that icon is the only one.
		this.stageHelper.getStage().getIcons().clear();
		this.stageHelper.getStage().getIcons().add(FxImageHelper.getImage("task_64x64.png"));

		FxUtil.defaultInitialize(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == this.addButton) {
			// -1 marks no existing task; in XsysTaskPane.show any id not above zero creates a new
			// task.
			XsysFxHelper.getInstance().openTaskPane(-1, this.enetityEventHandler);
		} else if (ev.getSource() == this.openButton) {
			// Uses the id stored by the last single-row selection; this button is enabled only
			// while such a selection exists.
			XsysFxHelper.getInstance().openTaskPane(this.entityId, this.enetityEventHandler);
		} else if (ev.getSource() == this.deleteButton) {

			// "選択されたレコードを削除しますか？(ID=xxx)"
			String msg = String.format(BsWords.getInstance().Do_you_want_to_delete_the_$, "ID=" + this.entityId);
			// Only a YES answer deletes; any other answer leaves the list as it is.
			int res = FxOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().confirmation, FxOptionPane.QUESTION_MESSAGE);
			if (res == FxOptionPane.YES_OPTION) {
				// Deletes through the stub by the selected id, then reloads the table with its
				// last request.
				XsysTask taskEntity = (XsysTask) XsysTaskStub.getInstance().delete(this.entityId);
				this.loadableTablePane.doLoad(this.loadableTablePane.getRequest());
			}
		} else if (ev.getSource() == this.closeButton) {
			// Closing goes through InnerStageHelper, which also drops this pane from the instance
			// registry.
			this.stageHelper.close();
		}

	}

	/**
	 * Table pane that tracks the selected task id and switches the open and delete buttons on and
	 * off.
	 */
	class InnerHfxLoadableTablePane extends HfxLoadableTablePane {

		@Override
		public void rowSelected(FxTableView table, ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked)
				throws Exception {
			super.rowSelected(table, tablePositionList, ev, doubleClicked);
			// Every selection first resets the id and disables both buttons, so an empty or
			// multi-row selection leaves nothing to open or delete.
			XsysTaskListPane.this.entityId = -1;
			XsysTaskListPane.this.openButton.setDisable(true);
			XsysTaskListPane.this.deleteButton.setDisable(true);

			if (tablePositionList.size() == 1) {
				TablePosition cell = tablePositionList.get(0);

				Object model = table.getItems().get(cell.getRow());
				// Finds the id column by its table column name and reads that cell from the
				// selected row's model; for example, a selected row whose id cell holds 42 sets
				// entityId to 42.
				int colId = FxTableUtil.getColumnIdByTableColumnName(table.getColumns(), XsysConstants.xsys_task.id.tableColumnName());
				XsysTaskListPane.this.entityId = (Long) FxTableUtil.getCellValue(model, colId);

				// 選択されている場合は、編集・削除ボタンを有効にする
				XsysTaskListPane.this.openButton.setDisable(false);
				XsysTaskListPane.this.deleteButton.setDisable(false);

				// 編集画面を開く
				if (doubleClicked) {
					// A double-click opens the editor for that id after the buttons have been
					// enabled.
					XsysFxHelper.getInstance().openTaskPane(XsysTaskListPane.this.entityId, XsysTaskListPane.this.enetityEventHandler);
				}
			}
		}

		/**
		 * Overridden empty so that no progress indicator is set up while the table loads.
		 */
		@Override
		protected void setPogressIndicator() throws Exception {
			// この画面では ProgressIndicator を設定しない
		}
	}

	class InnerStageHelper extends XsysStageHelper {

		public InnerStageHelper(StageStyle stageStyle) {
			super(stageStyle);
		}

		@Override
		public void close() throws Exception {
			super.close();

			// After the stage closes, this pane's entry is removed from XsysFxInstanceHelper by
			// its class.
			XsysFxInstanceHelper.getInstance().remove(XsysTaskListPane.class);
		}

	}

}
