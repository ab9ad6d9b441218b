package jp.co.talrilia.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * ボーダーパネル
 * <p>
 * BorderLayout の東西南北と中央にそれぞれパネル（レイアウトなし）を置く。
 * 東西南北のパネルは余白として使い、その大きさを {@link #setBorderSize(int, int, int, int)} で決める。
 * </p>
 */
public class SwgBorderPanel extends SwgPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = -3702551780453566962L;

	/** 北パネル */
	protected SwgPanel northPanel = new SwgPanel();

	/** 南パネル */
	protected SwgPanel southPanel = new SwgPanel();

	/** 西パネル */
	protected SwgPanel westPanel = new SwgPanel();

	/** 東パネル */
	protected SwgPanel eastPanel = new SwgPanel();

	/** 中央パネル */
	protected SwgPanel centerPanel = new SwgPanel();

	/**
	 * コンストラクタ（東西南北の大きさは 0）
	 */
	public SwgBorderPanel() {
		super(new BorderLayout());

		// BorderLayout uses only the preferred height of the north and south panels and only the
		// preferred width of the west and east panels.
		add(northPanel, BorderLayout.NORTH);
		add(southPanel, BorderLayout.SOUTH);
		add(westPanel, BorderLayout.WEST);
		add(eastPanel, BorderLayout.EAST);
		add(centerPanel, BorderLayout.CENTER);

		setBorderSize(0, 0, 0, 0);
	}

	/**
	 * 東西南北のパネルの大きさを設定する。負数の辺は変えない。
	 * @param north 北パネルの高さ
	 * @param south 南パネルの高さ
	 * @param west 西パネルの幅
	 * @param east 東パネルの幅
	 */
	public void setBorderSize(int north, int south, int west, int east) {
		// Zero collapses that edge, and a negative value keeps its earlier size, so passing -1
		// lets one call change a single edge.
		if (north >= 0) {
			northPanel.setPreferredSize(new Dimension(0, north));
		}
		if (south >= 0) {
			southPanel.setPreferredSize(new Dimension(0, south));
		}
		if (west >= 0) {
			westPanel.setPreferredSize(new Dimension(west, 0));
		}
		if (east >= 0) {
			eastPanel.setPreferredSize(new Dimension(east, 0));
		}
		// Revalidating makes the new preferred sizes take effect at the next layout pass.
		revalidate();
	}
}
