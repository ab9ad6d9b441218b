/*
 * Mutable text run with font, color and underline settings, held as an SpmElement in an
 * SpmTextShape's element list.
 */
package jp.co.talrilia.shape;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * @description 段落要素
 */
public class SpmParagraph implements SpmElement, Cloneable, Serializable {

	private static final long serialVersionUID = 5711232490089598227L;
	/** テキスト */
	public String text;
	/** フォント */
	public Font font;
	/** フォント色 */
	public Color color;
	/** アンダーライン */
	public byte underLineType = SpmConstants.UnderLineType.none.id;
	/**
	 * No default is set, so these are 0 and null until assigned.
	 */
	public float underLineWeight;
	public Color underLineColor;
	
	public boolean newLine;

}
