package jp.co.talrilia.swing;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * ボタン
 *
 */
public class SwgButton extends JButton {

	/** serialVersionUID */
	private static final long serialVersionUID = -1394812733451608187L;

	/**
	 * コンストラクタ
	 */
	public SwgButton() {
		// Each constructor only forwards to the matching JButton constructor and adds no behaviour
		// of its own.
		super();
	}

	/**
	 * コンストラクタ
	 * @param text テキスト
	 */
	public SwgButton(String text) {
		super(text);
	}

	/**
	 * コンストラクタ
	 * @param icon アイコン
	 */
	public SwgButton(Icon icon) {
		super(icon);
	}

	/**
	 * コンストラクタ
	 * @param text テキスト
	 * @param icon アイコン
	 */
	public SwgButton(String text, Icon icon) {
		super(text, icon);
	}
}
