package jp.co.talrilia.swing;

import java.io.Serializable;

/**
 * 配置ヒント（ピクセル単位）。
 *
 */
public class SwgArrangementHint implements Serializable, Cloneable {

	/** serialVersionUID */
	private static final long serialVersionUID = -1797186102766350923L;

	/** マージン(top)。 */
	public int topMargin;

	/** マージン(left)。 */
	public int leftMargin;

	/** 行(高さ)。 */
	public int rowHeight;

	/** 行(スペース)。 */
	public int rowSpace;

	/** ラベル幅。 */
	public int labelWidth;

	/** カラム間隔。 */
	public int columnSpace;

	/** フィールドX位置。 */
	public int fieldX;

	/** フィールド幅。 */
	public int fieldWidth;

	/** {@inheritDoc} */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
