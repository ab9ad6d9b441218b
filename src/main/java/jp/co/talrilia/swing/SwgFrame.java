/*
 * JFrame subclass whose only constructor calls the default superclass constructor.
 */
package jp.co.talrilia.swing;

import javax.swing.JFrame;

/**
 * フレーム
 *
 */
public class SwgFrame extends JFrame {

	/** serialVersionUID */
	private static final long serialVersionUID = 4613427406655226134L;

	/**
	 * コンストラクタ
	 */
	public SwgFrame() {
		super();
	}
}
