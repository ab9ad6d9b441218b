/*
 * Sets only the three primary colours; the secondary colours, black, white and the fonts stay at
 * Metal's defaults.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

/**
 * Metal テーマ（Aqua：青緑系）
 */
public class SwgAquaMetalTheme extends SwgColorMetalTheme {

	public SwgAquaMetalTheme() {
		super("Aqua", 0, rgb(102, 153, 153), rgb(128, 192, 192), rgb(159, 235, 235));
	}
}
