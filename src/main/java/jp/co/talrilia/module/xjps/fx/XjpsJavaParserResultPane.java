/*
 * Hosts a result table in its own resizable window with a close button. show() builds a fresh
 * stage on each call and makes it modal to the owner only when an owner is given; close() closes
 * whichever stage was made last.
 */
package jp.co.talrilia.module.xjps.fx;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxUtil;

class XjpsJavaParserResultPane extends FxDecoratePane {
	Button closeButton;
	public Stage stage;
	public XjpsJavaParserResultPane() throws Exception {
		// Replaced by show(); until then close() acts on this never-shown stage.
		this.stage = new FxStage();
		this.closeButton = createButton(BsWords.getInstance().close);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if(ev.getSource() == this.closeButton) {
			close();
		}
	}

	public void close() {
		this.stage.close();
	}

	public void show(Window ownerWindow) throws Exception {
		this.stage = new FxStage();
		if(ownerWindow != null) {
			this.stage.initModality(Modality.WINDOW_MODAL);
			this.stage.initOwner(ownerWindow);
		}
		FxScene scene = new FxScene(this);
		this.stage.setScene(scene);

		FxUtil.setWindowCenter(this.stage, 0.85f);
		this.stage.setResizable(true);
		this.stage.setTitle("Java\u30bd\u30fc\u30b9\u89e3\u6790 \u7d50\u679c");
		this.stage.show();
	}
}
