/*
 * Each search opens a new tab holding a border pane, with a loadable table in the center and a
 * table control pane at the bottom. doSerch gets the request from createRequest, creates the
 * control pane, then creates the table pane, starts loading, routes TmpControler events to
 * handleEvent and finally adds the tab. addTad saves the condition node that is current at that
 * moment, and tabSelected rebuilds it through createConditionNode, so each tab brings back its own
 * search conditions. InnerTablePane forwards column creation and row events to the outer pane,
 * keeps the row count on the TmpControler up to date, and after loading hands the table model to
 * the control pane of its own tab.
 */
package jp.co.talrilia.scf6.fx;

import java.awt.Image;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.table.FxTableColumn;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.table.FxTableViewEvent;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf4.fx.HfxAbstractSearchPane;
import jp.co.talrilia.scf4.fx.HfxLoadableTablePane;
import jp.co.talrilia.scf4.fx.TmpControler;
import jp.co.talrilia.scf4.fx.TmpEvent;
import jp.co.talrilia.swing.SwgUtil;

/**
 * テーブル参照ウィンドウ(FXタブウィンドウ仕様)<br>
 *
 */
public abstract class JfxAabstractDataViewPane extends HfxAbstractSearchPane implements FxTableViewEvent {

	/**
	 * Assigned on each doSerch, so it always refers to the control pane of the most recently added
	 * tab; each InnerTablePane keeps the pane that was current when it was created.
	 */
	protected JfxTableControlPane2 tableControlPane;

	/**
	 * タブの内容ノードのハッシュ値から検索条件ノードを取得するマップ
	 */
	private Map<Integer, Node> contentMap = new HashMap<>();

	public JfxAabstractDataViewPane() throws Exception {

	}

	/**
	 * ・タブに保存されていた検索条件から表示する検索条件を生成してください。<br>
	 *
	 * @param conditionNode タブに保存されていた検索条件ノード
	 * @return 表示する検索条件ノード
	 */
	protected abstract Node createConditionNode(Node conditionNode) throws Exception;

	/**
	 * タブの追加
	 */
	@Override
	protected void addTad(Node contentNode) throws Exception {

		//現在の検索条件を取得
		Node conditionPropetry = getConditionNode();
		// The key is the content node's hashCode, so tabSelected finds an entry only for a node
		// with the same hash; this class only ever puts into contentMap and never removes from it,
		// so entries build up as tabs are added.
		int uid = contentNode.hashCode();
		//マップに保存しておく
		contentMap.put(uid, conditionPropetry);

		//うわっ スーパークラス呼び出し！
		super.addTad(contentNode);
	}

	/**
	 * タブの切り替え
	 */
	@Override
	protected void tabSelected(Node contentNode) throws Exception {

		//うわっ スーパークラス呼び出し！
		super.tabSelected(contentNode);

		int uid = contentNode.hashCode();
		// When no entry exists for the node, conditionNode is null and is passed to
		// createConditionNode as it is, so implementations must accept null.
		Node conditionNode = contentMap.get(uid);
		setConditionNode(createConditionNode(conditionNode));
	}

	/**
	 * 
	 * ・テーブルパネル作成 ・コントロールパネル作成 ・表示<br>
	 *
	 */
	@Override
	public void doSerch() throws Exception {
		FxBorderPane borderPane = new FxBorderPane();

		//イベント管理用
		TmpControler tmpControler = new TmpControler();

		// コントロールゾーンの作成
		tableControlPane = this.createTableControlPane();
		// tableControlPane must already be assigned before createTablePane runs below, because the
		// InnerTablePane constructor copies the field into ownControlPane; creating the table pane
		// first would bind it to the previous tab's control pane, or to null on the first search.
		tableControlPane.setTmpControler(tmpControler);
		borderPane.setBottom(tableControlPane);

		//RMIリクエスト
		RmiRequest rmiReq = createRequest();

		//テーブルゾーンの作成
		HfxLoadableTablePane loadableTablePane = this.createTablePane(tmpControler);
		//データ取得
		loadableTablePane.doLoad(rmiReq);

		borderPane.setCenter(loadableTablePane);

		//イベント受信
		tmpControler.addEventHandler((ev) -> handleEvent(ev, loadableTablePane));

		// addTad stores the current condition node under this border pane's hash before the
		// superclass adds the tab.
		addTad(borderPane);

	}

