/*
 * Builds the filer window: a horizontal split with the tree view on the left and the main pane on
 * the right, both sharing one FxxFilerEventController. show builds everything on its first call
 * (init, then createStage, then size and title) and on later calls only shows the existing stage
 * and brings it to the front. The two create methods are the factories that init calls and can be
 * overridden.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.WindowEvent;

import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xfil.common.XfilWords;

/**
 * ファイラーペイン
 */
public class FxxFilerPane extends FxxAbstractDesktopPane {
	/* ================================================ *
	 * property
	 * ================================================ */
	protected BorderPane borderPane;
	protected SplitPane splitPane;
	protected FxxFilerTreeView filerTreeView;
	protected FxxFilerMainPane filerMainPane;
	protected FxxFilerEventController filerEventController;

	/* ================================================ *
	 * init
	 * ================================================ */
	{{
		borderPane = new BorderPane();
		splitPane = new SplitPane();
		// The controller is created in the initializer, before init runs, so both factories
		// receive the same instance.
		filerEventController = new FxxFilerEventController();
	}}

	/* ================================================ *
	 * method
	 * ================================================ */
	@Override
	protected void init() throws Exception {
		filerTreeView = createFilerTreeView(filerEventController);
		filerMainPane = createFilerMainPane(filerEventController);
		splitPane.setOrientation(Orientation.HORIZONTAL);
		splitPane.setMinWidth(240);
		splitPane.getItems().addAll(filerTreeView, filerMainPane);
		// With two items there is one divider, placed at 20% of the width.
		splitPane.setDividerPositions(2f/10f, 8f/10f);
		borderPane.setCenter(splitPane);
		setContentNode(borderPane);
		super.init();
	}

	/**
	 * ツリービュー作成
	 * @param filerEventController
	 * @return
	 * @throws Exception
	 */
	protected FxxFilerTreeView createFilerTreeView(FxxFilerEventController filerEventController) throws Exception {
		return new FxxFilerTreeView(filerEventController);
	}

	/**
	 * メインペイン作成
	 * @param filerEventController
	 * @return
	 * @throws Exception
	 */
	protected FxxFilerMainPane createFilerMainPane(FxxFilerEventController filerEventController) throws Exception {
		return new FxxFilerMainPane(filerEventController);
	}

	/**
	 * 表示（未作成ならステージ作成）
	 * @throws Exception
	 */
	public void show() throws Exception {
		// A stage that already exists means the window was built before, so it is only shown and
		// raised.
		if (getStage() != null) {
			getStage().show();
			getStage().toFront();
			return;
		}
		// init runs first, so the content node is set before the stage is created.
		init();
		createStage();
		getStage().setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});
		// Default window size is 1200 by 800 pixels.
		getStage().setWidth(1200);
		getStage().setHeight(800);
		getStage().setResizable(true);
		getStage().setTitle(XfilWords.getInstance().crawl);
		FxImageHelper.setStageIcon(getStage());
		getStage().show();
	}
}
