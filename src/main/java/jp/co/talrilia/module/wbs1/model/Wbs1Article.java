/*
 * Holds one article row keyed by an id drawn from a sequence. It has start and end dates, the
 * owning person, four short and four int values for general use, and 16 text slots. Only the
 * annotations give meaning to some of these values: sint1 to sint3 are width, height and
 * placement, and int1 is a rank. The constructor calls clear, which resets every field declared
 * here except id.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * 記事
 * 
 * テーブル名 : artc_入力シートID
 * 
 * 拡張セットあり
 * 
 * Beanクラス
 * 
 * 
 */
@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class Wbs1Article extends OrmAbstractEntity implements Serializable, Cloneable {

  private static final long serialVersionUID = 2328067786798422211L;

  /**
   * 記事ID
   */
  @ApcmFieldAnnotation(name = "記事ID")
  @ApcmFieldInput(inputType = "hidden")
  @OrmPersistenceField(sequence = { 1L, 1L })
  public long id;

  /**
   * 追加日時
   */
  @ApcmFieldAnnotation(name = "追加日時")
  @ApcmFieldInput(inputType = "hidden")
  public Calendar addDatetime;

  /**
   * 開始日
   */
  @ApcmFieldAnnotation(name = "開始日")
  @ApcmFieldInput(inputType = "hidden")
  public int startDate;

  /**
   * 終了日
   */
  @ApcmFieldAnnotation(name = "終了日")
  @ApcmFieldInput(inputType = "hidden")
  public int endDate;

  /**
   * 個人ID
   */
  @ApcmFieldAnnotation(name = "個人ID")
  @ApcmFieldInput(inputType = "hidden")
  public long personId;

  /**
   * 幅
   */
  @ApcmFieldAnnotation(name = "幅")
  @ApcmFieldInput(inputType = "hidden")
  public short sint1;

  /**
   * 高さ<br>
   */
  @ApcmFieldAnnotation(name = "高さ ")
  @ApcmFieldInput(inputType = "hidden")
  public short sint2;

  /**
   * 配置<br>
   */
  @ApcmFieldAnnotation(name = "配置 ")
  @ApcmFieldInput(inputType = "hidden")
  public short sint3;

  /**
   * Unlike sint1 to sint3, sint4 has no display name; it is only marked as a hidden input.
   */
  @ApcmFieldInput(inputType = "hidden")
  public short sint4;

  /**
   * 順位 <br>
   */
  @ApcmFieldAnnotation(name = "順位  ")
  @ApcmFieldInput(inputType = "hidden")
  public int int1;

  /**
   * int2 to int4 also have no display name and are hidden inputs; clear sets each of them to -1.
   */
  @ApcmFieldInput(inputType = "hidden")
  public int int2;

  @ApcmFieldInput(inputType = "hidden")
  public int int3;

  @ApcmFieldInput(inputType = "hidden")
  public int int4;

  /**
   * テキスト
   */
  @ApcmFieldAnnotation(name = "テキスト", dataSize = "120")
  @OrmPersistenceField(columnName = "text_?", arrayLength = 16, baseNumber = 1)
  public String[] texts;

  public Wbs1Article() {
    this.clear();
  }

  @Override
  public void clear() {
    // id is not touched here, so a cleared article keeps whatever id it held before.
    super.clear();
    this.addDatetime = null;
    // Dates reset to 0 while the numeric slots reset to -1, so an unset date and an unset slot
    // read differently.
    this.startDate = 0;
    this.endDate = 0;
    this.personId = -1;
    this.sint1 = -1;
    this.sint2 = -1;
    this.sint3 = -1;
    this.sint4 = -1;
    this.int1 = -1;
    this.int2 = -1;
    this.int3 = -1;
    this.int4 = -1;
    // Creates a new array of 16 nulls, matching arrayLength 16 on texts. The old array is
    // replaced, not emptied, so any other holder of it keeps its contents.
    this.texts = new String[16];
  }
}
