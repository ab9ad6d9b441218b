/*
 * Lists data models in a single-selection table and opens the editor for the chosen row. The
 * constructor creates the buttons and passes the table pane a remote request for the "modeltList"
 * method of MmdxModelListRMO. Each row selection copies that row's schema id and table name into
 * fields and enables the open button. Pressing open fetches the matching model from the model stub
 * and shows an MmdxModelEditor owned by this pane's window. show builds the stage and blocks until
 * that stage closes.
 */
package jp.co.talrilia.module.mmdx.fx;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.module.mmdx.common.MmdxConstants;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.mmdx.rmo.MmdxModelListRMO;
import jp.co.talrilia.module.mmdx.stub.MmdxModelStub;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf4.fx.HfxLoadableTablePane;

@SuppressWarnings("deprecation")
public class MmdxModelListPane extends FxDecoratePane implements MmdxEventHandler {
	/**
	 * Created at field initialisation, so setComponant can place it and start loading as soon as
	 * the constructor runs.
	 */
	protected InnerTablePane tablePane = new InnerTablePane();
	protected Button button1;
	protected Button button2;
	protected Button button3;

	/**
	 * Both are set by InnerTableView on each row selection and stay null until a row has been
	 * picked; the open button reads them.
	 */
	Integer schemaId;
	String tableName;

	protected Stage stage;

	public MmdxModelListPane() throws Exception {
		setComponant();
	}

	protected void setComponant() throws Exception {
		button1 = createButton(BsWords.getInstance().add);
		button2 = createButton(BsWords.getInstance().open);
		button3 = createButton(BsWords.getInstance().close);

		setCenter(tablePane);

		// The request carries only a class name and a method name; doLoad takes care of running it
		// and filling the table.
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(MmdxModelListRMO.class.getName());
		rmiReq.setMethodName("modeltList");

		tablePane.doLoad(rmiReq);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == button1) {

		} else if (ev.getSource() == button2) {
			// 編集
			MmdxModel mmdxModel = MmdxModelStub.getInstance().getDataModel(schemaId, tableName);

			// The editor's show does not block, so this handler returns while the editor is still
			// open.
			MmdxModelEditor modelEditor = new MmdxModelEditor();
			modelEditor.setData(mmdxModel);
			modelEditor.show(this.getScene().getWindow());

		} else if (ev.getSource() == button3) {
			close();
		}
	}

	public void close() {
		// stage is assigned only in show, so close needs show to have run first.
		stage.close();
	}

	public void show(Window ownerWindow) throws Exception {
		stage = new FxStage();
		stage.initOwner(ownerWindow);

		if (ownerWindow != null) {
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initOwner(ownerWindow);
		}

		stage.setOnShowing(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});

		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				BsLogUtil.debug("setOnShown");
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		stage.setResizable(true);
		stage.setWidth(800);
		stage.setHeight(600);

		stage.setTitle("Model List");

		// Blocks the caller until the stage closes, for example through the close button.
		stage.showAndWait();
	}

	@Override
	public void mmdSelected(Object mmdData) throws Exception {
		Integer schemaId = (Integer) mmdData;
		MmdxModelEditor modelEditor = new MmdxModelEditor();
	}

	class InnerTablePane extends HfxLoadableTablePane {
		public InnerTablePane() throws Exception {
		}

		@Override
		protected TableView createTableView() throws Exception {
			FxTableView tableView = new InnerTableView();
			// The table starts empty and is filled by the load that setComponant starts.
			tableView.setItems(FXCollections.observableArrayList());
			return tableView;
		}
	}

	class InnerTableView extends FxTableView {
		public InnerTableView() throws Exception {
			TableViewSelectionModel selectionModel = this.getSelectionModel();
			// Single selection means each change supplies exactly one row for schemaId and
			// tableName.
			selectionModel.setSelectionMode(SelectionMode.SINGLE);
		}

		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception {
			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);

			// Cells are read from the newly selected row by column name, using the model table
			// column constants.
			schemaId = (Integer) FxTableUtil.getCellValue(this, nextRowId, MmdxConstants.TableColmnName.mdx_model__schema_id.value);
			tableName = (String) FxTableUtil.getCellValue(this, nextRowId, MmdxConstants.TableColmnName.mdx_model__table_name.value);

			// Open is enabled here so that it can only act once a row has been selected.
			button2.setDisable(false);
		}
	}

}
