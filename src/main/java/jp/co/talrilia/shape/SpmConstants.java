/*
 * Shared constants and static helpers for the shape package: enum codes for fill patterns, line
 * types and underlines, default line and text styling, ratio scaling, lazily created
 * rendering-hint maps and text measurement. Measurement runs calcHeight, then
 * calcRowCount(String), which expands tabs and splits lines, then calcRowCount(List), which wraps
 * each line with LineBreakMeasurer; the row count is multiplied by calcFontHeight. The paragraph
 * helpers read or rewrite the SpmParagraph elements of an SpmTextShape, taking font and color from
 * the first paragraph found.
 */
package jp.co.talrilia.shape;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.talrilia.base.core.BsDouble;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsCollectionUtil;

public final class SpmConstants {

	private SpmConstants() {
		super();
	}

	//塗りつぶしパターン
	public enum FillPatternType {
		NO_FILL(0),
		SOLID_FOREGROUND(1),
		ALT_BARS(2),
		BIG_SPOTS(3),
		BRICKS(4),
		DIAMONDS(5),
		FINE_DOTS(6),
		LEAST_DOTS(7),
		LESS_DOTS(8),
		/**
		 * No constant uses id 9, so getById((byte) 9) returns null.
		 */
		SPARSE_DOTS(10),
		SQUARES(11),
		THICK_BACKWARD_DIAG(12),
		THICK_FORWARD_DIAG(13),
		THICK_HORZ_BANDS(14),
		THICK_VERT_BANDS(15),
		THIN_BACKWARD_DIAG(16),
		THIN_FORWARD_DIAG(17),
		THIN_HORZ_BANDS(18),
		THIN_VERT_BANDS(19);

		public final byte id;

		private FillPatternType(int id) {
			this.id = (byte) id;
		}

		// idに対応するパターンを返す。該当がなければnull
		public static FillPatternType getById(byte id) {
			for (FillPatternType fillPatternType : values()) {
				if (id == fillPatternType.id) {
					return fillPatternType;
				}
			}
			return null;
		}
	}
	
	//既定の線種「実線」
	public static final String DEFAULT_lineType = LineType.solid.code;
	//既定の線幅「0.6pt」
	public static final double DEFAULT_LINE_WIDTH = 0.6;
	//既定の線色
	public static final Color DEFAULT_LINE_COLOR = Color.BLACK;

	//transform
	public static final int TRF_init = 0;

	public static final int DEFAULT_verticalAlign = 1;
	public static final int DEFAULT_horizontalAlign = 2;
	// 文字列方向
	/**
	 * 横
	 */
	public static final int TEXT_ORIENTATION_LR = 1;
	/**
	 * 縦
	 */
	public static final int TEXT_ORIENTATION_TB = 2;
	/**
	 * 右回転
	 */
	public static final int TEXT_ORIENTATION_RL = 3;
	/**
	 * 既定は、「横」
	 */
	public static final int DEFAULT_textOrientation = TEXT_ORIENTATION_LR;

	public enum LineType {
		
		solid("S"),
		dotted01("D1");
		
		public final String code;

		private LineType(String code) {
			this.code = code;
		}

	}
	
	public static final double DEFAULT_DEGREES = 0.0;
	
	public static final double MARGIN = 20.0;

	//既定のフォント色
	public static final Color DEFAULT_TEXT_COLOR = Color.BLACK;
	//既定のフォントサイズ
	public static final float DEFAULT_FONT_SIZE = 8f;
	//既定のフォント
	public static final String DEFAULT_FONT_NAME = "ＭＳ Ｐ明朝";

	//アンダーライン
	public enum UnderLineType {
		none(0),
		single(1),
		double_(2),
		singleAccounting(3),
		doubleAccounting(4);
		
		public final byte id;

		private UnderLineType(int id) {
			this.id = (byte) id;
		}
	}
	
	public static final float underLineWeight = 0.2f;
	
	/**
	 * Equivalent to d * ratio / 100: d = 200 and ratio = 50 give 200 / (100 / 50) = 100. A ratio
	 * of 0 makes the divisor infinite and the result 0 for finite d.
	 */
	public static double transformRatio(double d, double ratio) throws Exception {
		return d / (100.0/ratio);
	}
	
	// Tabサイズ
	public static int tabLength = 5;
	// タブを空白に置き換える
	public static String decode(String src) {
		// Each tab becomes exactly tabLength spaces whatever its column, and tabLength is a
		// mutable static, so changing it affects every later call, including calcRowCount(String).
		return BsStringUtil.replace(src, BsUnicode.HT.string, BsStringUtil.fill(' ', tabLength));
	}

	public static boolean isLineSeparator(char aCHar) {
		// Only CR and LF count; other Unicode line separators return false.
		if (aCHar == '\r' || aCHar == '\n') {
			return true;
			
		} else {
			return false;
		}
	}
	
