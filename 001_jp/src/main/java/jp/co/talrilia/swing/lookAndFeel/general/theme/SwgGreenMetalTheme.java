package jp.co.talrilia.swing.lookAndFeel.general.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal テーマ（Green：深緑系）
 */
public class SwgGreenMetalTheme extends DefaultMetalTheme {

	private final ColorUIResource primary1 = new ColorUIResource(65, 105, 65);

	private final ColorUIResource primary2 = new ColorUIResource(90, 135, 90);

	private final ColorUIResource primary3 = new ColorUIResource(119, 165, 119);

	@Override
	public String getName() {
		return "Green";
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
