/*
 * A menu bar that adds only a serialization identifier to JMenuBar.
 */
package jp.co.talrilia.swing;

import javax.swing.JMenuBar;

/**
 * メニューバー
 *
 */

public class SwgMenuBar extends JMenuBar {

	private static final long serialVersionUID = -2540059958982991197L;

}
