/*
 * Lazily created singleton window that shows one of three screens, chosen by the controller's
 * desktopMode. The first show() creates the stage, runs init, adds handlers, then sizes and shows
 * it; later calls just bring the stage to the front. init sets the window size from the screen, or
 * from a fixed 1920x1080 in debug mode, then builds the kitchen ("K"), customer ("T") or signage
 * ("S") pane and throws for any other mode. Closing asks the user to confirm first.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.MenuBar;
import javafx.stage.Screen;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.scf4.fx.HfxClientUtil;

/**
 * デスクトップ
 */
public class XsodDesktop extends FxxAbstractDesktopPane {
	
	//インスタンス変数
	XsodCustomerPane customerPane;
	/**
	 * Public so XsodKitchenTopPane can swap its content. It is set only in "K" mode and stays null
	 * otherwise.
	 */
	public XsodKitchenPane kitchenPane;
	XsodSignagePane signagePane;
	
	/**
	 * 唯一のインスタンスの取得
	 * @return インスタンス
	 * @throws Exception
	 */
	public static synchronized XsodDesktop getInstance() throws Exception {
		// Created on first call; the constructor of the desktop base class can throw, so a holder
		// class cannot create it.
		if (instance == null) {
			instance = new XsodDesktop();
		}
		return instance;
	}

	/**
	 * Read and written only inside the synchronized getInstance.
	 */
	private static XsodDesktop instance;

	/**
	 * コンストラクタ
	 */
	private XsodDesktop() throws Exception {
	}

	/**
	 * 初期化。
	 * @throws Exception
	 */
	@Override
	protected void init() throws Exception {
		super.init();
		// Runs before debugMode, desktopMode and isFullScreen are read below.
		XsodController.getInstance().setupLocalProperty();
		//画面サイズ指定
		Rectangle2D screenRectangle = Screen.getPrimary().getVisualBounds();
		// With debugMode above 0, the real screen bounds are replaced by a rectangle at 0,0 that
		// takes width from index 0 and height from index 1.
		if (XsodController.getInstance().debugMode > 0) {
			screenRectangle = new Rectangle2D(0, 0, XsodConstants.SIZE_1920x1080[0], XsodConstants.SIZE_1920x1080[1]);
		}
		// Stores the size in the UI factory. show later reads windowWidth and windowHeight back
		// from it.
		XsodUiFactory.getInstance().setWindowSize(screenRectangle.getWidth(), screenRectangle.getHeight());
		//デスクトップモードをもとに画面を分ける
		String desktopMode = XsodController.getInstance().desktopMode;
		if ("K".equals(desktopMode)) {// キッチン
			kitchenPane = new XsodKitchenPane();
			setContentNode(kitchenPane);
		} else if ("T".equals(desktopMode)) {// お客様
			// The customer and signage modes remove the base class topPane. Kitchen mode keeps it.
			getChildren().remove(topPane);
			getStage().setFullScreen(true);
			customerPane = new XsodCustomerPane();
			setContentNode(customerPane);
			// Called only after customerPane is set as content.
			XsodController.getInstance().selectTop();
		} else if ("S".equals(desktopMode)) {// サイネージ
			getChildren().remove(topPane);
			// Signage goes full screen only when isFullScreen is set, while customer mode always
			// does.
			if (XsodController.getInstance().isFullScreen) {
				getStage().setFullScreen(true);
			}
			signagePane = new XsodSignagePane();
			setContentNode(signagePane);
		} else {
			// The message ends with the mode value, and a null mode reads as "null".
			throw new Exception("サポートされないデスクトップモード" + desktopMode);
		}
	}

	/**
	 * バージョン情報表示。
	 */
	@Override
	public void aboutAction() throws Exception {
		// nop!!
	}

	/**
	 * ユーザーメニュー作成。
	 */
	@Override
	protected void createUserMenu(MenuBar menuBar) throws Exception {
		// ない。
	}
	
	/**
	 * ウィンドウクローズ。
	 */
	@Override
	public void closeRequested(Object src) throws Exception {
		// The base close runs only if the user confirms. Otherwise the window stays open.
		if (HfxClientUtil.confirmExit(getStage())) {
			super.closeRequested(src);
		}
	}
	
	/**
	 * 表示する
	 * @throws Exception
	 */
	public void show() throws Exception {
		// A null stage means this is the first call.
		if (getStage() != null) {
			getStage().show();
			getStage().toFront();
		} else {
			createStage();
			// init runs after createStage because init uses getStage.
			init();
			// loadResource runs once the window is shown. handle cannot throw checked exceptions,
			// so failures are only logged.
			getStage().setOnShown(new EventHandler<WindowEvent>() {
				@Override
				public void handle(WindowEvent ev) {
					BsLogUtil.debug("Window shown.");
					try {
						XsodController.getInstance().loadResource();
					} catch(Exception ex) {
						BsLogUtil.error(ex);
					}
				}
			});
			getStage().iconifiedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> prop, Boolean oldValue, Boolean newValue) {
				}
			});
			getStage().setTitle(XsodWords.getInstance().セルフオーダーシステム.toString());
			FxImageHelper.setStageIcon(getStage());
			//window size
			getStage().setWidth(XsodUiFactory.getInstance().windowWidth);
			getStage().setHeight(XsodUiFactory.getInstance().windowHeight);
			// set location
			getStage().centerOnScreen();
			getStage().show();
		}
	}
	
	/**
	 * 唯一のインスタンスを表示する
	 * @throws Exception
	 */
	public static void show2() throws Exception {
		// Static shortcut that creates the singleton if needed and then calls show.
		getInstance().show();
	}
	
}
