/*
 * Holds the four fields of the friend-introduction form. Each field's annotations set its label
 * and input settings such as required, input type, size, placeholder and autocomplete. The form
 * and submit handlers of the friend-introduction page create instances of it, render them as
 * fields, validate them and keep them in the token map.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;

/**
 * 友人紹介ページ
 */
class Wbs1FriendIntroductionInput extends OrmAbstractEntity implements Serializable {

    /** 友人のお名前またはニックネーム */
    @ApcmFieldAnnotation(name = "ご友人のお名前またはニックネーム")
    @ApcmFieldInput(required = "true", columnCount = "60", rowCount = "1")
    public String friendName;

    /** メールアドレス */
    @ApcmFieldAnnotation(dataSize = "254", name = "メールアドレス")
    @ApcmFieldInput(inputType = "email", required = "true", placeholder = "you@example.com", autocomplete = "email", columnCount = "60")
    public String mailAddress;

    /** あなた様のお名前またはニックネーム */
    @ApcmFieldAnnotation(name = "あなた様のお名前またはニックネーム")
    @ApcmFieldInput(required = "true", columnCount = "60", rowCount = "1")
    public String nickname;

    /** 紹介文 */
    @ApcmFieldAnnotation(name = "紹介文")
    @ApcmFieldInput(columnCount = "60", rowCount = "12")
    public String introduction;

    /**
     * No-arg constructor used by both handlers to start from an empty instance before values are
     * mapped in or prefilled.
     */
    public Wbs1FriendIntroductionInput() {
    }
}
