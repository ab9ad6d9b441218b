/*
 * Holds shared font settings and estimates how much space text takes. Static fields initialize in
 * textual order when the class loads. The default name and weight come first. A static block then
 * measures one half-width and one full-width sample character in the default font to derive
 * widthRatio and fullWidthRatio. Only after that are the fixed-size font_* fields created.
 * getTextSize uses the two ratios to estimate a string's size without laying it out, so every
 * estimate rests on that single measurement at load time.
 */
package jp.co.talrilia.fx.util;

import java.util.List;

import javafx.geometry.Dimension2D;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.swing.lookAndFeel.SwgLafManager;

/**
 * フォント ユーティリティ。
 *
 */
public class FxFontUtil {
	/** モノ・スペースフォント名。 */
	public static final String Monospaced = "Monospaced";
	/**
	 * defaultFontName starts from this value, so it names the family of the default font and of
	 * every font_* field.
	 */
	public static final String monospaceFontName = "Monospaced";
	public static final String Meiryo = "Meiryo";
	public static final String Times_New_Roman = "Times New Roman";
	public static final String MS_Gothic = "MS Gothic";
	public static final String MS_UI_Gothic = "MS UI Gothic";
	public static final String MS_PGothic = "MS PGothic";
	public static final String MS_Mincho = "MS Mincho";
	public static final String MS_PMincho = "MS PMincho";
	public static final String Meiryo_UI = "Meiryo UI";

	/** デフォルトフォント名。 */
	public static String defaultFontName = monospaceFontName;

	/** デフォルトフォント・ウェイト。 */
	public static FontWeight defaultFontWeight = FontWeight.NORMAL;

	/** デフォルトのフォント。 */
	private static Font defaultFont;

	/** サンプル英数記号。 */
	public static char sampleHankaku = 'W';
	/**
	 * Computed once when the class loads, and assigning sampleHankaku later leaves it unchanged.
	 * This string, not the char, is what the static block and getTextSize use.
	 */
	public static String sampleHalfWidthStr = Character.toString(sampleHankaku);

	/** サンプル全角英数記号。 */
	public static char sampleFullWidth = 'Ｗ';
	public static String sampleFullWidthStr = Character.toString(sampleFullWidth);

	/**
	 * 幅の比（幅／フォントサイズ／文字数）。<br>
	 */
	public static double widthRatio;

	/**
	 * 全角文字の幅の比。<br>
	 */
	public static double fullWidthRatio;

	static {
		{
			// The block runs after the fields above it, so the sample strings and the default name
			// already exist. Calling getDefaultFont here caches the default font, sized from the
			// Swing look-and-feel.
			int textLength = 1;
			final Text text1 = new Text(BsStringUtil.fill(sampleHalfWidthStr, textLength));
			text1.setFont(getDefaultFont());
			double halfWidthSize = text1.getBoundsInLocal().getWidth();
			// The ratio is the width of one half-width character per point of the sample font size.
			// For example, a width of 7.2 at size 12 gives 7.2 / 12 = 0.6.
			widthRatio = halfWidthSize / (text1.getFont().getSize() * textLength);

			final Text text2 = new Text(BsStringUtil.fill(sampleFullWidthStr, textLength));
			text2.setFont(getDefaultFont());
			double fullWidthSize = text2.getBoundsInLocal().getWidth();
			// The full-width width is padded by 2% before taking the ratio. Example: a half-width
			// width of 7.2 and a full-width width of 14.4 give 14.4 × 1.02 / 7.2 = 2.04.
			fullWidthSize *= 1.02;
			fullWidthRatio = fullWidthSize / halfWidthSize;
		}
	}

