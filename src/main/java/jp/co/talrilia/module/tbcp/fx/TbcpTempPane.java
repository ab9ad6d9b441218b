/*
 * Window content that displays a given table view with an OK button. The difference map is stored
 * on construction. show puts the pane in a new 800 by 600 stage.
 */
package jp.co.talrilia.module.tbcp.fx;

import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsDifference;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.util.FxUtil;

public class TbcpTempPane extends FxDecoratePane {

	Map<String, BsDifference> diffMap;

	public TbcpTempPane(FxTableView tableView, Map<String, BsDifference> diffMap) throws Exception {

		this.diffMap = diffMap;
		createButton(BsWords.getInstance().ok);
		setCenter(tableView);
		FxUtil.defaultInitialize(this);
	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
	}

	/**
	 * Creates and shows a Stage, which JavaFX allows only on the FX application thread.
	 * TbcpTableDiff therefore calls it inside runLater.
	 */
	public void show() throws Exception {
		try {
			Stage fxWindow = new FxStage();
			fxWindow.setOnShown(new EventHandler<WindowEvent>() {

				@Override
				public void handle(WindowEvent arg0) {
				}

			});
			FxScene fxScene = new FxScene(this);
			fxWindow.setScene(fxScene);
			fxWindow.setWidth(800);
			fxWindow.setHeight(600);
			fxWindow.show();
		} catch (Exception e) {
			throw e;
		}
	}
}
