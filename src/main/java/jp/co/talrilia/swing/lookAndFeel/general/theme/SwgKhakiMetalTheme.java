/*
 * Sets the primaries and all three secondaries to warm tones; black, white and the fonts keep
 * Metal's values.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

/**
 * Metal テーマ（Khaki：カーキ系、灰色の部分もベージュ寄り）
 */
public class SwgKhakiMetalTheme extends SwgColorMetalTheme {

	public SwgKhakiMetalTheme() {
		super("Khaki", 0, rgb(87, 87, 47), rgb(159, 151, 111), rgb(199, 183, 143),
				rgb(111, 111, 111), rgb(159, 159, 160), rgb(231, 215, 183));
	}
}
