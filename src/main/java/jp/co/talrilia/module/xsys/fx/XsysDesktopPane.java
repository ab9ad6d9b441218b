/*
 * Singleton desktop window whose content is an XsysMenuPane, which also fills the menu bar and
 * receives the window menu. menuPane is set only in init, so createWindowMenu and createUserMenu
 * depend on init having run first; the inherited show calls init before createStage. show2 shows
 * the singleton and registers its stage as the main stage.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.stage.Window;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;

public class XsysDesktopPane extends XsysAbstractDesktopPane {

	/*
	 * SINGLETON設計
	 */
	/**
	 * インスタンス取得
	 * @return シングルトンオブジェクト
	 * @throws Exception 例外
	 */
	public static XsysDesktopPane getInstance() throws Exception {
		return instance;
	}

	private static XsysDesktopPane instance = new XsysDesktopPane();

	XsysMenuPane menuPane;

	private XsysDesktopPane() {
	}

	/**
	 * The default window is 650 by 740 at x=60, y=20, and these values are handed to
	 * FxUtil.setWindowLocation.
	 */
	int ww = 650;
	int wh = 740;
	public static int wx = 60;
	int wy = 20;

	@Override
	protected void init() throws Exception{

		menuPane = new XsysMenuPane();
		setContentNode(menuPane);

		AfbApplication application = AfbApplication.getInstance();
		String appType = application.properties.getProperty("appType");
		// If the appType property equals the DocFiler or MediaFiler code, the window shrinks to
		// 290 by 368. A missing property gives null, which matches neither code, so the default
		// size stays.
		if (XsysConstants.AppType.DocFiler.code.equals(appType)
				|| XsysConstants.AppType.MediaFiler.code.equals(appType)) {
			ww = 290;
			wh = 368;
		}

		// Called last, once the content node is set and the size is chosen.
		super.init();
	}

	@Override
	protected void setWindowLocation(Window window) throws Exception {
		FxUtil.setWindowLocation(getStage(), wx, wy, ww, wh);
	}

	@Override
	protected Menu createWindowMenu() throws Exception {

		Menu menu = super.createWindowMenu();

		menuPane.setWindowMenu(menu);

		return menu;
	}

	@Override
	protected void createUserMenu(MenuBar menuBar) throws Exception {

		menuPane.setMenu(menuBar);
	}

	public static void show2() throws Exception {

		XsysDesktopPane.getInstance().show();
		FxUtil.setMainStage(XsysDesktopPane.getInstance().getStage());
	}
}
