/*
 * Shows the stored custom SQL records in a table in a window and returns the one the user picks.
 * The inner table view records the most recently selected row index in nextRowId. The select
 * button turns that index into an entry of the table model's list. show blocks in showAndWait
 * until either button closes the stage, then returns the picked record or null.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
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
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.stub.XdtsCustomSqlStub;
import jp.co.talrilia.sql.SqlWords;

/**
 * カスタムSQL選択ペイン
 *
 */
public class XdtsCustomSqlSelectPane extends FxDecoratePane {
	XdtsCustomSqlTableModel customSqlTableModel = new XdtsCustomSqlTableModel();
	Button selectButton;
	Button closeButton;
	InnerTableView tableView = new InnerTableView<XdtsCustomSql>();

	/**
	 * Null until the table reports a selection; after that it holds the last selected row index.
	 */
	Number nextRowId;
	XdtsCustomSql selectedValue;

	/**
	 * Created with the pane. JavaFX accepts initModality and initOwner only before a stage is
	 * first shown, so show with an owner works once per pane.
	 */
	public Stage stage = new FxStage();

	public XdtsCustomSqlSelectPane() throws Exception {
		selectButton = createButton(BsWords.getInstance().select);
		closeButton = createButton(BsWords.getInstance().close);

		initComponent();
	}

	protected void initComponent() throws Exception {

		customSqlTableModel.customSqlList = XdtsCustomSqlStub.getInstance().getlList(-1L);
		// The rows wrap the model, whose list is also what the select action indexes into, so row
		// indexes and list indexes match.
		FxTableRowList tableRowList = new FxTableRowList(customSqlTableModel);

		tableView = new InnerTableView<XdtsCustomSql>();
		BsTableColumnModel tableColumnModel = XdtsUtil.createCustomQueryTableColumnModel();
		FxTableUtil.createColumn(tableColumnModel, tableView, null);
		tableView.setItems(tableRowList);

		setCenter(tableView);

		FxUtil.defaultInitialize(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == selectButton) {
			// The index must fall inside the list; with three records, for example, only 0 to 2
			// pick a record. Otherwise selectedValue stays null, but the window still closes.
			if (nextRowId != null && nextRowId.intValue() >= 0
					&& nextRowId.intValue() < customSqlTableModel.customSqlList.size()) {
				selectedValue = customSqlTableModel.customSqlList.get(nextRowId.intValue());
			}
			close();
		} else if (ev.getSource() == closeButton) {
			close();
		}
	}

	public void close() {
		stage.close();
	}

	public XdtsCustomSql show(Window ownerWindow) throws Exception {
		// Cleared first so that closing without a valid pick returns null.
		selectedValue = null;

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
		stage.setWidth(800);
		stage.setHeight(600);
		stage.setResizable(true);
		stage.setTitle(SqlWords.getInstance().sql);
		stage.showAndWait();

		return selectedValue;
	}

	class InnerTableView<S> extends FxTableView<S> {

		public InnerTableView() throws Exception {
		}

		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId,
				int nextRowId) throws Exception {

			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);

			// Stores only the new index; the select button reads it later.
			XdtsCustomSqlSelectPane.this.nextRowId = nextRowId;
		}
	}
}
