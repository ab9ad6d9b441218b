/*
 * Holds an int start and end pair that starts as 0 and 0, with a shallow clone.
 */
package jp.co.talrilia.etc.model;

import java.io.Serializable;

public class EtcRangeInt implements Serializable, Cloneable{
	
	private static final long serialVersionUID = 3821559269208433084L;
	/** スタート */
	public int start;
	/** エンド */
	public int end;
	
	
	/** コンストラクタ */
	public EtcRangeInt() {
		clear();
	}
	
	/**
	 * Runs clear first so the same reset path as the no-arg constructor applies, then stores the
	 * given bounds.
	 */
	public EtcRangeInt(int start,int end) {
		clear();
		this.start = start;
		this.end = end;
	}
	
	public void clear() {
		start = 0;
		end = 0;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
