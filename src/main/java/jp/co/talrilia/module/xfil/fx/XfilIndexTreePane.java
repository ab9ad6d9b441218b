/*
 * Top-level resizable window that holds an XfilIndexTreeView and is titled with the crawl word.
 * show() builds the content and stage on its first call, and later calls only reshow the existing
 * stage and bring it to the front.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xfil.common.XfilWords;

public class XfilIndexTreePane extends FxxAbstractDesktopPane {

	XfilIndexTreeView indexTreeView;

	@Override
	protected void init() throws Exception {
		// The tree view is set as content before super.init() runs.
		indexTreeView = new XfilIndexTreeView();
		this.setContentNode(indexTreeView);

		super.init();
	}

	public void show() throws Exception{
		// A stage exists after the first call, so init and createStage run only once per instance.
		if(getStage() != null){
			getStage().show();
			getStage().toFront();
			return;
		}

		this.init();
		this.createStage();

		this.getStage().setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});

		this.getStage().setWidth(1200);
		this.getStage().setHeight(800);
		this.getStage().setResizable(true);
		this.getStage().setTitle(XfilWords.getInstance().crawl);

		FxImageHelper.setStageIcon(getStage());

		this.getStage().show();
	}
}
