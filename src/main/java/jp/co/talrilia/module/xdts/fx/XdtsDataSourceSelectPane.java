/*
 * Shows a modal window that lists the stored profiles from XdtsProfileStub in a table and returns
 * the one the user picks. The constructor creates the stage and buttons and fills the table; show
 * then configures the stage and blocks in showAndWait until close, returning selectedValue.
 * InnerTableView callbacks record the selected row index in the outer pane, and the Select button
 * or a double-click resolves that index against profileList.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.TablePosition;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;

public class XdtsDataSourceSelectPane extends FxDecoratePane {

	XdtsProfileTableModel profileTableModel = new XdtsProfileTableModel();

	Button selectButton;
	Button closeButton;

	InnerTableView tableView = new InnerTableView<>();

	public Stage stage;

	/**
	 * Row index of the latest table selection, null until a row is selected; it is used directly
	 * as an index into profileList, so table rows must keep the list order.
	 */
	Number nextRowId;
	/**
	 * The profile returned by show; set only by the Select button or a double-click.
	 */
	XdtsProfile selectedValue;

	public XdtsDataSourceSelectPane() throws Exception {
		stage = new FxStage();

		selectButton = FxUtil.createOkButton(BsWords.getInstance().select, null);
		selectButton.setOnAction(actionEventHandler);
		addControlNode(selectButton);

		closeButton = FxUtil.createCloseButton();
		closeButton.setOnAction(actionEventHandler);
		addControlNode(closeButton);

		initComponent();
	}

	protected void initComponent() throws Exception {
		profileTableModel.profileList = XdtsProfileStub.getInstance().getProfileList();
		FxTableRowList tableRowList = new FxTableRowList(profileTableModel);

		BsTableColumnModel tableColumnModel = XdtsUtil.createDataSourceTableColumnModel(true);
		// This fresh instance replaces the one from the field initializer and is the table shown
		// and given the columns.
		tableView = new InnerTableView<>();
		FxTableUtil.createColumn(tableColumnModel, tableView, null);
		tableView.setItems(tableRowList);
		BsLogUtil.debug("tableView.isEditable()=" + tableView.isEditable());
		setCenter(tableView);

		FxUtil.defaultInitialize(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == selectButton) {
			// nothing to select until a row has been chosen
			if (nextRowId != null) {
				selectedValue = profileTableModel.profileList.get(nextRowId.intValue());
				close();
			}
		}
		else if (ev.getSource() == closeButton) {
			close();
		}
	}

	public void close() {
		stage.close();
	}

	public XdtsProfile show(Window ownerWindow) throws Exception {
		// Reset so that closing the window without choosing returns null.
		selectedValue = null;

		// JavaFX rejects initModality and initOwner once a stage has ever been visible, so each
		// pane supports one show with an owner; XdtsDataSourcePane makes a new pane per click.
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}

		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		stage.setWidth(940);
		stage.setHeight(520);
		stage.setResizable(true);
		stage.setTitle(XdtsWords.getInstance().dataSourceList.toPlain());

		Image image = FxImageHelper.getImage("db_64x64.png");
		stage.getIcons().add(image);

		// Blocks until close runs from Select, Close or a double-click, or the user closes the
		// window.
		stage.showAndWait();
		return selectedValue;
	}

	class InnerTableView<S> extends FxTableView<S> {
		public InnerTableView() throws Exception {
			super();
		}
		@Override
		public void rowSelectionChanged(FxTableView tableView,
			ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception {
			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
			// Keeps the new row index in the outer pane so the Select button can use it.
			XdtsDataSourceSelectPane.this.nextRowId = nextRowId;
		}
		@Override
		public void rowSelected(FxTableView tableView,
			ObservableList<TablePosition> tablePositionList,
			MouseEvent ev, boolean doubleClicked) throws Exception {
			super.rowSelected(tableView, tablePositionList, ev, doubleClicked);
			if (doubleClicked) {
				// A double-click takes the row of the first selected position, selects that
				// profile and closes at once.
				TablePosition tablePosition = tablePositionList.get(0);
				XdtsDataSourceSelectPane.this.nextRowId = tablePosition.getRow();
				XdtsDataSourceSelectPane.this.selectedValue = profileTableModel.profileList
					.get(tablePosition.getRow());
				XdtsDataSourceSelectPane.this.close();
			}
		}
	}

}
