/*
 * Holds one customer entry under an owner, keyed by the pair ownerId and emailAddress. It also
 * links to a personId and keeps a note. The constructor calls clear, which resets every field
 * declared here.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * お客様
 *
 * テーブル名 : cust_
 *
 * 拡張セットなし
 *
 * Beanクラス
 *
 */
@OrmPersistenceEntity(primaryKeyField="ownerId, emailAddress", columnNameConvert=true)
public class Wbs1Customer
  extends OrmAbstractEntity
  implements Serializable {

  private static final long serialVersionUID = 8583301642505878817L;

  /**
   * 所有者ID
   */
  @ApcmFieldAnnotation(name = "所有者ID")
  @ApcmFieldInput(inputType = "hidden")
  public long ownerId;

  /**
   * メールアドレス
  */
  @ApcmFieldAnnotation(name = "メールアドレス", dataSize = "254")
  @ApcmFieldInput(required = "true", columnCount = "60", placeholder = "you@example.com")
  public String emailAddress;

  /**
   * お客様名
   */
  @ApcmFieldAnnotation(name = "お客様前またはニックネーム", dataSize = "40")
  @ApcmFieldInput(required = "true")
  public String customerName;

  /**
   * 個人ID
   */
  @ApcmFieldAnnotation(name = "個人ID")
  @ApcmFieldInput(inputType = "hidden")
  public long personId;

  /**
   * 備考
   */
  @ApcmFieldAnnotation(name = "備考")
  @ApcmFieldInput(columnCount = "60", rowCount = "2")
  public String note;

  public Wbs1Customer() {
    this.clear();
  }

  @Override
  public void clear() {
    super.clear();
    // Both ids reset to -1 rather than 0, so an unset owner or person reads -1.
    this.ownerId = -1;
    // emailAddress is half of the key and is null after clear, so it has to be set together with
    // ownerId before the entry is identified.
    this.emailAddress = null;
    this.customerName = null;
    this.personId = -1;
    this.note = null;
  }
}
