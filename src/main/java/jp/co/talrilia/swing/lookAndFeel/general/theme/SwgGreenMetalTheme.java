/*
 * Uses darker green primaries than Emerald; everything else falls back to Metal's defaults.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

/**
 * Metal テーマ（Green：深緑系）
 */
public class SwgGreenMetalTheme extends SwgColorMetalTheme {

	public SwgGreenMetalTheme() {
		super("Green", 0, rgb(65, 105, 65), rgb(90, 135, 90), rgb(119, 165, 119));
	}
}
