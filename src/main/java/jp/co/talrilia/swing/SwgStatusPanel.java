/*
 * Strip panel with a BorderLayout inside a lowered bevel border, so children added at the border
 * positions sit within a sunken frame.
 */
package jp.co.talrilia.swing;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * ステータスパネル（ウィンドウ下端のへこんだ帯）
 *
 */
public class SwgStatusPanel extends JPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = -8806302213290478233L;

	/**
	 * コンストラクタ
	 */
	public SwgStatusPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	}
}
