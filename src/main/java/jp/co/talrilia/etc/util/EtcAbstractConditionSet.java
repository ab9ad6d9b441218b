package jp.co.talrilia.etc.util;

/**
 * 条件セットの抽象クラス.
 */
public abstract class EtcAbstractConditionSet implements EtcConditionSet {
	
}
