/*
 * Draws a text shape onto a Graphics2D, offset by a base point. Shapes with no elements are
 * skipped, the clip and default stroke are set, and then the orientation chooses the path.
 * Top-to-bottom text is placed here one character at a time, with its own alignment and overflow
 * handling. Any other orientation is handed to the wrapped SprTextRenderer. The clip set on the
 * Graphics2D is left in place after the call.
 */
package jp.co.talrilia.shape.renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmTextShape;

public class SprTextShapeRenderer extends BsLoggableObject implements Cloneable {

	/** Text renderer */
	private SprTextRenderer textRenderer;

	/**
	 * Constructor.
	 * @param textRenderer the text renderer
	 */
	public SprTextShapeRenderer(SprTextRenderer textRenderer) {
		this.textRenderer = textRenderer;
	}

	/**
	 * @param g2d Graphics2D To render
	 * @param bx Base X
	 * @param by Base Y
	 * @param textShape the shape to render
	 */
	public void drawTextShape(Graphics2D g2d, final double bx, final double by, SpmTextShape textShape) throws Exception {

		// An empty or missing element list means nothing is drawn, and the clip and stroke are
		// left untouched.
		if (BsCollectionUtil.isEmpty(textShape.elementList)) {
			return;
		}

		String text = SpmConstants.getText(textShape);

		// クリップ設定
		if (textShape.doClip) {
			// The clip box is the shape rectangle moved by the base point, so nothing drawn later
			// in this call spills outside it.
			Rectangle2D rectangle = new Rectangle2D.Double(bx + textShape.getX(), by + textShape.getY(), textShape.getRectangle().width, textShape.getRectangle().height);
			g2d.setClip(rectangle);
		}

		g2d.setStroke(SprShapeRenderingUtil.defaultStroke);

		// 縦字
		if (textShape.textOrientation == SpmConstants.TEXT_ORIENTATION_TB) {

			FontRenderContext fontRenderContext = SpmConstants.createDefaultFontRenderContext();
			double advance = 0f;
			// 等幅若しくは 単位(pt)のどちらか小さい方
			boolean fixedHeight = false;
			double charHeight = 0f;
			double totalHeight = 0f;

			Font font = SpmConstants.getFont(textShape);
			Color color = SpmConstants.getColor(textShape);

			if (!fixedHeight) {
				// The single wide CJK glyph sets the column width (advance) and the fixed cell
				// height used to step down the column. totalHeight sums each character's own
				// ascent plus descent, and only alignment uses it.
				TextLayout textLayout = new TextLayout("漢", font, fontRenderContext);
				advance = textLayout.getAdvance();
				charHeight = textLayout.getAscent() + textLayout.getDescent();
				for (int i = 0; i < text.length(); i++) {
					String charStr = text.substring(i, i + 1);
					textLayout = new TextLayout(charStr, font, fontRenderContext);
					totalHeight += textLayout.getAscent() + textLayout.getDescent();
				}
			} else {
				TextLayout textLayout = new TextLayout("漢", font, fontRenderContext);
				advance = textLayout.getAdvance();
				charHeight = textLayout.getAscent() + textLayout.getDescent();
				totalHeight = charHeight * text.length();
			}

			double tX = 0f;
			double tY = 0f;
			// X Center
			if (textShape.horizontalAlign == 0) {
				// Alignment code 0 centres the column. For example, a width of 100 and an advance
				// of 12 give tX = x + 44. Code 4 aligns right and any other value aligns left;
				// both apply padding.
				tX = textShape.getX() + (textShape.getRectangle().width - advance) / 2;
			}
			// X Right
			else if (textShape.horizontalAlign == 4) {
				tX = textShape.getX() + textShape.getRectangle().width - advance - textShape.paddingRight;
			}
			// X Left
			else {
				tX = textShape.getX() + textShape.paddingLeft;
			}
			// Y Center
			if (textShape.verticalAlign == 0) {
				tY = textShape.getY() + (textShape.getRectangle().height - totalHeight) / 2;
			}
			// Y Bottom
			else if (textShape.verticalAlign == 3) {
				tY = textShape.getY() + textShape.getRectangle().height - totalHeight - textShape.paddingBottom;
			}
			// Y Top
			else {
				tY = textShape.getY() + textShape.paddingTop;
			}
			g2d.setFont(font);
			g2d.setColor(color);
			for (int i = 0; i < text.length(); i++) {
				// Rectangle からはみ出して以降は描画しない
				if (charHeight * (i + 1) > textShape.getRectangle().height) {
					// Drawing stops at the first character whose cell bottom, charHeight × (i +
					// 1), would pass the rectangle height.
					break;
				}
				String charStr = text.substring(i, i + 1);
				double zX = bx + tX;
				// Each character's baseline sits at the bottom of its cell, so the first character
				// lands one charHeight below tY.
				double zY = by + (tY + (charHeight * (i + 1)));
				g2d.drawString(charStr, (float) zX, (float) zY);
			}
		} else {
			textRenderer.drawTextShape(g2d, bx, by, textShape);
		}
	}
}
