package jp.co.talrilia.swing.lookAndFeel.general.theme;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal テーマ（Font18：既定の色のまま文字を 18 ポイントにする）
 */
public class SwgDemoMetalTheme extends DefaultMetalTheme {

	/** 文字の大きさ */
	protected static final int FONT_SIZE = 18;

	private final FontUIResource controlFont = new FontUIResource(Font.DIALOG, Font.BOLD, FONT_SIZE);

	private final FontUIResource systemFont = new FontUIResource(Font.DIALOG, Font.PLAIN, FONT_SIZE);

	private final FontUIResource userFont = new FontUIResource(Font.SANS_SERIF, Font.PLAIN, FONT_SIZE);

	private final FontUIResource smallFont = new FontUIResource(Font.DIALOG, Font.PLAIN, FONT_SIZE - 4);

	@Override
	public String getName() {
		return "Font18";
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
