/*
 * Carries the password reset form: a hidden person id, a login id entered as an email address, an
 * eight-character key and the new password typed twice. It is a plain Serializable bean, not an
 * ORM entity. The new password must match ^([a-zA-Z0-9]{8,})$: "abc12345" passes, but "abc1234"
 * has only seven characters and "abc-1234" contains a hyphen, so both fail.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;

/**
 * パスワードリセットを行う際に利用するモデルクラスです。
 */
public class Wbs1PasswordReset implements Serializable, Cloneable {

    private static final long serialVersionUID = -3508633104351501455L;

    /** 個人ID */
    @ApcmFieldAnnotation(name = "個人ID")
    @ApcmFieldInput(inputType = "hidden")
    public int personId;

    /**
     * ログインID
     */
    @ApcmFieldAnnotation(name = "メールアドレス", dataSize = "254")
    @ApcmFieldInput(inputType = "email", required = "true", columnCount = "60")
    public String loginId;
    
    /**
     * パスワードリセットを行う際に入力する確認キー
     */
    @ApcmFieldAnnotation(name = "認証キー", dataSize = "8")
    @ApcmFieldInput(required = "true")
    public String certificationKey;

    /**
     * 新しいパスワード
     */
    @ApcmFieldAnnotation(name = "新しいパスワード", dataSize = "40")
    @ApcmFieldInput(inputType = "password",
            required = "true",
            pattern = "^([a-zA-Z0-9]{8,})$",
            inputDescription = "半角英数字8文字以上",
            characterCounter = "true")
    public String newPassword1;
    
    /**
     * 確認
     */
    @ApcmFieldAnnotation(name = "新しいパスワードの確認", dataSize = "40")
    @ApcmFieldInput(inputType = "password", required = "true")
    public String newPassword2;

    /**
     * Makes Object.clone public; because the class implements Cloneable, the declared exception is
     * not thrown, and the copy is shallow, sharing the same String instances.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}
