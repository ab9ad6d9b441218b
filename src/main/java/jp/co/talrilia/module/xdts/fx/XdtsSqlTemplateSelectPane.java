/*
 * Shows a list of profiles from XdtsProfileStub in a table inside its own stage and returns the
 * one the user picks. show clears the previous choice, makes the stage modal to an owner if one is
 * given, sets the scene, size and title, and blocks in showAndWait until the stage closes. The
 * inner table view copies each selection's row index into nextRowId. The select button looks up
 * that index in profileTableModel.profileList and closes, while the close button closes without
 * choosing, so show returns null then.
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
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;

/**
 * プロファイルを一覧から選択するパネル
 */
public class XdtsSqlTemplateSelectPane extends FxDecoratePane {

	/** データモデル */
	XdtsProfileTableModel profileTableModel = new XdtsProfileTableModel();

	Button selectButton;
	Button closeButton;
	InnerTableView tableView = new InnerTableView();

	Number nextRowId;
	XdtsProfile selectedValue;

	public Stage stage = new FxStage();

	/**
	 * 画面部品の初期化を行う。<br>
	 * @throws Exception 例外
	 */
	public XdtsSqlTemplateSelectPane() throws Exception {
		selectButton = createButton(BsWords.getInstance().select);
		closeButton = createButton(BsWords.getInstance().close);

		initComponent();
	}

	/**
	 * 画面部品の初期化を行う。
	 * @throws Exception 例外
	 */
	protected void initComponent() throws Exception {
		// The same list backs the table rows and the lookup in actionPerformed, so a selected row
		// index picks the profile at that index.
		profileTableModel.profileList = XdtsProfileStub.getInstance().getProfileList();
		FxTableRowList tableRowList = new FxTableRowList(profileTableModel);
		BsTableColumnModel tableColumnModel = XdtsUtil.createDataSourceTableColumnModel(true);
		tableView = new InnerTableView();
		FxTableUtil.createColumn(tableColumnModel, tableView, null);
		tableView.setItems(tableRowList);
		this.setCenter(tableView);

		FxUtil.defaultInitialize(this);
	}

	/**
	 * コンポーネントのアクションを処理する。<br>
	 * @param ev ActionEvent
	 * @throws Exception 例外
	 */
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == selectButton) {
			// A missing or negative index, such as -1 after selection is cleared, leaves
			// selectedValue null, so show returns null even when Select is pressed.
			if (nextRowId != null && nextRowId.intValue() >= 0) {
				selectedValue = profileTableModel.profileList.get(nextRowId.intValue());
			}
			close();
		} else if (ev.getSource() == closeButton) {
			close();
		}
	}

	public void close() {
		stage.close();
	}

	public XdtsProfile show(Window ownerWindow) throws Exception {
		// Cleared so a repeated call returns null unless a new row is chosen.
		selectedValue = null;

		// Without an owner no modality is set here, but showAndWait still blocks the caller.
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}
		stage.setOnShown(new EventHandler<WindowEvent>(){
			@Override
			public void handle(WindowEvent ev){
	        }
	    });

		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		stage.setWidth(800);
		stage.setHeight(600);
		stage.setResizable(true);
		stage.setTitle(XdtsWords.getInstance().dataSourceList.toPlain());
		FxImageHelper.setStageIcon(stage);

		// Blocks until close() or the window's own close button closes the stage, then returns
		// whatever actionPerformed stored.
		stage.showAndWait();


		return selectedValue;
	}

	class InnerTableView extends FxTableView {

		/**
		 * @throws Exception 例外
		 */
		public InnerTableView() throws Exception {
			super();
		}

		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception {
			// Stores the new index, which can be -1 when the selection is cleared; actionPerformed
			// checks for that.
			super.rowSelectionChanged(this, rowIdList, prevRowId, nextRowId);
			XdtsSqlTemplateSelectPane.this.nextRowId = nextRowId;
		};
	}

}
