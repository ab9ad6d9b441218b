/*
 * Shows a window that lists data-source profiles fetched by a remote request, with buttons to add,
 * edit, clone, delete and connect to a profile. Selecting a row stores that profile's id in a
 * shared field and enables the per-row buttons. The action handlers read that id, load the profile
 * through the profile stub, open the wizard or the connection pane, and tell the menu pane after a
 * change. Each load disables the per-row buttons and then re-selects the previously selected ids
 * when the data arrives. The stage is built on the first show and reused, and hiding it always
 * runs close.
 */
package jp.co.talrilia.module.xdts.fx;

import java.awt.image.BufferedImage;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.event.BsEnetityEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.event.BsEventManager;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.table.FxTableCell;
import jp.co.talrilia.fx.table.FxTableCellFactory;
import jp.co.talrilia.fx.table.FxTableColumn;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsImageHelper;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.rmo.XdtsProfileRMO;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf4.fx.HfxLoadableTablePane;
import jp.co.talrilia.sql.SqlConstants;

/**
 * Registers itself in the constructor as an event handler for XdtsProfile entity events.
 */
public class XdtsDataSourceListPane extends FxDecoratePane implements
        BsEventHandler<BsEnetityEvent> {
	/**
	 * In defaullt mode the close button is added and all columns are shown; in select mode there
	 * is no close button and only the columns in tableColumnNames stay visible.
	 */
	public enum Mode {
		defaullt, select,
	}

	/**
	 * Performs the profile load and owns the table whose selection drives the buttons below.
	 */
	InnerLoadableTablePane loadableTablePane = new InnerLoadableTablePane();
	FxFlowPane controlPane = new FxFlowPane(22);

	FxButton addButton = FxUtil.createAddButton();
	FxButton editButton = new FxButton(BsWords.getInstance().edit);
	FxButton cloneButton = new FxButton(BsWords.getInstance().clone);
	FxButton deleteButton = FxUtil.createDeleteButton();
	FxButton connectionButton = new FxButton(BsWords.getInstance().connect);
	FxButton closeButton = FxUtil.createCloseButton();

	/**
	 * Stays null until show is first called; close dereferences it, so close needs a prior show.
	 */
	FxStage stage;

	Mode mode;
	/**
	 * Id of the last selected row, set in rowSelected and read by the edit, clone, delete and
	 * connect handlers; those buttons are disabled until a row is selected and again at the start
	 * of each load.
	 */
	long dataSourceId;

	XdtsMenuPane menuPane;

	public XdtsDataSourceListPane(Mode mode, XdtsMenuPane menuPane)
	        throws Exception {
		super();
		this.mode = mode;
		this.menuPane = menuPane;
		// Builds the UI before registering for events, so an incoming event never finds the panes
		// unbuilt.
		this.initComponant();

		BsEventManager.getInstance()
		        .getEventHandlerList(XdtsProfile.class)
		        .addEventHandler(this);
	}

	protected void initComponant() throws Exception {
		addButton.setOnAction(actionEventHandler);
		addButton.setGraphic(FxImageHelper
		        .createImageView_icon("db_add_64x64.png"));

		FxNodeUnit nodeUnit = new FxNodeUnit(null, addButton);
		controlPane.addNodeUnit(nodeUnit);

		editButton.setOnAction(actionEventHandler);
		editButton.setGraphic(FxImageHelper
		        .createImageView_icon("db_gear_64x64.png"));

		nodeUnit = new FxNodeUnit(null, editButton);
		controlPane.addNodeUnit(nodeUnit);

		cloneButton.setOnAction(actionEventHandler);
		cloneButton.setGraphic(FxImageHelper
		        .createImageView_icon("db_copy_64x64.png"));

		nodeUnit = new FxNodeUnit(null, cloneButton);
		controlPane.addNodeUnit(nodeUnit);

		deleteButton.setOnAction(actionEventHandler);
		deleteButton.setGraphic(FxImageHelper
		        .createImageView_icon("cancel_64x64.png"));

		nodeUnit = new FxNodeUnit(null, deleteButton);
		controlPane.addNodeUnit(nodeUnit);

		connectionButton.setOnAction(actionEventHandler);
		connectionButton.setGraphic(FxImageHelper
		        .createImageView_icon("db_connection_64x64.png"));

		nodeUnit = new FxNodeUnit(null, connectionButton);
		controlPane.addNodeUnit(nodeUnit);

		// Only the default mode gets a close button; in select mode the window is closed through
		// the stage itself, which still reaches close via the hidden handler.
		if (mode == Mode.defaullt) {
			closeButton.setOnAction(actionEventHandler);
			closeButton.setGraphic(FxImageHelper
			        .createImageView_icon("cancel_64x64.png"));

			nodeUnit = new FxNodeUnit(null, closeButton);
			controlPane.addNodeUnit(nodeUnit);
		}

		controlPane.setPrefHeight(36);
		controlPane.unitSpace = 6;

		this.setBottom(controlPane);

		this.setCenter(loadableTablePane);

		FxUtil.defaultInitialize(this);
	}

	/**
	 * Names the RMO class and its profileList method; the loadable pane makes the call and runs
	 * loadPreCommon before it and loaded after it.
	 */
	public void doLoad() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsProfileRMO.class.getName());
		rmiReq.setMethodName(XdtsProfileRMO.Method.profileList.getMethodName());
		loadableTablePane.doLoad(rmiReq);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == this.addButton) {
			// Starts from a default profile; only a non-null wizard result makes the menu pane
			// refresh.
			XdtsProfile profile = XdtsUtil.createProfileDefault();
			XdtsProfileWizard profileWizard = new XdtsProfileWizard();

			profile = profileWizard.show(profile, this.getScene().getWindow());
			if (profile != null) {
				this.menuPane.profileUpdated();
			}
		} else if (ev.getSource() == this.editButton) {
			// Loads a fresh copy by the selected id rather than using the row's cell values.
			XdtsProfile profile = XdtsProfileStub.getInstance().getProfileById(
			        dataSourceId);
			new XdtsProfileWizard();
			profile = XdtsProfileWizard.show2(profile, this.getScene()
			        .getWindow());
			if (profile != null) {
				this.menuPane.profileUpdated();
			}
		} else if (ev.getSource() == this.cloneButton) {
			XdtsProfile profile = XdtsProfileStub.getInstance().getProfileById(
			        dataSourceId);
			// The copy gets entity id -1, a suffix (for example "Main" becomes "Main - clone"), a
			// null connection timestamp and a zero connection count, so it does not carry the
			// source's usage history into the wizard.
			profile.setEntityId(-1L);
			profile.name = profile.name + " - clone";
			profile.connectionTimestamp = null;
			profile.connectionCount = 0;
			new XdtsProfileWizard();
			profile = XdtsProfileWizard.show2(profile, this.getScene()
			        .getWindow());
			if (profile != null) {
				this.menuPane.profileUpdated();
			}
		} else if (ev.getSource() == this.deleteButton) {
			XdtsProfile profile = XdtsProfileStub.getInstance().getProfileById(
			        dataSourceId);

			// The confirmation text is built from the profile's name.
			String msg = String.format(BsWords.getInstance()
			        .Do_you_want_to_delete_the_$,
			        profile.name);

			int res = FxOptionPane.showConfirmDialog(
			        this,
			        msg,
			        BsWords.getInstance().confirmation,
			        FxOptionPane.QUESTION_MESSAGE);

			// Only YES deletes; the menu pane refreshes only if deleteProfile returns a non-null
			// profile.
			if (res == FxOptionPane.YES_OPTION) {
				profile = XdtsProfileStub.getInstance().deleteProfile(
				        profile.getEntityId());

				if (profile != null) {
					this.menuPane.profileUpdated();
				}
			}
		} else if (ev.getSource() == this.connectionButton) {
			// Opens the connection pane for the selected id, which a double click on a row also
			// does.
			XdtsProfilePane.show2(dataSourceId, null);
		} else if (ev.getSource() == this.closeButton) {
			close();
		}
	}

	/**
	 * Columns that stay visible in select mode.
	 */
	String[] tableColumnNames = new String[] {
	        XdtsConstants.xdts_profile.group_.tableColumnName(),
	        XdtsConstants.xdts_profile.name_.tableColumnName(),
	        XdtsConstants.xdts_profile.product_id.tableColumnName(),
	};

	/**
	 * Linear search that ignores case, so a column name that differs only in letter case still
	 * counts as a select column.
	 */
	public boolean isSelectColumn(String tableColumnName) throws Exception {
		for (int i = 0; i < tableColumnNames.length; i++) {
			if (tableColumnNames[i].equalsIgnoreCase(tableColumnName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Closes the window first, then tells the menu pane the list is gone.
	 */
	public void close() throws Exception {
		this.stage.close();

		this.menuPane.profileListClosed();
	}

	protected void show() throws Exception {
		// A second show reuses the existing stage and brings it to the front instead of building a
		// new scene.
		if (stage != null) {
			stage.show();
			stage.toFront();
			return;
		}

		stage = new FxStage();

		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		stage.setOnHidden(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// Consumes the event and routes every hide, including the window's own close
				// control, through close so the menu pane is always told.
				ev.consume();

				try {
					close();
				} catch (Exception ex) {
					handleException(ex, XdtsDataSourceListPane.this);
				}
			}
		});

		stage.setResizable(true);

		stage.setTitle(XdtsWords.getInstance().dataSourceList.toPlain());
		stage.getIcons().add(FxImageHelper.getImage("db_64x64.png"));

		FxUtil.setWindowLocation(stage, 100, 100, 1200, 600);

		stage.show();
	}

	/**
	 * Table pane that draws a database icon in the product column and restores the row selection
	 * after each reload.
	 */
	class InnerLoadableTablePane extends HfxLoadableTablePane {
		InnerTableCellFactory innerTableCellFactory = new InnerTableCellFactory();

		/**
		 * Both fields are captured on each row selection and used by loaded to re-select the same
		 * entity after a reload.
		 */
		int columnId_entityId;
		List<Object> selectedEntityIdList;

		/**
		 * If a cell cannot be created, the exception is handled and null is returned for that
		 * cell.
		 */
		class InnerTableCellFactory extends FxTableCellFactory {
			@Override
			public FxTableCell call(FxTableColumn tableColumn) {
				FxTableCell tableCell = null;
				try {
					tableCell = new InnerTableCell(tableColumn);
				} catch (Exception ex) {
					handleException(ex);
				}
				return tableCell;
			}
		}

		class InnerTableCell<S, T> extends FxTableCell<S, T> {
			public InnerTableCell(FxTableColumn tableColumn) {
				super(tableColumn);
			}

			/**
			 * Adds the product icon to the left of the cell's label text, scaled to 18 pixels high
			 * with its ratio kept. Null values give no graphic, non-Label nodes and unknown
			 * product ids are returned unchanged, and any exception is printed before the plain
			 * node is returned.
			 */
			@Override
			protected Node getGraphicNode(boolean isEdit, T cellValue) {
				if (cellValue == null) return null;

				Node node = super.getGraphicNode(isEdit, cellValue);

				try {
					if (!(node instanceof Label)) return node;

					// The product column's value is expected to be a Short; a value of another
					// type throws ClassCastException, which the catch below handles.
					Short producId = (Short) cellValue;
					SqlConstants.DatabaseProduct databaseProduct = SqlConstants.DatabaseProduct
					        .getById(producId);
					if (databaseProduct != null) {
						BufferedImage bufferedImage = XdtsImageHelper
						        .getImage(databaseProduct.id);
						Image image = SwingFXUtils.toFXImage(bufferedImage,
						        null);
						ImageView imageView = new ImageView(image);
						imageView.setPreserveRatio(true);
						imageView.setFitHeight(18);

						Label label = (Label) node;
						label.setGraphic(imageView);
						label.setPrefWidth(100);
						label.setContentDisplay(ContentDisplay.LEFT);

						return label;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				return node;
			}
		}

		public InnerLoadableTablePane() throws Exception {
			super();
		}

		/**
		 * The selection is lost on reload, so the per-row buttons are disabled until a row is
		 * selected again.
		 */
		@Override
		protected void loadPreCommon() throws Exception {
			super.loadPreCommon();

			editButton.setDisable(true);
			cloneButton.setDisable(true);
			deleteButton.setDisable(true);
			connectionButton.setDisable(true);
		}

		@Override
		protected FxTableColumn toFxTableColumn(BsTableColumn bsTableColumn)
		        throws Exception {
			FxTableColumn tableColumn = FxTableUtil.createTableColumn(
			        bsTableColumn,
			        null);

			// Only the product column gets the icon-drawing cell factory; the other columns keep
			// the default cells.
			if (XdtsConstants.xdts_profile.product_id.tableColumnName()
			        .equalsIgnoreCase(
			                bsTableColumn.getMmdField().tableColumnName)) {
				tableColumn.setCellFactory(innerTableCellFactory);
			}

			// In select mode, visibility is decided as each column is created.
			if (mode == Mode.select) {
				tableColumn.setVisible(isSelectColumn(tableColumn.mmdField.tableColumnName));
			}

			return tableColumn;
		}

		@Override
		protected TableView createTableView() throws Exception {
			TableView tableView = super.createTableView();
			// Single selection means the first entry of the position list is the only selected
			// row.
			tableView.getSelectionModel().setSelectionMode(
			        SelectionMode.SINGLE);

			return tableView;
		}

		@Override
		public void loaded(ScfSqlClientTask sqlClientTask, boolean eod)
		        throws Exception {
			// Runs only when an earlier selection exists; it clears the new selection, then
			// selects the rows whose entity-id column holds one of the saved ids.
			if (!BsCollectionUtil.isEmpty(
			        selectedEntityIdList)) {
				TableView tableView = getTableView();
				tableView.getSelectionModel().clearSelection();
				FxTableUtil.selectRow(
				        tableView,
				        columnId_entityId,
				        selectedEntityIdList);
			}

			// Deferred to a later pulse so focus moves to the add button after the table has
			// updated; focus failures are ignored.
			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {
					try {
						addButton.requestFocus();
					} catch (Exception ex) {
					}
				}
			});
		}

		@Override
		public void rowSelected(
		        FxTableView tableView,
		        ObservableList<TablePosition> tablePositionList,
		        MouseEvent ev,
		        boolean doubleClicked
		) throws Exception {
			super.rowSelected(
			        tableView,
			        tablePositionList,
			        ev,
			        doubleClicked);

			// The id column's index is looked up again on each selection, because the columns can
			// change between loads.
			columnId_entityId = FxTableUtil.getColumnIdByTableColumnName(
			        tableView.getColumns(),
			        XdtsConstants.xdts_profile.id.tableColumnName());
			selectedEntityIdList = FxTableUtil.getCellValueList(
			        tableView.getItems(),
			        tablePositionList,
			        columnId_entityId);

			TablePosition tablePosition = BsCollectionUtil.getFirst(tablePositionList);

			// Disables first and re-enables only when a position exists, so an empty selection
			// leaves the buttons disabled.
			editButton.setDisable(true);
			cloneButton.setDisable(true);
			deleteButton.setDisable(true);
			connectionButton.setDisable(true);

			if (tablePosition != null) {
				// The id cell is read as an Integer and widened to long for dataSourceId.
				dataSourceId = (Integer) FxTableUtil.getCellValue(
				        tableView,
				        tablePosition.getRow(),
				        XdtsConstants.xdts_profile.id.tableColumnName());

				editButton.setDisable(false);
				cloneButton.setDisable(false);
				deleteButton.setDisable(false);
				connectionButton.setDisable(false);

				if (doubleClicked) {
					XdtsProfilePane.show2(dataSourceId, null);
				}
			}
		}

		/**
		 * Table view that first calls the enclosing pane's rowSelected, then repeats the same
		 * button update using its own rows.
		 */
		class InnerTableView2 extends FxTableView {
			public InnerTableView2() throws Exception {
				TableViewSelectionModel selectionModel = this.getSelectionModel();
				selectionModel.setSelectionMode(SelectionMode.SINGLE);
			}

			@Override
			public void rowSelected(
			        FxTableView tableView,
			        ObservableList<TablePosition> tablePositionList,
			        MouseEvent ev,
			        boolean doubleClicked
			) throws Exception {
				super.rowSelected(
				        tableView,
				        tablePositionList,
				        ev,
				        doubleClicked);

				InnerLoadableTablePane.this.rowSelected(tableView, tablePositionList, ev, doubleClicked);

				TablePosition tablePosition = BsCollectionUtil.getFirst(tablePositionList);

				editButton.setDisable(true);
				cloneButton.setDisable(true);
				deleteButton.setDisable(true);
				connectionButton.setDisable(true);

				if (tablePosition != null) {
					dataSourceId = (Integer) FxTableUtil.getCellValue(
					        this,
					        tablePosition.getRow(),
					        XdtsConstants.xdts_profile.id.tableColumnName());

					editButton.setDisable(false);
					cloneButton.setDisable(false);
					deleteButton.setDisable(false);
					connectionButton.setDisable(false);

					if (doubleClicked) {
						XdtsProfilePane.show2(dataSourceId, null);
					}
				}
			}

			@Override
			protected void columnChanged(ListChangeListener.Change change) throws Exception {
				super.columnChanged(change);

				if (mode == Mode.select) {
					for (Object obj : loadableTablePane.getTableView()
					        .getColumns()) {
						FxTableColumn tableColumn = (FxTableColumn) obj;
						tableColumn.setVisible(isSelectColumn(tableColumn.mmdField.tableColumnName));
					}
				}
			}

		}

	}
}
