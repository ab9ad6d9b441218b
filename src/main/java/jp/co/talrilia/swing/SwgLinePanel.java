/*
 * Draws an etched horizontal divider: a gray line at half the panel height and a white line one
 * pixel below it, so a 10-pixel-high panel gets lines at y=5 and y=6.
 */
package jp.co.talrilia.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * 線パネル
 *
 */
public class SwgLinePanel extends JPanel {
	
	/** serialVersionUID */
	private static final long serialVersionUID = -2511183035843774879L;
	
	/**
	 * paintComponentImpl
	 * @param g
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	
		Dimension dim = getSize();

		g.setColor(Color.GRAY);
		g.drawLine(0, dim.height / 2, dim.width, dim.height / 2);
		g.setColor(Color.WHITE);
		g.drawLine(0, dim.height / 2 + 1, dim.width, dim.height / 2 + 1);
	}
}
