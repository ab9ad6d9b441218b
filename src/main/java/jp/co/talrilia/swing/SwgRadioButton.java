package jp.co.talrilia.swing;

import javax.swing.JRadioButton;

/**
 * ラジオボタン
 *
 */
public class SwgRadioButton extends JRadioButton {

	/** serialVersionUID */
	private static final long serialVersionUID = 5546218409262213207L;

	/**
	 * コンストラクタ
	 * @param text テキスト
	 */
	public SwgRadioButton(String text) {
		// The button starts unselected.
		super(text);
	}
}
