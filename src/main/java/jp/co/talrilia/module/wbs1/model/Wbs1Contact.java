/*
 * Holds the contact details for one person, keyed by personId: a mail address and a mobile phone
 * number, each with its form settings. The class declares no constructor and no clear override of
 * its own, so it sets no reset values for these fields. clone returns the superclass copy.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * 連絡先テーブル<br>
 * 連絡先ファイル記録<br>
 * 
 * テーブル名 : cnct_個人ID<br>
 * 
 * 拡張セットなし<br>
 * 
 * Beanクラス
 */
@OrmPersistenceEntity(primaryKeyField = "personId", columnNameConvert = true)
public class Wbs1Contact extends OrmAbstractEntity implements Serializable, Cloneable {

  private static final long serialVersionUID = -698683697110988003L;

  /**
   * 個人ID
   */
  @ApcmFieldAnnotation(name = "個人ID")
  public int personId;

  /**
   * Emaiアドレス
   */
  @ApcmFieldAnnotation(name = "メールアドレス", dataSize = "40")
  @ApcmFieldInput(inputType = "email", required = "true", placeholder = "例） sample@mail.example")
  public String emaiAaddress;

  /**
   * 携帯電話番号
   */
  @ApcmFieldAnnotation(name = "携帯電話番号", dataSize = "20")
  @ApcmFieldInput(inputType = "tel", required = "true")
  public String cellPhoneNumber;

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Returns the superclass copy as Object; callers cast it back to Wbs1Contact.
    return super.clone();
  }
}
