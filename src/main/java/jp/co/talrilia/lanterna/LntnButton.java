/*
 * Button whose two constructors both end by calling the overridable init() hook, which does
 * nothing here.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.Button;

public class LntnButton extends Button {

	/**
	 * 自身のDIコンストラクタ
	 *
	 * @param label
	 * @param action
	 */
	public LntnButton(String label, Runnable action) {
		super(label, action);
		init();
	}

	public LntnButton(String label) {
		super(label);
		init();
	}

	protected void init() {
	}
}