	public static void changeRectangleRatio(
			SpmRectangleShape rectangleShape1, 
			double ratio, 
			SpmRectangleShape rectangleShape2) throws Exception {
		
		// x, y, width and height of the first shape are each scaled by transformRatio and written
		// into the second; the first shape is only read.
		rectangleShape2.setX(
				transformRatio(rectangleShape1.getX(), ratio));
		rectangleShape2.setY(
				transformRatio(rectangleShape1.getY(), ratio));
		rectangleShape2.getRectangle().width = 
				transformRatio(rectangleShape1.getRectangle().width, ratio);
		rectangleShape2.getRectangle().height = 
				transformRatio(rectangleShape1.getRectangle().height, ratio);
	}
	
	/**
	 * Created empty on first access and shared by every caller; the getters hand out the live map,
	 * so entries one caller puts stay for all later callers.
	 */
	protected static HashMap renderingHintMap4Image;
	
	protected static HashMap renderingHintMap4Print;

	public static HashMap getRenderingHintMap4Image() throws Exception {
		if (renderingHintMap4Image == null) {
			renderingHintMap4Image = new HashMap();
		}
		return renderingHintMap4Image;
	}

	public static HashMap getRenderingHintMap4Print() throws Exception {
		if (renderingHintMap4Print == null) {
			renderingHintMap4Print = new HashMap();
		}
		// Put on every call; because the key is always the same, repeated calls leave a single
		// entry.
		renderingHintMap4Print.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return renderingHintMap4Print;
	}

	public static void createRectangleShape(
			SpmShapeGroup shapeGroup, 
			double x1, double y1, double x2, double y2, double lineWidth) throws Exception {
		SpmLineShape lineShape = null;
		
		// Edges are added in the order top, left, right, bottom; each has an empty name and the
		// SpmLineShape defaults for type and color, with only the width overridden.
		lineShape = new SpmLineShape("", x1, y1, x2, y1);
		lineShape.lineWidth = lineWidth;
		shapeGroup.addShape(lineShape);

		lineShape = new SpmLineShape("", x1, y1, x1, y2);
		lineShape.lineWidth = lineWidth;
		shapeGroup.addShape(lineShape);

		lineShape = new SpmLineShape("", x2, y1, x2, y2);
		lineShape.lineWidth = lineWidth;
		shapeGroup.addShape(lineShape);

		lineShape = new SpmLineShape("", x1, y2, x2, y2);
		lineShape.lineWidth = lineWidth;
		shapeGroup.addShape(lineShape);
	}
	
	/**
	 * Counts wrapped rows for strList from strListOffset on and accumulates their height in
	 * rectHeight; a null rectHeight gets a local holder, so the height is computed but not
	 * returned.
	 */
	public static int calcRowCount(Font font, FontRenderContext fontRenderContext, 
			double eWidth, double eHeight, 
			List<String> strList, int strListOffset, 
			BsDouble rectHeight) {
		double fontHeight = calcFontHeight(font, fontRenderContext);
		if (rectHeight == null) {
			rectHeight = new BsDouble();
		}
		rectHeight.value = 0;
		int rowCount = 0;
		for (int i = 0; i < (strList.size() - strListOffset); i++) {
			String str = strList.get(strListOffset + i);
			int len = str.length();
			if (len > 0) {
				AttributedString attStr = new AttributedString(str);
				attStr.addAttribute(TextAttribute.FONT, font, 0, len);
				AttributedCharacterIterator iter = attStr.getIterator();
				// 幅に合わせて行を折り返す

				LineBreakMeasurer lbreak = new LineBreakMeasurer(iter, fontRenderContext);
				lbreak.setPosition(0);
				TextLayout layout = null;
				while (lbreak.getPosition() < len) {
					// The wrapping width is truncated to int, so 99.9 wraps at 99.
					layout = lbreak.nextLayout((int)eWidth);
					// eHeightがマイナスの場合には、すべての行を数える。
					// eHeightが0以上の場合には、その高さに達したところで打ち切る。
					if (eHeight >= 0) {
						// For wrapped rows the limit is checked before the row is added, so a row
						// is still counted while the height is under eHeight: with fontHeight 10
						// and eHeight 25, rows are counted at 0, 10 and 20, giving 3 rows and a
						// height of 30. The break leaves only the while loop; later non-empty
						// strings then add no rows because the height no longer changes.
						if (rectHeight.value >= eHeight) {
							break;
						}
					}
					rowCount++;
					rectHeight.value += fontHeight;
				}

			} else {
				// Empty lines add their height first and check afterwards, so an empty line that
				// reaches eHeight is not counted and stops the whole loop.
				rectHeight.value += fontHeight;
				if (eHeight >= 0) {
					if (rectHeight.value >= eHeight) {
						break;
					}
				}
				rowCount++;
			}
		}
		return rowCount;
	}

	public static int calcRowCount(Font font, FontRenderContext fontRenderContext, 
			double eWidth, 
			String sourceStr) throws Exception {
		String str = decode(sourceStr).toString();
		List<String> strList = new ArrayList<String>();
		BsStringUtil.lineSeparete(str, strList);
		// eHeight -1 counts every row, and offset 0 starts at the first split line.
		int rowCount = calcRowCount(font, fontRenderContext, eWidth, -1, strList, 0, null);
		return rowCount;
	}
	
