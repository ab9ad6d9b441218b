package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;

/**
 * パスワード変更画面を表すモデルです。
 */
public class Wbs1PasswordChange extends OrmAbstractEntity implements Serializable {

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 325578939326396801L;

    /**
     * 現在のパスワード
     */
    @ApcmFieldAnnotation(name = "現在のパスワード", dataSize = "40")
    @ApcmFieldInput(inputType = "password", required = "true",
            autocomplete = "new-password")
    public String currentPassword;

    /**
     * 新しいパスワード
     */
    @ApcmFieldAnnotation(name = "新しいパスワード", dataSize = "40")
    @ApcmFieldInput(inputType = "password", required = "true",
            pattern = "^([a-zA-Z0-9]{8,})$",
            inputDescription = "半角英数字8文字以上",
            autocomplete = "new-password")
    public String newPassword1;

    /**
     * 確認
     */
    @ApcmFieldAnnotation(name = "新しいパスワードの確認", dataSize = "40")
    @ApcmFieldInput(inputType = "password", required = "true",
            autocomplete = "new-password")
    public String newPassword2;
}
