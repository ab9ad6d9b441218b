package jp.co.talrilia.swing.lookAndFeel.general.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal テーマ（Aqua：青緑系）
 */
public class SwgAquaMetalTheme extends DefaultMetalTheme {

	private final ColorUIResource primary1 = new ColorUIResource(102, 153, 153);

	private final ColorUIResource primary2 = new ColorUIResource(128, 192, 192);

	private final ColorUIResource primary3 = new ColorUIResource(159, 235, 235);

	@Override
	public String getName() {
		return "Aqua";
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
}
