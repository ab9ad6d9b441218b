/*
 * Holds the shared details of one coupon, keyed by code1: its name, start and end dates, a
 * quantity and a note. The constructor calls clear, and clone returns the superclass copy.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * クーポンヘッダー<br>
 * クーポン共通情報記録
 * 
 * テーブル名 : cph_
 * 
 * 拡張セットなし
 * 
 * Beanクラス
 * 
 *
 */
@OrmPersistenceEntity(primaryKeyField = "code1", columnNameConvert = true)
public class Wbs1CouponHeader extends OrmAbstractEntity implements Serializable, Cloneable {

  private static final long serialVersionUID = 4975227912750972717L;

  /**
   * コード1
   */
  @ApcmFieldAnnotation(name = "コード1", dataSize = "4")
  public String code1;

  /**
   * 名称
   */
  @ApcmFieldAnnotation(name = "名称")
  public String name;

  /**
   * 開始日
   */
  @ApcmFieldAnnotation(name = "開始日")
  public int startDate;

  /**
   * 終了日
   */
  @ApcmFieldAnnotation(name = "終了日")
  public int endDate;

  /**
   * 数量
   */
  @ApcmFieldAnnotation(name = "数量")
  public int quantity;

  /**
   * 備考
   */
  @ApcmFieldAnnotation(name = "備考")
  public String note;

  public Wbs1CouponHeader() {
    this.clear();
  }

  @Override
  public void clear() {
    super.clear();
    // Resets code1, both dates and note. name and quantity are not touched here, so a reused
    // instance keeps its earlier name and quantity unless the base reset changes them.
    this.code1 = null;
    this.startDate = 0;
    this.endDate = 0;
    this.note = null;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Every field declared here is a String or an int, so a field-by-field copy shares nothing
    // that can be changed.
    return super.clone();
  }
}
