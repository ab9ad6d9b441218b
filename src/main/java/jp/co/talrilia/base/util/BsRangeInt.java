/*
 * A serializable pair of int bounds; neither the constructor nor the fields require start to be at
 * most end.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;

/**
 * 範囲を表す
 *
 */
public class BsRangeInt implements Serializable {
	private static final long serialVersionUID = -2579001225148333745L;

	/**
	 * 開始
	 */
	public int start;

	/**
	 * 終了
	 */
	public int end;

	public BsRangeInt(int start, int end){
		this.start = start;
		this.end = end;
	}
}
