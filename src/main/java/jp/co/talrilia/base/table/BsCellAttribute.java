/*
 * Serializable cell styling with background and text colors; clone delegates to
 * BsCloneUtil.createClone, which alone decides how deep the copy goes.
 */
package jp.co.talrilia.base.table;

import java.awt.Color;
import java.io.Serializable;

import jp.co.talrilia.base.util.BsCloneUtil;

public class BsCellAttribute implements Serializable, Cloneable {

	private static final long serialVersionUID = -1560343718529330902L;

	/** テキスト背景色 */
	public Color cellBackgroundColor;

	/** テキスト文字色 */
	public Color textFillColor;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return BsCloneUtil.createClone(this);
	}

}
