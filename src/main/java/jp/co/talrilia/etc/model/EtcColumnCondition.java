/*
 * Holds one search condition on a single column: the column name, an SqlTypes type id, whether the
 * condition joins with AND, the kind of pattern match and the value to compare. Objects are
 * Serializable, and clone goes through BsCloneUtil.
 */
package jp.co.talrilia.etc.model;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.sql.SqlConstants;

public class EtcColumnCondition implements Serializable, Cloneable{
	
	private static final long serialVersionUID = -2732297857374162023L;
	
	/**テーブルカラムオブジェクト名 */
	public String filedName;
	/**SqlTypesのタイプ*/
	public int sqlTypeId;
	/**AND条件かどうか 初期値:true AND条件*/
	public boolean isAnd;
	/**パターンマッチの種類  初期値:partialMatch 部分一致*/
	public SqlConstants.PatternMatch patternMatch;
	/**判断条件文字列 */
	public String value;
	
	/** コンストラクタ */
	public EtcColumnCondition() {
		clear();
	}
	
	/**
	 * Resets the column name and value to null, the join to AND and the match to partial match;
	 * sqlTypeId is left as it was.
	 */
	public void clear() {
		filedName = null;
		isAnd = true;
		patternMatch = SqlConstants.PatternMatch.partialMatch;
		value = null;
	}
	
	/**
	 * Delegates to BsCloneUtil.createClone instead of Object.clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return BsCloneUtil.createClone(this);
	}
}