	public static double calcHeight(Font font, FontRenderContext fontRenderContext, 
			double eWidth, 
			String sourceStr) throws Exception {
		fontRenderContext = createDefaultFontRenderContext(fontRenderContext);
		// Font height times row count, e.g. 3 rows at a font height of 12.0 give 36.0; no leading
		// between lines is added.
		double height = calcFontHeight(font, fontRenderContext) * calcRowCount(font, fontRenderContext, eWidth, sourceStr);
		return height;
	}
	
	public static double calcFontHeight(Font font, FontRenderContext fontRenderContext) {
		fontRenderContext = createDefaultFontRenderContext(fontRenderContext);
		// Passes null, so the layout is measured with the identity default context whatever
		// context the caller supplied.
		TextLayout textLayout = createDefaultTextLayout(font, null);
		double fontHeight = textLayout.getAscent() + textLayout.getDescent();
		return fontHeight;
	}

	public static TextLayout createDefaultTextLayout(Font font, FontRenderContext fontRenderContext) {
		fontRenderContext = createDefaultFontRenderContext(fontRenderContext);
		// Ascent and descent are taken from this two-character sample, one Latin and one Japanese
		// character.
		TextLayout textLayout = new TextLayout("A漢", font, fontRenderContext);
		return textLayout;
	}

	public static FontRenderContext createDefaultFontRenderContext(FontRenderContext fontRenderContext) {
		if (fontRenderContext == null) {
			// Identity transform, with antialiasing and fractional metrics both off.
			fontRenderContext = new FontRenderContext(new AffineTransform(), false, false);
		}
		return fontRenderContext;
	}

	public static FontRenderContext createDefaultFontRenderContext() {
		return createDefaultFontRenderContext(null);
	}

	public static void addParagraph(SpmTextShape textShape, Font font, String text, Color color, 
			boolean underLine) throws Exception {
		if (font == null) {
			// The fallback comes from the first paragraph of the current list, read before that
			// list is replaced below; it stays null if there is none.
			font = getFont(textShape);
		}
		SpmParagraph paragraph = new SpmParagraph();
		paragraph.font = font;
		paragraph.text = text;
		paragraph.color = color;
		if (underLine) {
			// When underLine is false the paragraph keeps its default UnderLineType.none id.
			paragraph.underLineType = UnderLineType.single.id;
		}
		// Replaces the whole element list with a one-element immutable list, so earlier elements
		// are dropped and a later add() on elementList throws UnsupportedOperationException.
		textShape.elementList = Collections.singletonList((SpmElement)paragraph);
	}
	
	public static void addParagraph(SpmTextShape textShape, Font font, String text, Color color) throws Exception {
		addParagraph(textShape, font, text, color, false);
	}

	public static Font getFont(SpmTextShape textShape) throws Exception {
		Font font = null;
		if (!BsCollectionUtil.isEmpty(textShape.elementList)) {
			for (int i = 0; i < textShape.elementList.size(); i++) {
				SpmElement element = textShape.elementList.get(i);
				if (element instanceof SpmParagraph) {
					SpmParagraph paragraph = (SpmParagraph)element;
					// Only the first paragraph counts, even if its font is null; later paragraphs
					// are not consulted.
					font = paragraph.font;
					break;
				}
			}
		}
		return font;
	}
	
	public static Color getColor(SpmTextShape textShape) throws Exception {
		Color color = null;
		if (!BsCollectionUtil.isEmpty(textShape.elementList)) {
			for (int i = 0; i < textShape.elementList.size(); i++) {
				SpmElement element = textShape.elementList.get(i);
				if (element instanceof SpmParagraph) {
					SpmParagraph paragraph = (SpmParagraph)element;
					// Same rule as getFont: the first paragraph's color, null included.
					color = paragraph.color;
					break;
				}
			}
		}
		return color;
	}

	public static String getText(SpmTextShape textShape) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Paragraph texts are joined with no separator between them; non-paragraph elements are
		// skipped.
		for (int i = 0; i < textShape.elementList.size(); i++) {
			SpmElement element = textShape.elementList.get(i);
			if (element instanceof SpmParagraph) {
				SpmParagraph paragraph = (SpmParagraph)element;
				sb.append(paragraph.text);
			}
		}
		return sb.toString();
	}
	
	public static void replace(SpmTextShape textShape, CharSequence target, CharSequence replacement) throws Exception {
		if (!BsCollectionUtil.isEmpty(textShape.elementList)) {
			for (int i = 0; i < textShape.elementList.size(); i++) {
				SpmElement element = textShape.elementList.get(i);
				if (element instanceof SpmParagraph) {
					SpmParagraph paragraph = (SpmParagraph)element;
					// Every paragraph's text is rewritten in place; non-paragraph elements are
					// left alone.
					paragraph.text = BsStringUtil.replace(paragraph.text, target, replacement);
				}
			}
		}
	}
}
