/*
 * Lays out an explorer window with a tab strip on the left and two multi-touch viewers stacked on
 * the right, each inside a border pane. initComponent builds this tree once from the constructor.
 * addTab fills the left tab pane, and clear empties both viewers. show places the pane in a new
 * scene on a new stage, centres it and displays it; if an owner is given, the stage is
 * window-modal to it. The stage is kept in a field and replaced on each call.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.fx.viewer.FxxMultiTouchViewPane;
import jp.co.talrilia.fx.viewer.FxxUrlEvent;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;

public class Z_XfilExplorerPane extends FxxAbstractDesktopPane {
	protected SplitPane			splitPane1 = new SplitPane();
	protected FxTabPane	tabPane1 = new FxTabPane();
	protected SplitPane			splitPane2 = new SplitPane();
	protected FxBorderPane		borderPane1 = new FxBorderPane();
	public FxxMultiTouchViewPane	multiTouchViewPane1 = new FxxMultiTouchViewPane();
	protected FxBorderPane		borderPane2 = new FxBorderPane();
	public FxxMultiTouchViewPane	multiTouchViewPane2 = new FxxMultiTouchViewPane();

	protected EventHandler<? super FxxUrlEvent> eventHandler;

	protected Stage stage;

	/**
	 * コンストラクタ
	 */
	public Z_XfilExplorerPane() throws Exception {
		initComponent();
	}

	protected void initComponent() throws Exception {
		splitPane1.setOrientation(Orientation.HORIZONTAL);
		tabPane1.setMinWidth(240);
		// The tab pane sits left of the inner split; the inner split splits the remaining width
		// vertically between the two viewers.
		splitPane1.getItems().addAll(tabPane1, splitPane2);
		// The left tab pane starts at about one fifth of the width, and its minimum width of 240
		// still applies.
		splitPane1.setDividerPositions(new double[]{0.20000000298023224, 0.800000011920929});
		splitPane2.setOrientation(Orientation.VERTICAL);
		splitPane2.getItems().addAll(borderPane1, borderPane2);
		// The top viewer starts with about seventy percent of the height.
		splitPane2.setDividerPositions(new double[]{0.699999988079071, 0.30000001192092896});

		borderPane1.setCenter(multiTouchViewPane1);
		borderPane2.setCenter(multiTouchViewPane2);

		setCenter(splitPane1);

		// Runs only after the whole node tree has been attached.
		FxUtil.defaultInitialize(this);
	}

	/**
	 * A negative index appends the tab and selects it. Any other index inserts the tab there and
	 * leaves the selection unchanged. An index above the tab count throws: with three tabs, index
	 * 3 appends and index 4 fails.
	 */
	public void addTab(Node node, int index) throws Exception {
		Tab tab = new Tab();
		tab.setGraphic(FxImageHelper.createImageView_icon("table_64x64.png"));
		tab.setContent(node);
		if (index<0) {
			tabPane1.getTabs().add(tab);
			tabPane1.getSelectionModel().select(tab);
		} else {
			tabPane1.getTabs().add(index, tab);
		}
	}

	public void clear() throws Exception {
		multiTouchViewPane1.clear();
		multiTouchViewPane2.clear();
	}

	public void setEventHandler(EventHandler<? super FxxUrlEvent> eventHandler) throws Exception {
		this.eventHandler = eventHandler;
	}

	/**
	 * 画面イベント処理
	 */
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {

		super.actionPerformed(ev);
	}

	public void addUriEntityWrap(XfilUriWrap uriEntityWrap) throws Exception {
	}

 	public boolean show(Window ownerWindow) throws Exception {
 		stage = new FxStage();
 		// JavaFX requires initModality and initOwner before the stage is shown; with no owner the
 		// stage opens as an ordinary window.
 		if (ownerWindow!=null) {
 			stage.initModality(Modality.WINDOW_MODAL);
 			stage.initOwner(ownerWindow);
 		}
		init();
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});
		// This pane becomes the root of the new scene.
		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		FxUtil.setWindowCenter(stage, 0.8f);
		stage.setTitle("Explorer");
		FxImageHelper.setStageIcon(stage);
		stage.show();
		return false;
	}
}