	/**
	 * These fonts are built after the static block with a fixed size and whatever defaultFontName
	 * holds at that point. Reassigning defaultFontName later does not rebuild them.
	 */
	public static Font font_9r = Font.font(defaultFontName, FontWeight.NORMAL, FontPosture.REGULAR, 9d);
	public static Font font_9b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 9d);
	public static Font font_9_black = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 9d);

	public static Font font_10r = Font.font(defaultFontName, FontWeight.NORMAL, FontPosture.REGULAR, 10d);
	public static Font font_10b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 10d);
	public static Font font_10_black = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 10d);

	public static Font font_11r = Font.font(defaultFontName, FontWeight.NORMAL, FontPosture.REGULAR, 11d);
	public static Font font_11b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 11d);
	public static Font font_11_black = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 11d);

	public static Font font_12r = Font.font(defaultFontName, FontWeight.NORMAL, FontPosture.REGULAR, 12d);
	public static Font font_12b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 12d);
	public static Font font_12_black = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 12d);

	public static Font font_13b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 13d);
	public static Font font_13_black = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 13d);

	public static Font font_14b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 14d);
	public static Font font_14_black = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 14d);

	public static Font font_15b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 15d);

	public static Font font_16b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 16d);
	public static Font font_16_black = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 16d);

	public static Font font_18b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 18d);
	public static Font font_18_black = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 18d);

	public static Font font_20b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 20d);
	public static Font font_20_black = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 20d);

	public static Font font_24b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 24d);
	public static Font font_32b = Font.font(defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, 32d);
	public static Font font_50_BL = Font.font(defaultFontName, FontWeight.BLACK, FontPosture.REGULAR, 50d);

	/**
	 * コンストラクタ。
	 */
	private FxFontUtil() {
	}

	/**
	 * テキストのサイズを取得する。<br>
	 *
	 * @param font {@link Font}
	 * @param str 文字列
	 * @return 縦横サイズ
	 */
	public static Dimension2D getTextSize(Font font, String str) {
		// Empty input is measured as one half-width sample character, so the width is never zero.
		if (BsStringUtil.isEmpty(str)) {
			str = sampleHalfWidthStr;
		}

		// The width scales the stored ratio by this font's size, and the height is just the size.
		// The font's own family does not change the estimate.
		double charWidth = font.getSize() * widthRatio;
		double charHeght = font.getSize() * 1.0;
		double width = 0;
		for (int i = 0; i < str.length(); i++) {
			// Characters passing isHanLatinCharacter add one character width, and all others add
			// fullWidthRatio times that width. Example: with size 10, widthRatio 0.6 and
			// fullWidthRatio 2.04, one character of each kind gives 6 + 12.24 = 18.24 wide and 10
			// high.
			if (BsStringUtil.isHanLatinCharacter(str.charAt(i))) {
				width += charWidth;
			} else {
				width += charWidth * fullWidthRatio;
			}
		}

		final Dimension2D dmension2D = new Dimension2D(width, charHeght);
		return dmension2D;
	}

	/**
	 * テキストのサイズを取得する。<br>
	 *
	 * @param font {@link Font}
	 * @param textLength テキスト長
	 * @param isFullWidth 全角
	 * @return 縦横サイズ
	 */
	public static Dimension2D getTextSize(Font font, int textLength, boolean isFullWidth) {
		// Builds a sample string with BsStringUtil.fill from the chosen sample and textLength,
		// then estimates it. The result depends only on the length and on the half-width or
		// full-width choice.
		String text = null;
		if (isFullWidth) {
			text = BsStringUtil.fill(FxFontUtil.sampleFullWidthStr, textLength);
		} else {
			text = BsStringUtil.fill(FxFontUtil.sampleHalfWidthStr, textLength);
		}
		return getTextSize(font, text);
	}

	/**
	 * テキストのサイズを取得する。<br>
	 *
	 * @param font {@link Font}
	 * @param textLength テキスト長
	 * @return 縦横サイズ
	 */
	public static Dimension2D getTextSize(Font font, int textLength) {
		return getTextSize(font, textLength, false);
	}

	/**
	 * デフォルトのフォントサイズを取得する。<br>
	 *
	 * @return フォントのサイズ
	 */
	public static double getDefaultFontSize() {
		// The FX default size follows the Swing look-and-feel's integer font size, widened to
		// double.
		int swgLafFontSize = SwgLafManager.getInstance().getFontSize();
		return swgLafFontSize;
	}

	/**
	 * デフォルトのフォントを取得する。<br>
	 *
	 * @return フォント
	 */
	public static Font getDefaultFont() {
		// Built once and then cached. Later changes to defaultFontName, defaultFontWeight or the
		// look-and-feel size affect neither this font nor the ratios measured from it.
		if (defaultFont == null) {
			defaultFont = Font.font(FxFontUtil.defaultFontName, FxFontUtil.defaultFontWeight, FontPosture.REGULAR, getDefaultFontSize());
		}
		return defaultFont;
	}

	/**
	 * フォント名をコンソールに表示する。
	 *
	 * @throws Exception 例外が発生した場合
	 */
	public static void dispFontList() throws Exception {
		// Prints every font name and then every family name to standard output, one per line.
		List<String> fontNames = Font.getFontNames();
		for (int i = 0; i < fontNames.size(); i++) {
			final String fontname = fontNames.get(i);
			System.out.println(fontname);
		}

		List<String> fontFamilies = Font.getFamilies();
		for (int i = 0; i < fontFamilies.size(); i++) {
			final String fontFamily = fontFamilies.get(i);
			System.out.println(fontFamily);
		}
	}
}
