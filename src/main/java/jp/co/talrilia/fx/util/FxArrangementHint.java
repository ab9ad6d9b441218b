/*
 * Plain holder of eight layout measurements: margins, row height and spacing, label width, column
 * spacing, and field position and width. Callers read and write the fields directly.
 */
package jp.co.talrilia.fx.util;

import java.io.Serializable;

/**
 * 配置ヒント。
 *
 */
public class FxArrangementHint implements Serializable, Cloneable {
	private static final long serialVersionUID = 8137435902022225486L;

	/** マージン(top)。 */
	public double topMargin;

	/** マージン(left)。 */
	public double leftMargin;

	/** 行(高さ)。 */
	public double rowHeight;

	/** 行(スペース)。 */
	public double rowSpace;

	/** ラベル幅。 */
	public double labelWidth;

	/** カラム間隔。 */
	public double columnSpace;

	/** フィールドX位置。 */
	public double fieldX;

	/** フィールド幅。 */
	public double fieldWidth;

	/** {@inheritDoc} */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies every field. All eight fields are primitive doubles, so the copy
		// shares no state with the original.
		FxArrangementHint obj = (FxArrangementHint) super.clone();
		return obj;
	}
}
