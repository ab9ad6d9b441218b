/*
 * Wraps one condition control together with a small button that opens a popup listing data values
 * for the control's table column. setNode must run first: it lays out control and button and
 * stores the context. It enables the button only when frequencyLimit is positive and the
 * table-column name splits. Pressing the button disables it, closes any earlier popup and opens an
 * XdtsOrderDataPane in a utility stage at the button's screen position, then starts loading. A
 * selection closes the popup, re-enables the button, and writes the chosen values into the control
 * as CSV. Leaving the popup with the mouse hides it, which re-enables the button and cancels the
 * load.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxEventHandler;
import jp.co.talrilia.fx.util.FxEventUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.scf8.fx.XsysStageHelper;

/**
 * 条件のコントロールを配置するペイン<br>
 * JavaFXコントロールは直接配置せず、このペインにラップする
 *
 */
public class XdtsControlBasePane extends FxFlowPane implements XdtsRegionWrap, FxEventHandler {

	/** データを項目をセットする */
	Region node;

	/** ダイアログを開くボタン */
	public FxButton openButton = new FxButton();

	/** アクションイベントハンドラ */
	EventHandler<ActionEvent> actionEventHandler;
	/** マウスイベントハンドラ */
	EventHandler<MouseEvent> mouseEventHandler;

	/** setNodeの時にセットする */
	private XdtsControlContext controlContext;

	/**
	 * Must be set by the caller before openDataList, which passes it to doLoad.
	 */
	public long dataSourceId;
	/** テーブル名 */
	String tableName;
	/** カラム名 */
	String columntName;

	/**
	 * constructor
	 * 
	 * @throws Exception
	 */
	public XdtsControlBasePane() throws Exception {
		super(21);

		// All margins and spacing are zeroed so the control and its button sit flush together.
		this.topMargin = 0;
		this.leftMargin = 0;
		this.leftRightSpace = 0;
		this.unitSpace = 0;
		// Both handlers are built around this pane, which implements FxEventHandler, so button
		// events reach actionPerformed and mouseEvent below.
		actionEventHandler = FxEventUtil.createActionEventHandler(this);
		mouseEventHandler = FxEventUtil.createMouseEventHandler(this);

	}

	/**
	 * コントロールをRegionで渡す
	 */
	@Override
	public Region getRegion() {
		return this.node;
	}

	/**
	 * @param node TextField等の条件項目
	 */
	public void setNode(XdtsControlContext controlContext, Region node) throws Exception {
		this.controlContext = controlContext;
		this.node = node;

		// The control is added before the button, so the button follows it in flow order.
		FxNodeUnit nodeUnit = new FxNodeUnit(null, node);
		this.addNodeUnit(nodeUnit);

		openButton.setGraphic(FxImageHelper.createImageView_icon("bullet_triangle_blue_64x64.png"));
		openButton.setOnAction(this.actionEventHandler);
		openButton.setOnMouseEntered(mouseEventHandler);
		nodeUnit = new FxNodeUnit(null, openButton);
		this.addNodeUnit(nodeUnit);

		// データフォーカスのテーブル、カラム存在しないときはボタンを無効にする。
		openButton.setDisable(true);
		// The button stays disabled unless frequencyLimit is positive and the name splits. If the
		// split fails, the button stays disabled and tableName and columntName keep their earlier
		// values.
		if (controlContext.frequencyLimit > 0) {
			try {
				String[] names = MmdUtil.splitTableColumnName(controlContext.tableColumnName);
				tableName = names[0];
				columntName = names[1];
				openButton.setDisable(false);
			} catch (Exception e) {
				// 分割に失敗した場合はボタン無効のまま
			}
		}
		// Leaves 40 px beyond the control for the button. For example, a control width of 120
		// gives 160.
		this.setPrefWidth(node.getPrefWidth() + 40);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		if (ev.getSource() == this.openButton) {
			openDataList();
		}
	}

	@Override
	public void mouseEvent(MouseEvent ev) throws Exception {
	}

