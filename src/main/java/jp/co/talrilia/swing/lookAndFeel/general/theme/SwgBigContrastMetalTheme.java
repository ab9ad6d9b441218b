/*
 * Reuses the Contrast colours and passes size 24, so every theme font becomes 24 point and small
 * text becomes 20.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

/**
 * Metal テーマ（BigContrast：Contrast の配色で文字を 24 ポイントにする）
 */
public class SwgBigContrastMetalTheme extends SwgContrastMetalTheme {

	public SwgBigContrastMetalTheme() {
		super("BigContrast", 24);
	}
}
