/*
 * Records one distributed coupon, keyed by code1 and code2 together, with the receiving person,
 * the distribution time and the use time. code1 has the same 4-character size as code1 in
 * Wbs1CouponHeader. The constructor calls clear, which resets only part of the fields.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * クーポン配布記録
 * 
 * テーブル名 : cpd_
 * 
 * 拡張セットなし
 * 
 * Beanクラス
 * 
 * 
 */
@OrmPersistenceEntity(primaryKeyField = "code1, code2", columnNameConvert = true)
public class Wbs1CouponDetail extends OrmAbstractEntity implements Serializable, Cloneable {

  private static final long serialVersionUID = 1462190387187581505L;

  /**
   * コード1
   */
  @ApcmFieldAnnotation(name = "コード1", dataSize = "4")
  public String code1;

  /**
   * コード2
   */
  @ApcmFieldAnnotation(name = "コード2", dataSize = "8")
  public String code2;

  /**
   * 個人ID
   */
  @ApcmFieldAnnotation(name = "個人ID")
  @ApcmFieldInput(inputType = "hidden")
  public long personId;

  /**
   * 配布日時
   */
  @ApcmFieldAnnotation(name = "配布日時")
  public Calendar distributionDateTime;

  /**
   * 使用日時
   */
  @ApcmFieldAnnotation(name = "使用日時")
  public Calendar useDateTime;

  public Wbs1CouponDetail() {
    this.clear();
  }

  @Override
  public void clear() {
    super.clear();
    // Only the two codes and useDateTime are reset here; personId and distributionDateTime keep
    // whatever the base reset or an earlier use left in them.
    this.code1 = null;
    this.code2 = null;
    this.useDateTime = null;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // This override adds no copying of its own, so the two Calendar fields are copied only as far
    // as the superclass clone copies them.
    return super.clone();
  }
}
