package jp.co.talrilia.swing;

/**
 * 配置ヒント（ピクセル単位）。
 *
 */
public class SwgArrangementHint {

	/** マージン(left)。 */
	public int leftMargin;

	/** 行(高さ)。 */
	public int rowHeight;

	/** ラベル幅。 */
	public int labelWidth;

	/** カラム間隔。 */
	public int columnSpace;
}
