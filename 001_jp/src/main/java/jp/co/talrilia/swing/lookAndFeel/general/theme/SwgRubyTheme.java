package jp.co.talrilia.swing.lookAndFeel.general.theme;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal テーマ（Ruby：赤系）
 */
public class SwgRubyTheme extends DefaultMetalTheme {

	private final ColorUIResource primary1 = new ColorUIResource(80, 10, 22);

	private final ColorUIResource primary2 = new ColorUIResource(193, 10, 44);

	private final ColorUIResource primary3 = new ColorUIResource(244, 10, 66);

	@Override
	public String getName() {
		return "Ruby";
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
