package jp.co.talrilia.swing.lookAndFeel.general.theme;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;

/**
 * Metal テーマ（BigContrast：Contrast の配色で文字を 24 ポイントにする）
 */
public class SwgBigContrastMetalTheme extends SwgContrastMetalTheme {

	/** 文字の大きさ */
	protected static final int FONT_SIZE = 24;

	private final FontUIResource controlFont = new FontUIResource(Font.DIALOG, Font.BOLD, FONT_SIZE);

	private final FontUIResource systemFont = new FontUIResource(Font.DIALOG, Font.PLAIN, FONT_SIZE);

	private final FontUIResource userFont = new FontUIResource(Font.SANS_SERIF, Font.PLAIN, FONT_SIZE);

	private final FontUIResource smallFont = new FontUIResource(Font.DIALOG, Font.PLAIN, FONT_SIZE - 4);

	@Override
	public String getName() {
		return "BigContrast";
	}

	@Override
	public FontUIResource getControlTextFont() {
		return controlFont;
	}

	@Override
	public FontUIResource getSystemTextFont() {
		return systemFont;
	}

	@Override
	public FontUIResource getUserTextFont() {
		return userFont;
	}

	@Override
	public FontUIResource getMenuTextFont() {
		return controlFont;
	}

	@Override
	public FontUIResource getWindowTitleFont() {
		return controlFont;
	}

	@Override
	public FontUIResource getSubTextFont() {
		return smallFont;
	}
}
