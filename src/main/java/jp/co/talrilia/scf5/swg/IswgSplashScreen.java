/*
 * Shows startup progress text on a splash area: the JVM's native splash screen when one exists,
 * otherwise an undecorated frame holding a light-gray image. Application events drive it in order:
 * init-started prepares the drawing surface and writes "Initializing...", each status-changed
 * event with a non-empty value repaints the bottom label strip with that text, and init-finished
 * closes the native splash and disposes the frame. The Graphics in gp is the shared state, so
 * drawText only works after setupStarted has run.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SplashScreen;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import jp.co.talrilia.app.common.AfbApplicationEvent;
import jp.co.talrilia.app.common.AfbApplicationEventHandler;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.swing.SwgImagePanel;
import jp.co.talrilia.swing.SwgUtil;

public class IswgSplashScreen implements AfbApplicationEventHandler {

	protected int baseWidth = 400;

	protected int baseHeight = 260;

	protected int labelHeigt = 14;

	/**
	 * Set by setupStarted to either the offscreen image's graphics or the native splash overlay;
	 * drawText writes through it and fails while it is null.
	 */
	protected Graphics gp;

	protected Color labelBgColor = new Color(220, 220, 220);

	protected Color labelFgColor = Color.DARK_GRAY;

	protected Font font = new Font("SansSerif", Font.PLAIN, 9);

	protected JFrame frame;

	@Override
	public void actionPerformed(AfbApplicationEvent ev) throws Exception {

		if (ev.type == AfbApplicationEvent.INIT_STARTED) {
			setupStarted();

		} else if (ev.type == AfbApplicationEvent.STATUS_CHANGED) {
			String msg = BsStringUtil.toStringNotNull(ev.value);
			if (!BsStringUtil.isEmpty(msg)) {
				drawText(msg);
			}

		} else if (ev.type == AfbApplicationEvent.INIT_FINISHED) {
			setupFinished();
		}
	}

	public void setupStarted() throws Exception {

		SplashScreen splashScreen = SplashScreen.getSplashScreen();
		// getSplashScreen returns null when the JVM was started without a splash image, so a frame
		// built from an image panel stands in for it.
		if (splashScreen == null) {

			// フレームをスプラッシュ風に実装
			BufferedImage image = new BufferedImage(
					baseWidth,
					baseWidth,
					BufferedImage.TYPE_3BYTE_BGR);

			this.gp = image.getGraphics();
			this.gp.setColor(Color.LIGHT_GRAY);
			this.gp.fillRect(0, 0, image.getWidth(), image.getHeight());

			SwgImagePanel imagePanel = new SwgImagePanel();
			imagePanel.setImage(image);

			this.frame = new JFrame();
			this.frame.setUndecorated(true);
			this.frame.setBackground(new Color(0, true));
			this.frame.getContentPane().add(imagePanel, BorderLayout.CENTER);
			this.frame.setResizable(false);

			SwgUtil.setCenter(this.frame, this.baseWidth, this.baseHeight);
			this.frame.setVisible(true);

		} else {

			// Adopt the native splash's real size so the label strip lands on its actual bottom
			// edge rather than the 400x260 defaults.
			this.baseWidth = splashScreen.getBounds().width;
			this.baseHeight = splashScreen.getBounds().height;
			this.gp = splashScreen.createGraphics();
		}

		String msg = "Initializing...";
		drawText(msg);
	}

	public void setupFinished() throws Exception {

		SplashScreen splashScreen = SplashScreen.getSplashScreen();
		if (splashScreen != null) {
			splashScreen.close();
		}

		if (this.frame != null) {
			this.frame.dispose();
		}
	}

	protected void drawText(String msg) throws Exception {

		// ラベルの背景
		this.gp.setColor(this.labelBgColor);

		this.gp.fillRect(
				0,
				this.baseHeight - this.labelHeigt,
				this.baseWidth,
				this.labelHeigt);

		this.gp.setFont(this.font);
		this.gp.setColor(this.labelFgColor);

		FontMetrics fontMetrics = this.gp.getFontMetrics(this.font);
		Dimension dim = new Dimension(fontMetrics.stringWidth(msg), fontMetrics.getHeight());

		int sx = 0;
		// Centers the text when it fits, e.g. base width 400 and text width 100 give sx = 150;
		// text as wide as the base or wider starts at 0.
		if (this.baseWidth > dim.width) {
			sx = (this.baseWidth - dim.width) / 2;
		}
		// The baseline sits 4 px above the bottom edge, inside the 14 px strip filled above.
		int sy = this.baseHeight - 4;

		if (!BsStringUtil.isEmpty(msg)) {
			this.gp.drawString(msg, sx, sy);
		}

		// Drawing on the native splash overlay appears on screen only after update() is called.
		SplashScreen splashScreen = SplashScreen.getSplashScreen();
		if (splashScreen != null) {
			splashScreen.update();
		}
	}
}
