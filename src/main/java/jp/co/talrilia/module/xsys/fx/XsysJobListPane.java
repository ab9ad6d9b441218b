/*
 * Window listing jobs in a loadable table, with buttons to add, open, delete, execute and close.
 * The constructor loads the table with an RMI request for the list method of XsysJobRMO. The
 * current request is sent again after a delete and whenever a job pane fires the entity event
 * handler. Row selection in the inner table pane records the selected ids and the single selected
 * entityId and enables or disables the buttons, and actionPerformed acts on that entityId. Closing
 * the stage removes the pane from the instance registry.
 */
package jp.co.talrilia.module.xsys.fx;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.stage.StageStyle;

import jp.co.talrilia.base.event.BsEnetityEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.util.BsCollectionUtil;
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
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.module.xsys.rmo.XsysJobRMO;
import jp.co.talrilia.module.xsys.stub.XsysJobStub;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf4.fx.HfxLoadableTablePane;
import jp.co.talrilia.scf8.fx.XsysStageHelper;

public class XsysJobListPane extends FxDecoratePane {

	FxFlowPane topPane = new FxFlowPane(11);

	HfxLoadableTablePane loadableTablePane = new InnerHfxLoadableTablePane();

	FxButton addButton = FxUtil.createAddButton();
	FxButton openButton = FxUtil.createOpenButton();
	FxButton deleteButton = FxUtil.createDeleteButton();
	FxButton executeButton = FxUtil.createExecuteButton();
	FxButton closeButton = FxUtil.createCloseButton();

	/**
	 * This handler is given to every job pane opened from here; when such a pane fires it, the
	 * table reloads with its current request.
	 */
	BsEventHandler<BsEnetityEvent> enetityEventHandler = new BsEventHandler<BsEnetityEvent>() {
		@Override
		public void handle(final BsEnetityEvent event) throws Exception {
			loadableTablePane.doLoad(loadableTablePane.getRequest());
		}
	};

	public XsysJobListPane() throws Exception {
		initComponent();

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XsysJobRMO.class.getName());
		rmiReq.setMethodName(XsysJobRMO.Method.list.getMethodName());

