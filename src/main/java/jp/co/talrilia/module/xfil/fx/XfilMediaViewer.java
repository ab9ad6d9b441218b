/*
 * Decorated stage that wraps a media pane with completion and cancel buttons, and each button
 * simply closes the viewer.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.event.ActionEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.media.FxxMediaPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.scf8.fx.XsysStageHelper;

public class XfilMediaViewer extends XsysStageHelper {

	FxDecoratePane decoratePane = new FxDecoratePane();

	public FxxMediaPane mediaPane = new FxxMediaPane();
	FxButton completionButton = FxUtil.createCompletionButton();
	FxButton cancelButton = FxUtil.createCancelButton();
	
	/**
	 * This width is shared by every instance, and the stage is made width + 80 wide, which is 1100
	 * pixels with the default of 1020.
	 */
	public static int width = 1020;

	public XfilMediaViewer() throws Exception {
		super(StageStyle.DECORATED);

		decoratePane.setCenter(mediaPane);

		completionButton.setOnAction(actionEventHandler);
		decoratePane.getControlPane().addControl(completionButton);
		cancelButton.setOnAction(actionEventHandler);
		decoratePane.getControlPane().addControl(cancelButton);

		this.setParent(decoratePane);

		FxUtil.defaultInitialize(decoratePane);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// Both buttons lead to the same close, so completion saves nothing beyond what cancel
		// does.
		if (ev.getSource() == completionButton) {
			this.close();
		} else if (ev.getSource() == cancelButton) {
			this.close();
		}
	}

	@Override
	protected Stage createStage() throws Exception {
		Stage stg = super.createStage();

		stg.setWidth(width+80);
		stg.setHeight(800);
		stg.setResizable(true);

		// Existing icons are cleared so the stage carries only the web icon.
		stg.getIcons().clear();
		stg.getIcons().add(FxImageHelper.getImage("web_64x64.png"));

		return stg;
	}
}