	/**
	 * イベントの取得
	 * @param ev イベント
	 * @param loadableTablePane テーブルパネル
	 */
	protected Object handleEvent(Object ev, HfxLoadableTablePane loadableTablePane) {
		// Anything that is not a TmpEvent is ignored and gives null; an exception from
		// handleEvent_L2 goes to the Swing exception handler and also gives null.
		if (ev instanceof TmpEvent) {
			TmpEvent tmpEvent = (TmpEvent) ev;
			try {
				return handleEvent_L2(tmpEvent, loadableTablePane);
			} catch (Exception ex) {
				SwgUtil.getExceptionHandler().handleException(ex, this);
			}
		}
		return null;
	}

	/**
	 * イベントの処理
	 * 
	 * @param ev イベント
	 * @param loadableTablePane テーブルパネル
	 * @return 常にnull
	 * @throws Exception
	 */
	protected Object handleEvent_L2(TmpEvent ev, HfxLoadableTablePane loadableTablePane) throws Exception {
		// reload runs doLoad again with the request the pane already holds; displayContextChanged
		// is accepted but does nothing, and any other type also falls through to null.
		if (ev.getEventType() == TmpEvent.EventType.reload) {
			//テーブルの更新
			loadableTablePane.doLoad(loadableTablePane.getRequest());
		} else if (ev.getEventType() == TmpEvent.EventType.displayContextChanged) {
			//表示設定の変更時は何もしない
		}
		return null;
	}

	/**
	 * テーブルパネルの作成
	 *
	 * @return テーブルパネル
	 * @throws Exception
	 */
	protected HfxLoadableTablePane createTablePane(TmpControler tmpControler) throws Exception {
		// The controler is passed in so the table pane can publish its row count on it.
		return new InnerTablePane(tmpControler);
	}

	/**
	 * テーブルコントロールパネルの作成
	 *
	 * @return テーブルコントロールパネル
	 * @throws Exception
	 */
	protected JfxTableControlPane2 createTableControlPane() throws Exception {
		return new InnerTableControlPane();
	}

	/**
	 * ステージのオプションを指定する場合はオーバーライドして下さい
	 */
	@Override
	protected void setStageOption(Stage stage) throws Exception {
		// The superclass options are applied first, and the taskbar icon is added on top of them.
		super.setStageOption(stage);

		//タスクバーに登録
		Image awtImage = AwtImageHelper.getImage("document_64x64.png");
		javafx.scene.image.Image stageIcon = FxUtil.convImage(awtImage);
		stage.getIcons().add(stageIcon);
	}

	/**
	 * 検索リクエスト作成
	 * 
	 * @return 検索リクエスト
	 * @throws Exception
	 */
	protected abstract RmiRequest createRequest() throws Exception;

	/**
	 * テーブルカラム作成
	 * 
	 * @return テーブルカラム 派生クラスでオーバーライド可能
	 * @throws Exception
	 */
	protected FxTableColumn toFxTableColumn(BsTableColumn bsTableColumn) throws Exception {
		// The second argument is null; InnerTablePane calls this method for every column, so
		// overriding it here changes the columns of every tab.
		return FxTableUtil.createTableColumn(bsTableColumn, null);
	}

	/**
	 * テーブル読み込み終了
	 * 
	 * @param tableView
	 * @param tableColumnModel
	 * @param tableContext
	 * @throws Exception
	 */
	protected void tableLoadFinished(TableView tableView, BsTableColumnModel tableColumnModel, BsTableContext tableContext) throws Exception {

	}

