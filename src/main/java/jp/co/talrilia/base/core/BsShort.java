package jp.co.talrilia.base.core;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsCompareUtil;

/**
 * short クラス
 */
public class BsShort implements Serializable,Cloneable,Comparable<Number>{
	
	private static final long serialVersionUID=652792735613411970L;
	
	//#########################################
	public short value;
	//#########################################
	
	
	/**
	 * コンストラクタ
	 */
	public BsShort(){
		this.value=0;
	}
	
	
	/**
	 * コンストラクタ
	 */
	public BsShort(short p_value){
		this.value=p_value;
	}
	
	
	/**
	 * 比較。イコール
	 * @param anotherValue 比較対象
	 * @return イコールの場合にtrue、それ以外はfalse
	 */
	@Override
	public boolean equals(Object anotherValue){
		// Another BsShort is compared by its value, and any other non-Number argument gives false. The comparison is by
		// numeric value through compareTo, not by type.
		if(anotherValue instanceof BsShort){
			return this.value==((BsShort)anotherValue).value;
		}
		if(!(anotherValue instanceof Number)){
			return false;
		}
		if(this.compareTo((Number)anotherValue)==BsCompareUtil.Comparison.equals.value){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * ハッシュコード
	 * @return ハッシュコード
	 */
	@Override
	public int hashCode(){
		// Hashed as a long, matching the long-based comparison used by equals.
		return Long.hashCode(this.value);
	}
	
	
	/**
	 * 比較
	 * @param anotherValue 比較対象
	 * @return イコールの場合に 0、大きい場合に 1、小さい場合に -1 を返す。
	 */
	@Override
	public int compareTo(Number anotherValue){
	    // The short is widened to long, so it is compared with the same routine BsLong uses.
	    return BsNumberUtil.compareLong(this.value,anotherValue);
	}
	
	
	/**
	 * 文字列に変換
	 * @return 文字列
	 */
	@Override
	public String toString(){
		return Short.toString(this.value);
	}

	
	/**
	 * クローンを返す
	 * @return クローンオブジェクト
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough because the only state is one primitive field.
		return super.clone();
	}
}