		loadableTablePane.doLoad(rmiReq);
	}

	protected void initComponent() throws Exception {

		setTop(topPane);
		setCenter(loadableTablePane);

		underLineEnabled();

		addButton.setOnAction(actionEventHandler);
		getControlPane().addControl(addButton);

		// Open, delete and execute stay disabled until exactly one row is selected, because they
		// act on the single entityId.
		openButton.setDisable(true);
		openButton.setOnAction(actionEventHandler);
		getControlPane().addControl(openButton);

		deleteButton.setDisable(true);
		deleteButton.setOnAction(actionEventHandler);
		getControlPane().addControl(deleteButton);

		executeButton.setDisable(true);
		executeButton.setOnAction(actionEventHandler);
		getControlPane().addControl(executeButton);

		closeButton.setOnAction(actionEventHandler);
		getControlPane().addControl(closeButton);

		stageHelper.setParent(this);
		stageHelper.getStage().setWidth(1160);
		stageHelper.getStage().setHeight(640);
		stageHelper.getStage().setTitle(BsWordPack.toPlain(BsWords.getInstance().job, BsWords.getInstance().list));
		stageHelper.getStage().getIcons().clear();
		stageHelper.getStage().getIcons().add(FxImageHelper.getImage("job_64x64.png"));

  		FxUtil.defaultInitialize(this);
	}

	class InnerHfxLoadableTablePane extends HfxLoadableTablePane {

		ContextMenu contextMenu1 = new ContextMenu();
		ContextMenu contextMenu2 = new ContextMenu();

		/**
		 * Index of the job id column, looked up again on each row selection.
		 */
		int columnId_entityId;

		/**
		 * Id values of the rows selected before a reload, kept so that loaded can select those
		 * rows again.
		 */
		List<Object> selectedEntityIdList;

		public InnerHfxLoadableTablePane() {
		}

		@Override
		protected void setPogressIndicator() throws Exception {
		}

		@Override
		public void loaded(ScfSqlClientTask sqlClientTask, boolean eod) throws Exception {
			super.loaded(sqlClientTask, eod);

			// With no earlier selection the new rows are left as they are. Otherwise the selection
			// is cleared and the saved ids are passed to FxTableUtil.selectRow together with the
			// id column index.
			if (!BsCollectionUtil.isEmpty(selectedEntityIdList)) {

				TableView tableView = getTableView();

				tableView.getSelectionModel().clearSelection();

				FxTableUtil.selectRow(tableView, columnId_entityId, selectedEntityIdList);
			}
		}

		@Override
		public void rowSelected(FxTableView tableView,
				ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked) throws Exception {
			super.rowSelected(tableView, tablePositionList, ev, doubleClicked);

			columnId_entityId = FxTableUtil.getColumnIdByTableColumnName(tableView.getColumns(), XsysConstants.xsys_job.id.tableColumnName());
			selectedEntityIdList = FxTableUtil.getCellValueList(tableView.getItems(), tablePositionList, columnId_entityId);

			// These are reset first, so an empty or multi-row selection leaves entityId at -1 and
			// the three entity buttons disabled.
			entityId = -1;
			openButton.setDisable(true);
			deleteButton.setDisable(true);
			executeButton.setDisable(true);

			// Only a single selection sets entityId. For example, selecting two rows keeps
			// entityId at -1 while selectedEntityIdList holds both ids.
			if (tablePositionList.size() == 1) {
				TablePosition tablePosition = tablePositionList.get(0);
				Object row = tableView.getItems().get(tablePosition.getRow());
				// The id cell is cast to Long, so the id column must hold non-null Long values.
				entityId = (Long) FxTableUtil.getCellValue(row, columnId_entityId);
				openButton.setDisable(false);
				deleteButton.setDisable(false);
				executeButton.setDisable(false);

				if (doubleClicked) {

					XsysFxHelper.getInstance().openJobPane(entityId, enetityEventHandler);
				}

				if (tablePosition.getColumn() == 0) {
					tableView.setContextMenu(contextMenu1);
				} else {
					tableView.setContextMenu(contextMenu2);
				}
			}
		}
	}

	/**
	 * Id of the single selected job, or -1 when no row or several rows are selected.
	 */
	long entityId = -1;

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if(ev.getSource() == addButton) {

			// With id -1, the registry key is the job pane class plus -1, so repeated Add clicks
			// reuse the same new-job pane while it stays registered.
			XsysFxHelper.getInstance().openJobPane(-1L, enetityEventHandler);

		} else if(ev.getSource() == openButton) {

			XsysFxHelper.getInstance().openJobPane(entityId, enetityEventHandler);

		} else if(ev.getSource() == deleteButton) {

			String msg = String.format(BsWords.getInstance().Do_you_want_to_delete_the_$, "ID=" + entityId);
			// The job is deleted and the table reloaded only on YES; any other answer leaves both
			// the job and the table as they were.
			if (FxOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().confirmation, FxOptionPane.QUESTION_MESSAGE)
					== FxOptionPane.YES_OPTION) {
				XsysJob xsysJob = (XsysJob) XsysJobStub.getInstance().delete(entityId);
				loadableTablePane.doLoad(loadableTablePane.getRequest());
			}

		} else if(ev.getSource() == executeButton) {

			// The table is not reloaded after an execute.
			XsysJobStub.getInstance().execute(entityId);

		} else if(ev.getSource() == closeButton) {

			stageHelper.close();
		}
	}

	public XsysStageHelper stageHelper = new InnerStageHelper(StageStyle.DECORATED);

	class InnerStageHelper extends XsysStageHelper {

		public InnerStageHelper(StageStyle stageStyle) {
			super(stageStyle);
		}

		@Override
		public void close() throws Exception {
			super.close();
			// Calling remove with no extra parts builds the same key as openJobListPane, so the
			// next open creates a new list pane instead of reshowing this one.
			XsysFxInstanceHelper.getInstance().remove(XsysJobListPane.class);
		}
	}
}
