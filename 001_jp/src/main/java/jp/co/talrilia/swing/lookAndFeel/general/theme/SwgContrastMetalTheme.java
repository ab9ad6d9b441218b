package jp.co.talrilia.swing.lookAndFeel.general.theme;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal テーマ（Contrast：白地に黒の高コントラスト、選択は黒地に白）
 */
public class SwgContrastMetalTheme extends DefaultMetalTheme {

	private final ColorUIResource primary1 = new ColorUIResource(0, 0, 0);

	private final ColorUIResource primary2 = new ColorUIResource(204, 204, 204);

	private final ColorUIResource primary3 = new ColorUIResource(255, 255, 255);

	private final ColorUIResource secondary2 = new ColorUIResource(204, 204, 204);

	private final ColorUIResource secondary3 = new ColorUIResource(255, 255, 255);

	@Override
	public String getName() {
		return "Contrast";
	}

	@Override
	protected ColorUIResource getPrimary1() {
		return primary1;
	}

	@Override
	protected ColorUIResource getPrimary2() {
		return primary2;
	}

	@Override
	protected ColorUIResource getPrimary3() {
		return primary3;
	}

	@Override
	protected ColorUIResource getSecondary2() {
		return secondary2;
	}

	@Override
	protected ColorUIResource getSecondary3() {
		return secondary3;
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
		table.put("ToolTip.border", new javax.swing.border.LineBorder(getBlack()));
	}
}
