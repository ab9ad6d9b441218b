package jp.co.talrilia.swing;

import javax.swing.JTabbedPane;

/**
 * タブペイン
 *
 */
public class SwgTabbedPane extends JTabbedPane {

	/** serialVersionUID */
	private static final long serialVersionUID = 8807148931358011237L;

	/**
	 * コンストラクタ（タブは上）
	 */
	public SwgTabbedPane() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param tabPlacement タブの位置（SwingConstants.TOP など）
	 */
	public SwgTabbedPane(int tabPlacement) {
		// JTabbedPane throws IllegalArgumentException for anything other than TOP, BOTTOM, LEFT or
		// RIGHT.
		super(tabPlacement);
	}
}
