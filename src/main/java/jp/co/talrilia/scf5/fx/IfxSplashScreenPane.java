/*
 * Shows startup progress text in a small borderless, semi-transparent window placed over or below
 * the splash area. Application events arrive through actionPerformed, which hands each UI step to
 * FxPlatform.runLater. The start event builds the window, status events replace the label text,
 * and the finish event closes the AWT splash screen and the window. drawText relies on the label
 * that setupStarted creates.
 */
package jp.co.talrilia.scf5.fx;

import java.awt.Rectangle;
import java.awt.SplashScreen;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.BorderPane;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.talrilia.app.common.AfbApplicationEvent;
import jp.co.talrilia.app.common.AfbApplicationEventHandler;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.scf4.swg.HswgLafHelper;
import jp.co.talrilia.swing.SwgxDesktopBase;

public class IfxSplashScreenPane implements AfbApplicationEventHandler {

	/**
	 * Height of the text strip in pixels; pading is the gap kept from the splash edges when the
	 * strip overlays the splash.
	 */
	protected int labelHeigt = 20;

	protected int pading = 2;

	/**
	 * True places the strip inside the bottom edge of the splash area; false places it just below
	 * that area, at full width.
	 */
	boolean isOpacity = true;

	protected FxLabel label;

	protected Stage stage;

	public IfxSplashScreenPane() {
	}

	@Override
	public void actionPerformed(AfbApplicationEvent ev) throws Exception {

		// 11: setup started, 41: progress text, 12: setup finished
		if (ev.type == AfbApplicationEvent.INIT_STARTED) {
			FxPlatform.runLater(new Runnable() {
				public void run() {
					try {
						setupStarted();
					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}
				}
			});
		} else if (ev.type == AfbApplicationEvent.STATUS_CHANGED) {
			// Empty status text is dropped before scheduling, so the label keeps its last message.
			String text = BsStringUtil.toStringNotNull(ev.value);
			if (!BsStringUtil.isEmpty(text)) {
				FxPlatform.runLater(new Runnable() {
					public void run() {
						try {
							drawText(text);
						} catch (Exception ex) {
							BsLogUtil.error(ex);
						}
					}
				});
			}
		} else if (ev.type == AfbApplicationEvent.INIT_FINISHED) {
			FxPlatform.runLater(new Runnable() {
				public void run() {
					try {
						setupFinished();
					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}
				}
			});
		}
	}

	protected void setupStarted() throws Exception {

		HswgLafHelper.getInstance().setupNotException(SwgxDesktopBase.getInstance().getMainFrame());

		Rectangle splashScreenRectangle = null;

		Rectangle winRectangle = new Rectangle();
		BorderPane borderPane = new BorderPane();
		borderPane.setStyle("-fx-background-radius: 10;-fx-background-color: rgba(0,0,0,0.3);");
		label = new FxLabel();
		SplashScreen splashScreen = SplashScreen.getSplashScreen();

		if (splashScreen != null) {
			splashScreenRectangle = splashScreen.getBounds();

		} else {

			// Without an AWT splash screen, a blank 400 by 200 image defines the area, which is
			// centered on the primary screen's visual bounds; for example, bounds of 1920 by 1040
			// give x 760 and y 420.
			WritableImage writableImage = new WritableImage(400, 200);
			ImageView imageView = new ImageView(writableImage);

			borderPane.setCenter(imageView);

			Rectangle2D screenSize = Screen.getPrimary().getVisualBounds();

			splashScreenRectangle = new Rectangle();
			splashScreenRectangle.x = (int) ((screenSize.getWidth() - writableImage.getWidth()) / 2.0);
			splashScreenRectangle.y = (int) ((screenSize.getHeight() - writableImage.getHeight()) / 2.0);
			splashScreenRectangle.width = (int) writableImage.getWidth();
			splashScreenRectangle.height = (int) writableImage.getHeight();
		}

		// With the example area at 760,420 and sized 400 by 200, the overlay strip lands at x 762
		// and y 596 (420+200-24), with width 396 and height 20.
		if (isOpacity) {
			winRectangle.x = splashScreenRectangle.x + pading;
			winRectangle.y = splashScreenRectangle.y + splashScreenRectangle.height - (labelHeigt + pading * 2);
			winRectangle.width = splashScreenRectangle.width - pading * 2;
			winRectangle.height = labelHeigt;
		} else {
			winRectangle.x = splashScreenRectangle.x;
			winRectangle.y = splashScreenRectangle.y + splashScreenRectangle.height;
			winRectangle.width = splashScreenRectangle.width;
			winRectangle.height = labelHeigt;
		}

		label.setPrefHeight(labelHeigt);
		label.setOpacity(0.6);
		// setCenter replaces any image placed earlier, so the window content is the label alone.
		borderPane.setCenter(label);

		FxScene scene = new FxScene(borderPane);
		// A null fill together with the TRANSPARENT stage style leaves only the pane's rounded
		// translucent background visible.
		scene.setFill(null);

		stage = new FxStage();
		stage.initStyle(StageStyle.TRANSPARENT);
		stage.setScene(scene);
		stage.setResizable(false);

		// The window takes the computed strip rectangle, not the full splash area.
		FxUtil.setWindowLocation(stage, winRectangle.x, winRectangle.y, winRectangle.width, winRectangle.height);
		stage.show();

		String msg = "Initializing...";
		drawText(msg);
	}

	protected void setupFinished() throws Exception {

		// The AWT splash is closed only if it is still present; stage stays null if setupStarted
		// never ran.
		SplashScreen splashScreen = SplashScreen.getSplashScreen();
		if (splashScreen != null) {
			splashScreen.close();
		}

		if (this.stage != null) {
			this.stage.close();
		}
	}

	protected void drawText(String text) throws Exception {

		if (!BsStringUtil.isEmpty(text)) {
			label.setText(text);
		}
	}
}
