/*
 * A high-contrast Metal theme with white fills and black text, in which every selection, focus,
 * menu highlight and accelerator colour maps to black or white. Subclasses reuse this palette
 * through the protected constructor, with a different name and font size.
 */
package jp.co.talrilia.swing.lookAndFeel.general.theme;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;

/**
 * Metal テーマ（Contrast：白地に黒の高コントラスト、選択は黒地に白）
 */
public class SwgContrastMetalTheme extends SwgColorMetalTheme {

	public SwgContrastMetalTheme() {
		this("Contrast", 0);
	}

	protected SwgContrastMetalTheme(String name, int fontSize) {
		// Secondary1 is passed as null, so Metal's own secondary1 is kept; black and white are not
		// passed and stay at Metal's values.
		super(name, fontSize, rgb(0, 0, 0), rgb(204, 204, 204), rgb(255, 255, 255),
				null, rgb(204, 204, 204), rgb(255, 255, 255));
	}

	@Override
	public ColorUIResource getFocusColor() {
		return getBlack();
	}

	@Override
	public ColorUIResource getTextHighlightColor() {
		return getBlack();
	}

	@Override
	public ColorUIResource getHighlightedTextColor() {
		return getWhite();
	}

	@Override
	public ColorUIResource getMenuSelectedBackground() {
		return getBlack();
	}

	@Override
	public ColorUIResource getMenuSelectedForeground() {
		return getWhite();
	}

	@Override
	public ColorUIResource getAcceleratorForeground() {
		return getBlack();
	}

	@Override
	public ColorUIResource getAcceleratorSelectedForeground() {
		return getWhite();
	}

	@Override
	public void addCustomEntriesToTable(UIDefaults table) {
		super.addCustomEntriesToTable(table);
		// 選択中の表の行も黒地に白
		table.put("Table.selectionBackground", getBlack());
		table.put("Table.selectionForeground", getWhite());
		// Tooltips get a one-pixel black line border.
		table.put("ToolTip.border", new javax.swing.border.LineBorder(getBlack()));
	}
}
