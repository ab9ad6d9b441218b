/*
 * One formatting boundary of a rich text string: a character position paired with the font index
 * used for text up to that position.
 */
package jp.co.talrilia.poi.excel;

import java.io.Serializable;

/**
 * Segmentは、文字の書式のセットを1つ保持するクラスです、
 *
 */
public class PiexRichTextSegment implements Serializable {
	private static final long serialVersionUID = -2249373690716594559L;
	/**
	 * 文字開始位置のIndex値
	 */
	public int textIndex;
	/**
	 * フォントIndex
	 */
	public int fontIndex;

	public PiexRichTextSegment(final int textIndex, final int fontIndex) {
		super();
		this.textIndex = textIndex;
		this.fontIndex = fontIndex;
	}
}
