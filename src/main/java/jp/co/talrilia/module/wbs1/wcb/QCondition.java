/*
 * Serializable survey condition holding question strings; FieldName names its single field.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.Serializable;
import java.util.List;

class QCondition implements Serializable {
	/** 項目名 */
	public static enum FieldName { ques };
	/** アンケート項目 */
	public List<String> ques;
}
