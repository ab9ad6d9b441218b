/*
 * Search condition carrying a judgement status filter, with its form element name built once.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.module.wbfw.common.WbfwUtil;

public class WbsJudgementCondition implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -5586757772189735560L;

	public static enum FieldName {

		judgementStatusId(true);

		public final String fieldName;

		FieldName(boolean isArray) {
			// Passes this class and the constant itself, with true marking the element as
			// array-valued.
			this.fieldName = WbfwUtil.toElementName(WbsJudgementCondition.class, this, isArray);
		}
	}

	public String judgementStatusId;
}
