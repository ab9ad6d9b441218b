/*
 * Holds one rendered row as an ordered list of elements, either text or reserved rectangles, plus
 * package-private ascent, descent and leading metrics.
 */
package jp.co.talrilia.shape.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/// 表示文字列列
/// 
public class SprRenderingRow implements Cloneable, Serializable {

	/// SErialVersionUID
	/// 
	private static final long serialVersionUID = -2774765811045287566L;

	/// 表示文字列列
	/// 
	public List<SprRowElement> renderingTextList = new ArrayList<SprRowElement>();

	double ascent;

	double descent;

	double leading;
}
