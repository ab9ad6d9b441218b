package jp.co.talrilia.swing.lookAndFeel.general.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal テーマ（Emerald：緑系）
 */
public class SwgEmeraldMetalTheme extends DefaultMetalTheme {

	private final ColorUIResource primary1 = new ColorUIResource(51, 142, 71);

	private final ColorUIResource primary2 = new ColorUIResource(102, 193, 122);

	private final ColorUIResource primary3 = new ColorUIResource(153, 244, 173);

	@Override
	public String getName() {
		return "Emerald";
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
