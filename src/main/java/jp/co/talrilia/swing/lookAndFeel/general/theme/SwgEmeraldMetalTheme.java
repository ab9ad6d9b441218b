/*
 * Sets only green primary colours; the secondary colours, black, white and the fonts stay at
 * Metal's values.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

/**
 * Metal テーマ（Emerald：緑系）
 */
public class SwgEmeraldMetalTheme extends SwgColorMetalTheme {

	public SwgEmeraldMetalTheme() {
		super("Emerald", 0, rgb(51, 142, 71), rgb(102, 193, 122), rgb(153, 244, 173));
	}
}
