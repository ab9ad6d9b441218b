/*
 * Only the three primary colours are red; everything else is Metal's default.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

/**
 * Metal テーマ（Ruby：赤系）
 */
public class SwgRubyTheme extends SwgColorMetalTheme {

	public SwgRubyTheme() {
		super("Ruby", 0, rgb(80, 10, 22), rgb(193, 10, 44), rgb(244, 10, 66));
	}
}
