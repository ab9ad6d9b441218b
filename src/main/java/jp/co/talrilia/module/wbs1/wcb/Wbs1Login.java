/*
 * Login form entity whose annotations give each field its label, size limit and HTML input
 * settings. The FieldName constants repeat the four field names.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;

class Wbs1Login extends OrmAbstractEntity implements Serializable {

	/**
	 * These constants match the field names exactly, so renaming a field needs the same change
	 * here.
	 */
	public enum FieldName {
		loginId, 
		password, 
		loginIdMemorize, 
		passwordMemorize,
	}

	private static final long serialVersionUID = -2972061354072338041L;

	@ApcmFieldAnnotation(name = "メールアドレス", dataSize = "254")
	@ApcmFieldInput(inputType = "email", required = "true", autocomplete = "off", columnCount = "60")
	public String loginId;

	@ApcmFieldAnnotation(name = "パスワード", dataSize = "40")
	@ApcmFieldInput(inputType = "password", autocomplete = "off")
	public String password;

	/**
	 * Both memorize flags are annotated with input disabled.
	 */
	@ApcmFieldInput(enabled = "false")
	public boolean loginIdMemorize;
	@ApcmFieldInput(enabled = "false")
	public boolean passwordMemorize;

}
