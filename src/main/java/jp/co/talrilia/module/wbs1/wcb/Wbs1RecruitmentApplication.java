/*
 * An ORM entity whose annotation names personId as the primary key field and converts the column
 * names. Its three public fields carry labels, sizes and input hints (required, input type,
 * autocomplete, size) for a nickname, an email login ID and a free-text message.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

@OrmPersistenceEntity(primaryKeyField = "personId" , columnNameConvert = true)
class Wbs1RecruitmentApplication extends OrmAbstractEntity implements Serializable, Cloneable {
	private static final long serialVersionUID = -8455982307250347186L;

	@ApcmFieldAnnotation(name="お名前またはニックネーム", dataSize="40")
	@ApcmFieldInput(required="true", autocomplete="nickname")
	public String nickname;

	@ApcmFieldAnnotation(name="メールアドレス", dataSize="254")
	@ApcmFieldInput(inputType="email", required="true", placeholder="you@example.com", autocomplete = "email", columnCount="60")
	public String loginId;

	@ApcmFieldAnnotation(name="ご質問・ご要望等")
	@ApcmFieldInput(columnCount="60", rowCount="12" )
	public String content;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Returns the base-class copy unchanged, with no fields added or changed.
		Object o = super.clone();
		return o;
	}
}
