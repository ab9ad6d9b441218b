/*
 * Search and listing condition: person and account identifiers, judgement status, filters by area,
 * business type, occupation, keyword and tag, order and display count, plus a list of tag counts.
 * The nested FieldName enum turns each filter into a form element name built from entityName.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.List;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.xfil.model.TagCount;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.person.common.PsnPersonConstants;

public class WbsTempCondition extends OrmAbstractEntity implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = 4251010446960559162L;

	/**
	 * true marks area, businessType and occupation as array-valued elements; the rest are single
	 * values.
	 */
	public static enum FieldName {

		area(true),
		businessType(true),
		occupation(true),
		keyword(false),
		order(false),
		displayCnt(false),
		rl(false),
		vm(false),
		tag(false);

		public final String fieldName;

		FieldName(boolean isArray) {
			// entityName is a static final String initialized with a literal, a compile-time
			// constant, so it is already set when each constant is built even though it is
			// declared later.
			this.fieldName = WbfwUtil.toElementName(entityName, this.name(), isArray);
		}
	}

	public long personId;

	public PsnPersonConstants.Sex sex;

	public String accountTemporaryId;

	public String loginId;

	public short judgementStatusId;

	public long questionSetId;

	/** 地域 */
	@ApcmFieldAnnotation(name = "地域")
	public String area;

	/** 業態 */
	@ApcmFieldAnnotation(name = "業態")
	public String businessType;

	@ApcmFieldAnnotation(name = "職種")
	public String occupation;

	public String keyword;

	public String order;

	public String displayCnt;

	public String rl;

	public String vm;

	public String tag;

	public List<TagCount> tagCountList;

	public static final String entityName = "gc";

	/**
	 * Resets identity and status fields only; area, businessType, keyword, order, displayCnt, rl,
	 * vm and tag are not assigned here and keep their values unless super.clear changes them.
	 */
	@Override
	public void clear() {
		super.clear();
		this.personId = -1L;
		this.sex = null;
		this.loginId = null;
		this.accountTemporaryId = null;
		// judgementStatusId takes the Existence.Null code rather than the -1 used for the ids.
		this.judgementStatusId = BsConstants.Existence.Null.value;
		this.questionSetId = -1L;
		this.occupation = null;
		this.tagCountList = null;
	}
}
