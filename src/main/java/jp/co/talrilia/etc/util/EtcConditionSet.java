package jp.co.talrilia.etc.util;

/**
 * 条件セットのI/F.
 */
public interface EtcConditionSet {
	
	/**
	 * 条件をクリアする.
	 * @throws Exception 例外
	 */
	public void clear()throws Exception;

}
