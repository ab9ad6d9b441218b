package jp.co.talrilia.fx.util;

import javafx.scene.paint.Color;

import jp.co.talrilia.awt.AwtColorUtil;

/**
 * カラー関連処理。
 *
 */
public class FxColorUtil {
	/**
	 * コンストラクタ。
	 */
	private FxColorUtil() {
	}

	/**
	 * 不透明度を設定する。
	 *
	 * @param color1 色
	 * @param opacity 不透明度(0.0～1.0)
	 * @return 色
	 * @throws Exception 例外が発生した場合
	 */
	public static Color setOpacity(Color color1, double opacity) throws Exception {
		// Only the alpha changes; red, green and blue are copied from the given color. JavaFX
		// Color rejects an opacity outside 0.0 to 1.0.
		Color color2 = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), opacity);
		return color2;
	}

	/**
	 * 色文字列を色に変換する。
	 *
	 * @param text 色文字列
	 * @return 色
	 * @throws Exception 例外が発生した場合
	 */
	public static Color parseColor(String text) throws Exception {
		// Accepts any form that Color.web understands; text it cannot parse raises an exception.
		Color color = Color.web(text);
		return color;
	}

	/**
	 * 色を変化させる。<br>
	 *
	 * @param baseColor 基準色
	 * @param diff 明度
	 * @return 色変換後の色
	 * @throws Exception 例外が発生した場合
	 */
	public static Color colorChange(Color baseColor, int diff) throws Exception {
		// JavaFX channels run from 0.0 to 1.0 and are scaled to 0 to 255 here. The int cast
		// truncates, so 0.999 becomes 254, not 255.
		double r = baseColor.getRed() * 255;
		double g = baseColor.getGreen() * 255;
		double b = baseColor.getBlue() * 255;
		int[] rgb = AwtColorUtil.colorChange((int)r, (int)g, (int)b, diff);
		// Color.rgb gives full opacity, so any transparency in the base color is lost.
		Color color = Color.rgb(rgb[0], rgb[1], rgb[2]);
		return color;
	}

	/**
	 * {@link java.awt.Color} から {@link Color} に変換する。
	 *
	 * @param awtColor 色({@link java.awt.Color})
	 * @param opacity 不透明度
	 * @return 色({@link Color})
	 * @throws Exception 例外が発生した場合
	 */
	public static Color convFromAwt(java.awt.Color awtColor, double opacity) throws Exception {
		// The awt alpha is ignored; only the given opacity is used.
		Color color = Color.rgb(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue(), opacity);
		return color;
	}

	/**
	 * {@link java.awt.Color} から {@link Color} に変換する。
	 *
	 * @param awtColor 色({@link java.awt.Color})
	 * @return 色({@link Color})
	 * @throws Exception 例外が発生した場合
	 */
	public static Color convFromAwt(java.awt.Color awtColor) throws Exception {
		return convFromAwt(awtColor, 1.0);
	}

	/**
	 * {@link Color} から {@link java.awt.Color} に変換する。
	 *
	 * @param color 色({@link Color})
	 * @return 色({@link java.awt.Color})
	 * @throws Exception 例外が発生した場合
	 */
	public static java.awt.Color convToAwt(Color color) throws Exception {
		// Both libraries use 0.0 to 1.0 float channels, so no scaling is needed, and opacity
		// carries over as alpha.
		java.awt.Color awtColor = new java.awt.Color((float)color.getRed(), (float)color.getGreen(), (float)color.getBlue(),
				(float)color.getOpacity());
		return awtColor;
	}
}
