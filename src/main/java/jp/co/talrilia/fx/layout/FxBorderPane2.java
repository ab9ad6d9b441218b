/*
 * A border pane whose four edges each hold an empty Pane, so setBorderSize can set fixed edge
 * thicknesses while the centre is left to the caller.
 */
package jp.co.talrilia.fx.layout;

import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class FxBorderPane2 extends FxBorderPane {
	// ====================================================================================================
	// Nodes.
	private Pane topPane = new Pane();
	private Pane rightPane = new Pane();
	private Pane bottomPane = new Pane();
	private Pane leftPane = new Pane();
	
	// ====================================================================================================
	// ----------------------------------------------------------------------------------------------------
	/**
	 * コンストラクタ.
	 * 
	 * @throws Exception 例外.
	 */
	public FxBorderPane2() throws Exception {
		// The edges are filled here so that setBorderSize finds Regions to size.
		setTop(topPane);
		setRight(rightPane);
		setBottom(bottomPane);
		setLeft(leftPane);
	}
	
	/**
	 * ボーダーサイズを設定する.
	 * 
	 * <p>
	 * パラメタが負数の場合は、そのパラメタによる設定を行わない.<br>
	 * 
	 * @param top 上サイズ.
	 * @param right 右サイズ.
	 * @param bottom 下サイズ.
	 * @param left 左サイズ.
	 */
	public void setBorderSize(double top, double right, double bottom, double left) {
		// Each side is checked on its own. A negative value skips that side, and so does an edge
		// that a caller has replaced with a node that is not a Region. Top and bottom get a
		// preferred height, while left and right get a preferred width. For example,
		// setBorderSize(10, -1, 10, -1) sets only the top and bottom heights to 10.
		if (top >= 0d && this.getTop() instanceof Region) {
			Region region = (Region) this.getTop();
			region.setPrefHeight(top);
		}
		if (right >= 0d && this.getRight() instanceof Region) {
			Region region = (Region) this.getRight();
			region.setPrefWidth(right);
		}
		if (bottom >= 0d && this.getBottom() instanceof Region) {
			Region region = (Region) this.getBottom();
			region.setPrefHeight(bottom);
		}
		if (left >= 0d && this.getLeft() instanceof Region) {
			Region region = (Region) this.getLeft();
			region.setPrefWidth(left);
		}
	}
}
