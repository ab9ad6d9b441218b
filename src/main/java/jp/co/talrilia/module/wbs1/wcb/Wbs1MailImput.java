/*
 * Holds the sender, subject, body and signature of a mail-delivery form. submit fills it from
 * request parameters, and form_L2 renders it or reads it back from the session after a failed
 * submit. Annotations give each field a label and input size.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;

/**
 * メール入力項目ホルダ
 *
 */
class Wbs1MailImput extends OrmAbstractEntity implements Serializable {

    @ApcmFieldAnnotation(name = "差出人")
    @ApcmFieldInput(columnCount = "60", rowCount = "1")
    public String from;

    @ApcmFieldAnnotation(name = "表題")
    @ApcmFieldInput(columnCount = "60", rowCount = "1")
    public String subject;

    @ApcmFieldAnnotation(name = "本文")
    @ApcmFieldInput(columnCount = "60", rowCount = "12")
    public String content;

    @ApcmFieldAnnotation(name = "署名")
    @ApcmFieldInput(columnCount = "60", rowCount = "10")
    public String signature;

    public Wbs1MailImput() {
    }
}
