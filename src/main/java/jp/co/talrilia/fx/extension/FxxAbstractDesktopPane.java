/*
 * Base desktop window pane: init lays a top strip holding a menu bar, with room on its right for a
 * tool box, and registers a system tray icon. createStage then wraps the pane in a scene and a
 * decorated, non-modal stage; the class calls neither init nor createStage itself. Menu items and
 * window events funnel into overridable hooks: the exit item and the window's close button both
 * reach closeRequested, which by default calls close to drop the tray icon and close the stage.
 * Subclasses add menus through createUserMenu and content through setContentNode, which shows any
 * node inside a SubScene that follows the center area's size.
 */
package jp.co.talrilia.fx.extension;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.SubScene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;

public class FxxAbstractDesktopPane extends FxBorderPane {

	/**
	 * Top strip of the window: the menu bar sits in its center, and setToolBox puts a region on
	 * its right.
	 */
	protected BorderPane topPane = new BorderPane();

	// メニューバー。
	private MenuBar menuBar;
	// ツールバー。
	private ToolBar toolBar;
	// 上部パネル高さ。
	private double height = 30;


	// 終了メニューアイテム。
	private MenuItem exitMenuItem = new MenuItem(BsWords.getInstance().exit);
	// このソフトウェアについてメニューアイテム。
	private MenuItem aboutMenuItem = new MenuItem(BsWords.getInstance().aboutThisSoftware);


	private FxScene scene;
	private FxStage stage;
	/**
	 * Set only when init manages to add the icon to the system tray; close removes it and resets
	 * this to null, so the removal happens once.
	 */
	private TrayIcon trayIcon;


	/**
	 * コンストラクタ。
	 */
	public FxxAbstractDesktopPane() {
		super();
	}

	/**
	 * 初期化。
	 *
	 * @throws Exception
	 */
	protected void init() throws Exception {


		setTop(topPane);

		// height is 30 by default; the same value sizes the menu bar, and createStage adds 40 to
		// it for the stage's minimum height (30 + 40 = 70).
		topPane.setPrefHeight(height);

		menuBar = createMenuBar();

		topPane.setCenter(menuBar);

		Image awtImage = AwtImageHelper.getWindowIconImage();

		// SystemTray.getSystemTray throws when the platform has no tray; any such failure is
		// logged and trayIcon stays null, so the window still works without a tray icon.
		try {
			// タスクトレイ アイコン指定
			TrayIcon trayIcon = new TrayIcon(awtImage);
			trayIcon.setImageAutoSize(true);
			SystemTray.getSystemTray().add(trayIcon);
			this.trayIcon = trayIcon;

		}catch(Exception ex) {
			BsLogUtil.error(ex);
		}

	}