	/**
	 * 選択データ一覧のステージを開く
	 */
	public void openDataList() throws Exception {
		// Disabled while a popup is open. It is re-enabled by the selection handler or when the
		// popup is hidden.
		this.openButton.setDisable(true);
		// Closes a popup left from an earlier click, so at most one is held in stageHelper.
		if (stageHelper != null) {
			stageHelper.close();
			stageHelper = null;
		}

		XdtsOrderDataPane orderDataPane = new XdtsOrderDataPane();

		SelecteEventHandler selecteEventHandler = new SelecteEventHandler();
		// The selection handler is registered before the stage is shown and loading starts.
		orderDataPane.selectHandlerList.addEventHandler(selecteEventHandler);

		stageHelper = new InnerStageHelper(orderDataPane);

		// 位置調整
		Point2D screenPoint = openButton.localToScreen(0, 0);
		stageHelper.getStage().setX(screenPoint.getX());
		stageHelper.getStage().setY(screenPoint.getY());
		stageHelper.getStage().setTitle(this.controlContext.displayName);
		stageHelper.show(null);

		// Loading starts after the stage is shown, with frequencyLimit passed as the limit.
		orderDataPane.doLoad(this.dataSourceId, this.tableName, this.columntName, this.controlContext.frequencyLimit);
	}

	/** OrderDataPaneを表示するステージ */
	InnerStageHelper stageHelper;

	/**
	 * データ選択時のイベントハンドラ
	 */
	class SelecteEventHandler implements BsEventHandler<BsEvent> {

		@Override
		public void handle(BsEvent ev) throws Exception {
			// Closing the stage and re-enabling the button are queued on the FX thread. The
			// setValue call below runs first, within this call.
			FxPlatform.runLater(new Runnable() {
				@Override
				public void run() {
					try {
						stageHelper.close();
						stageHelper = null; // ステージを破棄
						openButton.setDisable(false);
					} catch (Exception e) {
						handleException(e, XdtsControlBasePane.this);
					}
				}
			});

			// The event's user object is taken as a list of chosen values, joined into one CSV
			// string and written into the wrapped control.
			List<Object> valueList = (List) ev.getUserObject();
			XdtsConditionModelToFx.getInstance().setValue(node, BsCsvUtil.toCsv(valueList));
		}
	}

	/**
	 * InnerのStageHelper
	 * 
	 * 
	 */
	@SuppressWarnings("rawtypes")
	class InnerStageHelper extends XsysStageHelper implements FxEventHandler {

		/** 外周ペイン */
		FxBorderPane borderPane = new FxBorderPane();

		/** XdtsOrderDataPane */
		XdtsOrderDataPane orderDataPane;

		/**
		 * コンストラクタ
		 * 
		 * @param orderDataPane XdtsOrderDataPane
		 */
		public InnerStageHelper(XdtsOrderDataPane orderDataPane) throws Exception {
			super(StageStyle.DECORATED);
			this.orderDataPane = orderDataPane;

			borderPane.setCenter(orderDataPane);

			// The border pane wrapping the order-data pane becomes the helper's content.
			this.setParent(borderPane);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Scene getScene() throws Exception {
			Scene scene = super.getScene();
			// マウスがシーンから出たらステージを隠す
			scene.addEventHandler(MouseEvent.MOUSE_EXITED, (event) -> {
				try {
					this.getStage().hide();
				} catch (Exception ex) {
					this.handleException(ex, this);
				}
			});

			return scene;
		}

		@Override
		protected Stage createStage() throws Exception {
			Stage stage = super.createStage();
			stage.setWidth(600);
			stage.setHeight(800);

			// A stage style can only be set before first display, so it is applied here while the
			// stage is being created.
			stage.initStyle(StageStyle.UTILITY); // ユーティリティスタイル
			return stage;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void setOnHidden(WindowEvent ev) throws Exception {
			// Whenever the popup is reported hidden, the button is re-enabled and any running load
			// on the order-data pane is cancelled.
			openButton.setDisable(false); // ボタンを有効に戻す
			orderDataPane.cancel();
		}
	}

}
