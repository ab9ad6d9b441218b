/*
 * Passes all eight colours, with the black slot set to light grey (222) and the white slot set to
 * black, which gives light text on dark fills; the fonts stay Metal's.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

/**
 * Metal テーマ（Charcoal：暗い背景に明るい文字）
 */
public class SwgCharcoalTheme extends SwgColorMetalTheme {

	public SwgCharcoalTheme() {
		super("Charcoal", 0, rgb(66, 33, 66), rgb(90, 86, 99), rgb(99, 99, 99),
				rgb(0, 0, 0), rgb(51, 51, 51), rgb(102, 102, 102), rgb(222, 222, 222), rgb(0, 0, 0));
	}
}
