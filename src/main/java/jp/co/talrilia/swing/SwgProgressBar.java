/*
 * Progress bar fixed to the range 0 to 100 that also draws its current percentage as text on the
 * bar.
 */
package jp.co.talrilia.swing;

import javax.swing.JProgressBar;

/**
 * プログレスバー（0～100、進み具合を文字でも表示する）
 *
 */
public class SwgProgressBar extends JProgressBar {

	/** serialVersionUID */
	private static final long serialVersionUID = 4902351468320871937L;

	/**
	 * コンストラクタ
	 */
	public SwgProgressBar() {
		super(0, 100);
		setStringPainted(true);
	}
}
