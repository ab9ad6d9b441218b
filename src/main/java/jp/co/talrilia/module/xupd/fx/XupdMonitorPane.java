/*
 * Shows a progress dialog with an indeterminate spinner and a message label on a gradient
 * background. The user cannot close it from the window. The constructor builds the node tree once.
 * Each call to show creates a new stage and stores it in the public stage field, which close then
 * uses, so close works only after show. Subclasses can override windowOpend, which runs from the
 * stage's shown event.
 */
package jp.co.talrilia.module.xupd.fx;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.skin.FxSkinUtil;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxColorUtil;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * -----------------------------------------------------------------------------<br>
 * <B>Update用プログレスバーです。</B><br>
 * -----------------------------------------------------------------------------<br>
 *
 */
public class XupdMonitorPane {

	protected FxDecoratePane decoratePane = new FxDecoratePane();
	protected FlowPane bottomPane = new FlowPane();
	protected VBox centerVBox = new VBox();
	protected ProgressIndicator progressIndicator = new ProgressIndicator();

	/**
	 * Public so the caller can change the message while the dialog is open.
	 */
	public FxLabel infoLabeld = new FxLabel();

	protected Window ownerWindow;

	/**
	 * Null until show runs; close calls it directly, so calling close first throws
	 * NullPointerException.
	 */
	public Stage stage;

	/**
	 * Constructor
	 * @throws Exception
	 */
	public XupdMonitorPane() throws Exception {
		initComponent();
	}

	/**
	 * Initialize
	 * @throws Exception
	 */
	protected void initComponent() throws Exception {

		decoratePane.setBottom(bottomPane);
		decoratePane.setCenter(centerVBox);

		centerVBox.setSpacing(10);
		centerVBox.setAlignment(Pos.CENTER);
		Color bgColor1 = FxSkinUtil.getColorByKey("Panel.background");
		// The second gradient colour is the panel background shifted by 40 through FxColorUtil,
		// giving the center area a two-tone backdrop.
		Color bgColor2 = FxColorUtil.colorChange(bgColor1, 40);
		String style1 = FxCssUtil.css_backgroundColor_linearGradient(bgColor1, bgColor2, 4);
		centerVBox.setStyle(style1.toString());

		// A negative progress puts ProgressIndicator into indeterminate mode, because no progress
		// fraction is reported here.
		float value = -1;
		progressIndicator.setProgress(value);
		centerVBox.getChildren().addAll(progressIndicator);
		FxUtil.setFont(infoLabeld, FxFontUtil.font_12_black);
		centerVBox.getChildren().addAll(infoLabeld);
	}

	/**
	 * Close
	 */
	public void close() {
		stage.close();
	}

	/**
	 * Show後
	 */
	protected void windowOpend() {}

	/**
	 * Dialog表示
	 * @param title
	 * @param ownerWindow
	 * @throws Exception
	 */
	public void show(String title, Window ownerWindow) throws Exception {
		this.ownerWindow = ownerWindow;

		stage = new FxStage(StageStyle.DECORATED);
		// Without an owner the stage is not modal; with one it blocks input to the owner window
		// while it is open.
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}
		// Because windowOpend runs from the shown event, overriding code sees the window already
		// on screen.
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				windowOpend();
			}
		});
		// 閉じる操作は無視する
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// Consuming the event keeps the window open, so close() is the only way this
				// dialog goes away.
				ev.consume();
			}
		});
		FxScene scene = new FxScene(decoratePane);
		stage.setScene(scene);
		// Fixed size of 440 by 240 that the user cannot change.
		stage.setWidth(440);
		stage.setHeight(240);
		stage.setResizable(false);
		stage.setTitle(title);
		FxImageHelper.setStageIcon(stage);
		// Stage.show returns at once, so the caller continues its work while the dialog stays
		// visible.
		stage.show();
	}

}
