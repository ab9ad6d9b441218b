/*
 * Holds a sign-up form: login email, password and its confirmation, sex code, nickname, optional
 * invite code and an anti-social-forces declaration held as a Boolean that may be null, keyed by
 * personId. The password input accepts only ASCII letters and digits, at least eight of them,
 * while dataSize caps both password fields at 20. password2 is stored beside password so the two
 * can be compared, and this class does not compare them.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * Keyed by personId alone, an int in this class.
 */
@OrmPersistenceEntity(primaryKeyField = "personId", columnNameConvert = true)
public class Wbs1UserRegistration extends OrmAbstractEntity implements Serializable, Cloneable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -8455982307250347186L;

	/** 個人ID */
	@ApcmFieldAnnotation(name = "個人ID")
	@ApcmFieldInput(inputType = "hidden")
	public int personId;

	/** メールアドレス */
	@ApcmFieldAnnotation(name = "メールアドレス", dataSize ="254")
	@ApcmFieldInput(inputType = "email", required = "true", placeholder = "you@example.com", autocomplete = "email",columnCount="60")
	public String loginId;

	/** パスワード */
	@ApcmFieldAnnotation(name = "パスワード", dataSize ="20")
	@ApcmFieldInput(inputType = "password", required = "true", pattern = "^([a-zA-Z0-9]{8,})$",
			inputDescription = "半角英数字8文字以上", autocomplete = "new-password", characterCounter = "true")
	public String password;

	/** パスワード確認 */
	@ApcmFieldAnnotation(name = "パスワード（確認）", dataSize ="20")
	@ApcmFieldInput(inputType = "password", required = "true", autocomplete = "new-password")
	public String password2;

	/** 性別*/
	@ApcmFieldAnnotation(name = "性別")
	@ApcmFieldInput(required="true")
	public String sexCode;

	/** お名前またはニックネーム */
	@ApcmFieldAnnotation(name = "お名前またはニックネーム",dataSize="40")
	@ApcmFieldInput(required = "true", autocomplete = "nickname")
	public String nickname;

	/** 招待コード */
	@ApcmFieldAnnotation(name = "招待コード",dataSize="16")
	public String inviteCode;

	/** 反社会的勢力に属しません。*/
	@ApcmFieldAnnotation(name = "反社会的勢力に属しません。")
	public Boolean antiSocialForcesCheck;

	/**
	 * Returns super.clone() unchanged, so the copy is exactly as deep as the inherited clone;
	 * declaring Cloneable is what keeps Object.clone from throwing CloneNotSupportedException.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		var obj = super.clone();
		return obj;
	}
}
