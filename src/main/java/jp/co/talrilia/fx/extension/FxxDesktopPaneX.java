/*
 * Builds a pane with an optional top strip that holds a menu bar and a tool bar, and places a
 * content region below it that fills the rest of the pane. The constructor runs init, which first
 * builds the strip through createMenuHbox. That call sets the menuBar and toolBar fields. Only
 * then does init create contentHeightProperty, whose bound set and value depend on whether menuBar
 * was set. setContentRegion must come after init, because it binds the region's position to the
 * menu bar height and its height to contentHeightProperty.
 */
package jp.co.talrilia.fx.extension;

import javafx.beans.Observable;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxPane;

/**
 * フレームレイアウト。メニューとコンテントの2段構え。
 */
class FxxDesktopPaneX extends FxPane {

	/**
	 * Preferred height given to the menu bar in createMenuBar; the tool bar height follows it
	 * through a binding.
	 */
	protected double menuBarHeight = 28.0;

	protected MenuBar menuBar;
	protected ToolBar toolBar;
	protected ObjectBinding contentHeightProperty;

	/**
	 * Created at field initialization so it already exists when init builds the file menu;
	 * createFileMenu routes its action to the inherited actionEventHandler.
	 */
	protected MenuItem closeMenuItem = new MenuItem(BsWords.getInstance().close);


	public FxxDesktopPaneX() throws Exception {
		init(true);
	}

	/**
	 * 初期化
	 *
	 * @param menuBarEnable メニューバー有効
	 *
	 * @throws Exception
	 */
	protected void init(boolean menuBarEnable) throws Exception {

		//コントロール構築
		// メニュー
		if (menuBarEnable) {
			// Building the strip here assigns menuBar, which the binding below reads while it is
			// constructed, so this step must come first.
			Node menuBarHbox = createMenuHbox();
			getChildren().add(menuBarHbox);
		}

		// コンテントパネル以下の領域
		// メニューバーに依存
		contentHeightProperty = new ObjectBinding() {
			{
				if (menuBar == null) {
					super.bind(widthProperty(), heightProperty());
				} else {
					// The bound set tracks the pane height and the menu bar height, so a change
					// in either invalidates this value.
					super.bind(heightProperty(), menuBar.heightProperty());
				}
			}
			@Override
			protected Object computeValue() {
				// Without a menu bar the content gets the whole pane height; with one, a pane
				// height of 600 and a menu bar height of 28 give 572.
				if (menuBar == null) {
					return getHeight();
				} else {
					return getHeight() - menuBar.getHeight();
				}
			}
		};
	}

	/**
	 * メニュー用のHBox
	 */
	protected HBox createMenuHbox() throws Exception {
		HBox menuBarHbox = new HBox(0.0);

		menuBar = createMenuBar();
		if (menuBar != null) menuBarHbox.getChildren().add(menuBar);

		// createToolBar reads menuBar in its width binding, so it is called only after menuBar has
		// been assigned.
		toolBar = createToolBar();
		if (toolBar != null) menuBarHbox.getChildren().add(toolBar);

		return menuBarHbox;
	}

	/**
	 * メニューバーの作成
	 */
	protected MenuBar createMenuBar() throws Exception {
		MenuBar menuBar = new MenuBar();

		Menu fileMenu = createFileMenu();
		if (fileMenu != null) menuBar.getMenus().add(fileMenu);

		// Keeps the menu bar at least 400 wide; the tool bar takes whatever width is left.
		menuBar.setMinWidth(400.0);
		menuBar.setPrefHeight(menuBarHeight);

		return menuBar;
	}

	/**
	 * オペレーションメニュー作成
	 */
	protected Menu createFileMenu() throws Exception {
		Menu menu = new Menu(BsWords.getInstance().file);

		menu.getItems().add(closeMenuItem);

		closeMenuItem.setOnAction(actionEventHandler);
		return menu;
	}

	/**
	 * ツールバーの作成
	 */
	protected ToolBar createToolBar() throws Exception {

		ToolBar toolBar = new ToolBar();

		ObjectBinding toolBarWidthProperty = new ObjectBinding() {
			{
				super.bind(widthProperty(), menuBar.widthProperty());
			}
			@Override
			protected Object computeValue() {
				// For example, a pane width of 1000 and a menu bar width of 400 give 600. Min,
				// pref and max width are all bound to this value, so the tool bar width is fixed
				// to the space right of the menu bar.
				return getWidth() - menuBar.getWidth();
			}
		};

		toolBar.prefHeightProperty().bind(menuBar.heightProperty());
		toolBar.prefWidthProperty().bind(toolBarWidthProperty);
		toolBar.minWidthProperty().bind(toolBarWidthProperty);
		toolBar.maxWidthProperty().bind(toolBarWidthProperty);

		return toolBar;
	}

	/**
	 * コンテントパネルの設置。
	 * @param contentRegion
	 * @throws Exception
	 */
	public void setContentRegion(Region contentRegion) throws Exception {

		getChildren().add(contentRegion);

		// Placing the region at a y equal to the menu bar height puts it directly under the strip.
		// The width bindings below lock its width to the pane width.
		contentRegion.layoutYProperty().bind(menuBar.heightProperty());
		contentRegion.prefHeightProperty().bind(contentHeightProperty);

		contentRegion.minWidthProperty().bind(widthProperty());
		contentRegion.prefWidthProperty().bind(widthProperty());
		contentRegion.maxWidthProperty().bind(widthProperty());
	}

}
