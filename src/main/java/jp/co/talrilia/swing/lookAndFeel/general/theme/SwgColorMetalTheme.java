/*
 * Serves as the base for Metal themes that differ only in name, colours and text size. A subclass
 * passes these to the constructor, and each colour or font getter returns the stored value or
 * falls back to the DefaultMetalTheme value from super. Colours are looked up by position in the
 * varargs array, so a shorter array or a null slot keeps Metal's colour. The fonts are built once
 * in the constructor; a size of 0 or below leaves them all null, so every font getter falls back.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * 名前・配色・文字の大きさだけが違う Metal テーマの共通部分。
 * 色は primary1～3, secondary1～3, black, white の順（null や省略は Metal の既定）、
 * 文字の大きさ 0 は Metal の既定の文字。
 */
public class SwgColorMetalTheme extends DefaultMetalTheme {

	private final String name;

	/**
	 * Positional: 0-2 are primary1-3, 3-5 are secondary1-3, 6 is black and 7 is white; the array
	 * may be shorter than eight.
	 */
	private final ColorUIResource[] colors;

	private final FontUIResource controlFont;

	private final FontUIResource systemFont;

	private final FontUIResource userFont;

	private final FontUIResource smallFont;

	protected SwgColorMetalTheme(String name, int fontSize, ColorUIResource... colors) {
		this.name = name;
		this.colors = colors;
		this.controlFont = fontSize > 0 ? new FontUIResource(Font.DIALOG, Font.BOLD, fontSize) : null;
		this.systemFont = fontSize > 0 ? new FontUIResource(Font.DIALOG, Font.PLAIN, fontSize) : null;
		this.userFont = fontSize > 0 ? new FontUIResource(Font.SANS_SERIF, Font.PLAIN, fontSize) : null;
		// Sub text is four points smaller than the base size, so 24 gives 20 and 18 gives 14.
		this.smallFont = fontSize > 0 ? new FontUIResource(Font.DIALOG, Font.PLAIN, fontSize - 4) : null;
	}

	protected static ColorUIResource rgb(int r, int g, int b) {
		return new ColorUIResource(r, g, b);
	}

	private ColorUIResource color(int index, ColorUIResource metal) {
		// An index past the end of the array and a null entry both fall back; for example, Khaki's
		// six colours leave black and white at Metal's values.
		return index < colors.length && colors[index] != null ? colors[index] : metal;
	}

	private static FontUIResource font(FontUIResource own, FontUIResource metal) {
		return own != null ? own : metal;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	protected ColorUIResource getPrimary1() {
		return color(0, super.getPrimary1());
	}

	@Override
	protected ColorUIResource getPrimary2() {
		return color(1, super.getPrimary2());
	}

	@Override
	protected ColorUIResource getPrimary3() {
		return color(2, super.getPrimary3());
	}

	@Override
	protected ColorUIResource getSecondary1() {
		return color(3, super.getSecondary1());
	}

	@Override
	protected ColorUIResource getSecondary2() {
		return color(4, super.getSecondary2());
	}

	@Override
	protected ColorUIResource getSecondary3() {
		return color(5, super.getSecondary3());
	}

	@Override
	protected ColorUIResource getBlack() {
		return color(6, super.getBlack());
	}

	@Override
	protected ColorUIResource getWhite() {
		return color(7, super.getWhite());
	}

	@Override
	public FontUIResource getControlTextFont() {
		return font(controlFont, super.getControlTextFont());
	}

	@Override
	public FontUIResource getSystemTextFont() {
		return font(systemFont, super.getSystemTextFont());
	}

	@Override
	public FontUIResource getUserTextFont() {
		return font(userFont, super.getUserTextFont());
	}

	/**
	 * Menus and window titles reuse the bold control font rather than having a font of their own.
	 */
	@Override
	public FontUIResource getMenuTextFont() {
		return font(controlFont, super.getMenuTextFont());
	}

	@Override
	public FontUIResource getWindowTitleFont() {
		return font(controlFont, super.getWindowTitleFont());
	}

	@Override
	public FontUIResource getSubTextFont() {
		return font(smallFont, super.getSubTextFont());
	}
}