	/**
	 * ステージ作成。
	 *
	 * @throws Exception
	 */
	protected void createStage() throws Exception {

		scene = new FxScene(this);
		stage = new FxStage();


		// handle cannot throw checked exceptions, so failures from the hooks are passed to
		// handleException with this pane.
		getStage().setOnShown(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent ev) {
				try {
					shown(ev);
				} catch (Exception ex) {
					handleException(ex, FxxAbstractDesktopPane.this);
				}
			}

		});

		getStage().setOnCloseRequest(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent ev) {

				// Consuming the request stops the platform from closing the window on its own, so
				// the window closes only if closeRequested ends up calling close; an override that
				// returns without calling it keeps the window open.
				ev.consume();

				try {
					closeRequested(ev);
				} catch (Exception ex) {
					handleException(ex, FxxAbstractDesktopPane.this);
				}

			}

		});

		stage.setScene(scene);
		stage.initStyle(StageStyle.DECORATED);
		stage.initModality(Modality.NONE);
		stage.setMinHeight(height + 40);
		stage.setMinWidth(200);
	}

	/**
	 * FXステージを取得。
	 *
	 * @return stage FXステージ。
	 * @throws Exception
	 */
	public FxStage getStage() throws Exception {
		return stage;
	}

	/**
	 * FXステージを設定。
	 *
	 * @param stage FXステージ。
	 * @throws Exception
	 */
	public void setStage(FxStage stage) throws Exception {
		this.stage = stage;
	}

	/**
	 * 表示された時のイベント。
	 *
	 * @param ev ウインドウイベント。
	 * @throws Exception
	 */
	protected void shown(WindowEvent ev) throws Exception {

	}


	/**
	 * このウインドウを閉じる。
	 *
	 * @throws Exception
	 */
	public void close() throws Exception {
		// trayIcon is null when the tray could not be used or close already ran, and the removal
		// is then skipped.
		if (trayIcon != null) {
			SystemTray.getSystemTray().remove(trayIcon);
			trayIcon = null;
		}
		getStage().close();
		// From here on getStage returns null until createStage or setStage supplies a new stage.
		setStage(null);
	}

	/**
	 * 閉じる要求を受けた時に呼び出されます。
	 * @param src ウィンドウイベント等。
	 * @throws Exception
	 */
	public void closeRequested(Object src) throws Exception {
		// Default reaction to both the exit menu item and the window's close button; override to
		// change what a close request does.
		close();
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// The two items are told apart by identity of the event source; createFileMenu and
		// createHelpMenu register actionEventHandler as their handler.
		if (ev.getSource()== exitMenuItem) {
			closeRequested(ev);
		}
		else if (ev.getSource()== aboutMenuItem) {
			aboutAction();
		}

	}




	/**
	 * メニューバー作成。
	 *
	 * @return メニューバー。
	 * @throws Exception
	 */
	protected MenuBar createMenuBar() throws Exception {

		// Menus appear left to right as File, then any menus createUserMenu adds directly to the
		// bar, then Window, then Help; a factory override that returns null leaves its menu out.
		MenuBar menuBar = new MenuBar();

		Menu menu;

		menu = createFileMenu();
		if (menu!= null) menuBar.getMenus().add(menu);

		createUserMenu(menuBar);

		menu = createWindowMenu();
		if (menu!= null) menuBar.getMenus().add(menu);

		menu = createHelpMenu();
		if (menu!= null) menuBar.getMenus().add(menu);

		menuBar.setPrefHeight(height);

		return menuBar;
	}

	/**
	 * 「ファイル」メニュー作成。
	 *
	 * @return 「ファイル」メニュー。
	 * @throws Exception
	 */
	protected Menu createFileMenu() throws Exception {

		Menu menu = new Menu(BsWords.getInstance().file);

		// The exit item is a single field reused across calls, so each call sets its handler and
		// icon again and adds that same item to the new menu.
		exitMenuItem.setOnAction(actionEventHandler);
		exitMenuItem.setGraphic(FxImageHelper.createImageView_icon("exit_64x64.png"));

		menu.getItems().add(exitMenuItem);

		return menu;
	}

	/**
	 * 「ウィンドウ」メニュー作成。
	 *
	 * @return 「ウィンドウ」メニュー。
	 * @throws Exception
	 */
	protected Menu createWindowMenu() throws Exception {

		Menu menu = new Menu(BsWords.getInstance().window);
		menu.setGraphic(FxImageHelper.createImageView_icon("window_64x64.png"));

		return menu;
	}

	/**
	 * 「ヘルプ」メニュー作成。
	 *
	 * @return 「ヘルプ」メニュー。
	 * @throws Exception
	 */
	protected Menu createHelpMenu() throws Exception {

		Menu menu = new Menu(BsWords.getInstance().help);
		menu.setGraphic(FxImageHelper.createImageView_icon("help_circle_64x64.png"));

		aboutMenuItem.setOnAction(actionEventHandler);
		aboutMenuItem.setGraphic(FxImageHelper.createImageView_icon("about_64x64.png"));

		menu.getItems().add(aboutMenuItem);

		return menu;
	}

	/**
	 * 固有のメニュー作成。
	 *
	 * @param menuBar メニューバー。
	 * @throws Exception
	 */
	protected void createUserMenu(MenuBar menuBar) throws Exception {

	}

	/**
	 * 機能 - バージョン情報。
	 * ソフトウェアの情報を表示します。
	 *
	 * @throws Exception
	 */
	public void aboutAction() throws Exception {

	}

	/**
	 * ツールボックス領域を設定。
	 *
	 * @param toolBoxRegion ツールボックス領域。
	 * @throws Exception
	 */
	public void setToolBox(Region toolBoxRegion) throws Exception {
		// BorderPane keeps one right-hand node, so a later call replaces the earlier tool box.
		topPane.setRight(toolBoxRegion);
	}



	/**
	 * 中央コンテンツノードを設定。
	 *
	 * @param contentsNode コンテンツノード。
	 * @throws Exception
	 */
	public void setContentNode(javafx.scene.Node contentsNode) throws Exception {

		// A fresh holder pane replaces the center on each call, so earlier content and its size
		// listeners go away with the old pane.
		final Pane contentBasePane = new Pane();

		setCenter(contentBasePane);

		SubScene subSceneDummy = null;

			// SubScene needs a Parent as its root, so any other node is first wrapped in a
			// BorderPane.
			if (contentsNode instanceof javafx.scene.Parent) {

				javafx.scene.Parent parent = (javafx.scene.Parent)contentsNode;



				// The new holder has not been laid out yet, so these starting sizes are normally
				// 0; the listeners below give the SubScene its real size once layout runs.
				subSceneDummy = new javafx.scene.SubScene(parent, contentBasePane.getWidth(),
						contentBasePane.getHeight());

			}
			else {
				javafx.scene.layout.BorderPane borderPanedmy = new javafx.scene.layout.BorderPane();
				borderPanedmy.setCenter(contentsNode);


				subSceneDummy = new javafx.scene.SubScene(borderPanedmy, contentBasePane.getWidth(),
						contentBasePane.getHeight());

			}

		final SubScene subScene = subSceneDummy;

		contentBasePane.getChildren().add(subScene);

		// Keeps the SubScene the same size as its holder, which takes whatever space the
		// BorderPane gives the center area.
		contentBasePane.widthProperty().addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observableValue, Number oldWidth, Number newWidth) {
				subScene.setWidth(newWidth.doubleValue());
			}

		});

		contentBasePane.heightProperty().addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> observableValue, Number oldHeight, Number newHeight) {
				subScene.setHeight(newHeight.doubleValue());
			}

		});
	}



}
