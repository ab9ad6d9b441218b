/*
 * Common base for transfer windows. It builds a border pane with a read-only data-source display
 * on top and, below it, a split pane. The split pane holds the schema-object selection on the left
 * and a condition area on the right, whose tool bar gets an execute button. A subclass calls
 * setProfile to feed the data-source display, then setComponentCommon1 to assemble the layout and
 * setComponentCommon2 to add the button. Calling show then creates and sizes the stage, places the
 * divider, and runs the windowShown hook once the window appears.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.image.Image;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.layout.FxBorderPane2;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;

/**
 * 移送共通ペイン.
 * <p>XdtsSchemaObjectSelectionPaneを組み込む画面の共通部です。</p>
 */
public class XdtsAbstractTransferPane extends FxxAbstractDesktopPane {

	/** クローズメニューアイテム。 */
	MenuItem closeMenuItem = new MenuItem(BsWords.getInstance().close);

	/** ボーダーペイン1。 */
	FxBorderPane2 borderPane1 = new FxBorderPane2();

	/** データソースペイン。 */
	XdtsDataSourcePane dataSourcePane = new XdtsDataSourcePane(XdtsDataSourcePane.Mode.display);

	/** スプリットペイン。 */
	SplitPane splitPane = new SplitPane();

	/** タイトルペイン1。 */
	FxTitledPane titledPane1 = new FxTitledPane();

	/** スキーマオブジェクト選択ペイン。 */
	XdtsSchemaObjectSelectionPane schemaObjectSelectionPane = new XdtsSchemaObjectSelectionPane();

	/** タイトルペイン2。 */
	FxTitledPane titledPane2 = new FxTitledPane();

	/** プロファイル。 */
	XdtsProfile profile;

	/** タイトル. */
	String title;

	/** 実行ボタン。 */
	Button executeButton;

	/** イベントハンドラ。 */
	EventHandler<ActionEvent> eventHandler;

	/**
	 * コンストラクタ.
	 */
	public XdtsAbstractTransferPane() throws Exception {
		// Fixed titles for the target-object pane and the condition pane.
		titledPane1.setTitle(XdtsWords.getInstance().targetObject);
		titledPane2.setTitle(XdtsWords.getInstance().condition);
	}

	/**
	 * ヘルプメニュー生成.
	 *
	 * @return ヘルプメニュー
	 * @throws Exception 全ての例外
	 */
	@Override
	protected Menu createHelpMenu() throws Exception {
		return null;
	}

	/**
	 * プロファイルを設定する.
	 *
	 * @param profile
	 */
	public void setProfile(XdtsProfile profile) throws Exception {
		this.profile = profile;
		// The profile is kept on this pane and also handed to the data-source pane for display.
		dataSourcePane.setData(profile);
	}

	/**
	 * スプリットペインに各コンポーネントをセットする.
	 *
	 */
	protected void setComponentCommon1() throws Exception {

		// 周囲を開ける
		borderPane1.setBorderSize(-1.0, 4.0, 4.0, 4.0);

		// ボーダーペインにセット
		FxUtil.setEditable(dataSourcePane, false);
		// The data-source pane is made non-editable before being placed on top, so it only
		// displays the profile.
		borderPane1.setTop(dataSourcePane);
		// タイトルペインにセット
		titledPane1.setContentNode(schemaObjectSelectionPane);
		// The center of the border pane is the split pane, which receives the two titled panes on
		// the next lines.
		borderPane1.setCenter(splitPane);
		// スプリットペインにセット
		splitPane.getItems().addAll(titledPane1, titledPane2);
		// 左側をフィットさせない
		SplitPane.setResizableWithParent(titledPane1, false);
	}

	/**
	 * コンポーネントを生成する.
	 *
	 */
	protected void setComponentCommon2() throws Exception {
		// 実行ボタン
		executeButton = FxUtil.createExecuteButton(BsWords.getInstance().execute, null);
		executeButton.setOnAction(actionEventHandler);
		// The execute button goes into the condition pane's tool box rather than into the main
		// layout.
		titledPane2.toolHBox.getChildren().add(executeButton);

		FxUtil.defaultInitialize(this);
	}

	/**
	 * アクション実行後処理.
	 * <p>コンポーネントでアクションが実行された後の処理を実行します。</p>
	 *
	 * @param ev イベント
	 */
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		// Only the close menu item closes the window; every other source is left to the
		// superclass.
		if (ev.getSource().hashCode() == closeMenuItem.hashCode()) {
			close();
		}
	}

	/**
	 * 画面表示後処理.<br>
	 */
	protected void windowShown() throws Exception {
		// 何もしない
	}

	/**
	 * ウィンドウを表示する.
	 *
	 * @param ownerWindow
	 */
	public void show(Window ownerWindow) throws Exception {

		// 初期化
		this.init();

		// コンテンツを追加する
		setContentNode(borderPane1);

		// The stage must exist before the following calls, because the shown handler, divider,
		// size, title and icon are all applied to it.
		this.createStage();
		// オンシェン処理を追加
		this.getStage().setOnShown(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent ev) {
				// EventHandler.handle cannot throw checked exceptions, so failures from the
				// windowShown hook are reported through handleException.
				try {
					windowShown();
				} catch (Exception ex) {
					handleException(ex, XdtsAbstractTransferPane.this);
				}
			}
		});

		// スプリッター位置を調整する
		double width = 1400.0;
		// The divider is set later on the FX thread as a fraction of the 1400 px default width.
		// 416 / 1400 is about 0.297, giving the left pane roughly 416 px.
		FxPlatform.runLater(new Runnable() {

			@Override
			public void run() {
				splitPane.setDividerPositions(416.0 / width);
			}
		});

		this.getStage().setResizable(true);
		// Positions the window in a cascade relative to the owner at 1400 x 980.
		FxUtil.setWindowCascade(this.getStage(), ownerWindow, width, 980.0);
		this.getStage().setTitle(title);

		// アイコン
		Image image = this.getWindowIcon();
		// The icon is added only when one exists, so an override of getWindowIcon may return null
		// to show no icon.
		if (image != null) {
			this.getStage().getIcons().add(image);
		}

		this.getStage().show();
	}

	/**
	 * ウィンドウアイコンを取得する.
	 *
	 */
	public Image getWindowIcon() throws Exception {
		return FxImageHelper.getImage("db_64x64.png");
	}

	/**
	 * イベントハンドラ登録.
	 *
	 * @param eventHandler イベントハンドラ.
	 */
	public void setOnAction(EventHandler<ActionEvent> eventHandler) {
		// Replaces any handler set earlier.
		this.eventHandler = eventHandler;
	}
}
