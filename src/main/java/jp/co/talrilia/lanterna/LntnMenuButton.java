/*
 * Button drawn with Lanterna's flat renderer, which is set through the init hook that the
 * inherited constructors call.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.Button;

public class LntnMenuButton extends LntnButton {

	/**
	 * LntnMenuButton
	 *
	 * @param label
	 * @param action
	 */
	public LntnMenuButton(String label, Runnable action) {
		super(label, action);
	}

	public LntnMenuButton(String label) {
		super(label);
	}

	@Override
	protected void init() {
		setRenderer(new Button.FlatButtonRenderer());
	}
}
