/*
 * Keeps every Metal colour and only sets the fonts to 18 point, with small text at 14.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

/**
 * Metal テーマ（Font18：既定の色のまま文字を 18 ポイントにする）
 */
public class SwgDemoMetalTheme extends SwgColorMetalTheme {

	public SwgDemoMetalTheme() {
		super("Font18", 18);
	}
}
