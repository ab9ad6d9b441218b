/*
 * The window shell for the script editor. It holds a ScrpScriptPane2 as its content and links that
 * pane back to this desktop, while the owning ScrpScriptPane supplies the title. The first call to
 * show builds the stage through init and createStage; later calls only show the existing stage and
 * bring it to the front. The about action opens a JfxAboutPane; no user menu items and no help
 * menu are added.
 */
package jp.co.talrilia.module.scrp.fx;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.stage.WindowEvent;

import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.scf6.fx.JfxAboutPane;

class ScrpScriptDesktop extends FxxAbstractDesktopPane {

	ScrpScriptPane parent;

	// --------------------------------------------------


	public ScrpScriptPane2 scriptPane = new ScrpScriptPane2();



	// --------------------------------------------------

	/**
	 * コンストラクタ。
	 * @throws Exception
	 */
	public ScrpScriptDesktop() throws Exception {

		// This back-link lets the inner pane reach ScrpScriptPane through parent.parent when
		// execute is pressed.
		scriptPane.parent = this;

	}

	@Override
	protected void init() throws Exception {

		scriptPane.setPadding(new Insets(4));
		// The content node is set before super.init runs.
		setContentNode(scriptPane);

		super.init();

	}

	// ----------------------------------------------------------------------

	@Override
	public void aboutAction() throws Exception {

		JfxAboutPane aboutPane = new JfxAboutPane();
		aboutPane.show(getStage());

	}


	@Override
	protected void createUserMenu(MenuBar menuBar) throws Exception {

	}


	@Override
	protected Menu createHelpMenu() throws Exception {

		return null;

	}


	public void show() throws Exception {


		// 既に表示済みなら前面に出すだけ
		if (getStage() != null) {
			getStage().show();
			getStage().toFront();
			return;
		}


    	init();

    	createStage();

    	getStage().setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});

	    getStage().setResizable(true);
	    getStage().setWidth(10);
		getStage().setHeight(720);
	    // The parent must be set before show, because the title is read from it; ScrpScriptPane
	    // sets it in its constructor.
	    getStage().setTitle(parent.title);

		// フレームを画面中央に配置
		FxUtil.setWindowCenter(getStage(), 0.7);

		getStage().getIcons().add(FxImageHelper.getImage("code_javascript_64x64.png"));
		getStage().show();

	}

}
