/*
 * Mutable layout cursor: x and y mark the next placement position, and clear rewinds them to the
 * margins, (8, 12) by default.
 */
package jp.co.talrilia.fx.viewer;

public class FxxLayoutCondition {

	/**水平方向のマージン */
	public double hSpace = 8d;
	/**垂直方向のマージン */
	public double vSpace = 12d;

	public double cellWidth = 160d;

	public double x;
	public double y;

	public FxxLayoutCondition() {
		clear();
	}

	public void clear() {
		x = hSpace;
		y = vSpace;
	}

}
