/*
 * Panel whose FlowLayout lines children up from the left with 4 px horizontal and 2 px vertical
 * gaps.
 */
package jp.co.talrilia.swing;

import java.awt.FlowLayout;

/**
 * コントロールパネル（ボタンなどを左から右に並べる帯）
 */
public class SwgControlPanel extends SwgPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = -5418890727140815032L;

	/**
	 * コンストラクタ
	 */
	public SwgControlPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
	}
}
