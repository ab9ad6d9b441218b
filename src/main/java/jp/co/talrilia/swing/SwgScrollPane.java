package jp.co.talrilia.swing;

import javax.swing.JScrollPane;

/**
 * スクロールペイン
 *
 */
public class SwgScrollPane extends JScrollPane {

	/** serialVersionUID */
	private static final long serialVersionUID = -2600470839658632719L;

	/**
	 * コンストラクタ
	 */
	public SwgScrollPane() {
		// There is no view yet, and scroll bars appear as needed.
		super();
	}

	/**
	 * コンストラクタ
	 * @param vsbPolicy 縦スクロールバーの方針
	 * @param hsbPolicy 横スクロールバーの方針
	 */
	public SwgScrollPane(int vsbPolicy, int hsbPolicy) {
		// Use the ScrollPaneConstants VERTICAL_ and HORIZONTAL_SCROLLBAR values.
		super(vsbPolicy, hsbPolicy);
	}
}