	protected RmiAgent getAgent() throws Exception {
		return ScfClientContainer.getInstance().getAgent();
	}

	/**
	 * Table pane for one tab; it owns the TmpControler shared with that tab's control pane and
	 * sends its events back to the outer pane.
	 */
	public class InnerTablePane extends HfxLoadableTablePane {

		//イベント管理用
		TmpControler tmpControler;

		//このタブのコントロールパネル
		JfxTableControlPane2 ownControlPane;

		public InnerTablePane(TmpControler tmpControler) throws Exception {
			this.tmpControler = tmpControler;
			// This captures the control pane that exists at construction, so a later search that
			// reassigns tableControlPane does not redirect this tab's data.
			this.ownControlPane = JfxAabstractDataViewPane.this.tableControlPane;
		}

		@Override
		protected FxTableColumn toFxTableColumn(BsTableColumn bsTableColumn) throws Exception {
			return JfxAabstractDataViewPane.this.toFxTableColumn(bsTableColumn);
		}


		@Override
		public void rowListReceived(ScfSqlClientTask sqlClientTask, List<List> rowList) throws Exception {

			super.rowListReceived(sqlClientTask, rowList);

			// The count is set on the JavaFX thread and reads the table's item count when the task
			// runs, not rowList.size(), so it gives the running total of rows.
			FxPlatform.runLater(new Runnable() {

				@Override
				public void run() {
					try {
						tmpControler.rowCountProperty.setValue(getTableView().getItems().size());
					} catch (Exception ex) {
						handleException(ex, InnerTablePane.this);
					}
				}
			});

		}

		/**
		 * ・読み込みモデルを作成する。<br>
		 * 
		 * @param sqlClientTask
		 * @param eod
		 * @throws Exception
		 *             {@inheritDoc}
		 */
		@Override
		public void loaded(ScfSqlClientTask sqlClientTask, boolean eod) throws Exception {
			super.loaded(sqlClientTask, eod);

			// 読み込みモデルを作成
			BsTableModel tableModel = new BsTableModel(tableColumnModel);
			// The model is built after super.loaded, from every item then in the table view.
			tableModel.addRowList(getTableView().getItems());

			// Writes to the control pane of this table's own tab.
			ownControlPane.setData(tableColumnModel, tableModel, tableContext);

			FxPlatform.runLater(new Runnable() {

				@Override
				public void run() {
					try {
						tmpControler.rowCountProperty.setValue(getTableView().getItems().size());
					} catch (Exception ex) {
						handleException(ex, InnerTablePane.this);
					}
				}
			});

			// The hook runs right after setData; the queued row-count update may not have run yet
			// at this point.
			JfxAabstractDataViewPane.this.tableLoadFinished(getTableView(), tableColumnModel, tableContext);
		}

		/**
		 * ・行選択イベントのオーバーライド<br>
		 * 
		 * @param tableView
		 * @param rowIdList
		 * @param prevRowId
		 * @param nextRowId
		 * @throws Exception
		 *             {@inheritDoc}
		 */
		@Override
		public void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception {
			super.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);

			// The superclass handling runs first, then the outer pane's handler with the same
			// arguments.
			JfxAabstractDataViewPane.this.rowSelectionChanged(tableView, rowIdList, prevRowId, nextRowId);

		}

		/**
		 * ・行クリックイベントのオーバーライド<br>
		 * 
		 * @param tableView
		 * @param tablePositionList
		 * @param ev
		 * @param doubleClicked
		 * @throws Exception
		 *             {@inheritDoc}
		 */
		@Override
		public void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked) throws Exception {
			super.rowSelected(tableView, tablePositionList, ev, doubleClicked);

			JfxAabstractDataViewPane.this.rowSelected(tableView, tablePositionList, ev, doubleClicked);

		}


	}

	/**
	 * 
	 * テーブルコントロールペイン
	 *
	 */
	protected class InnerTableControlPane extends JfxTableControlPane2 {

		public InnerTableControlPane() throws Exception {

		}

	}

}
