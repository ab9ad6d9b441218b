/*
 * Holds one postal address for a person, keyed by an id drawn from a sequence. Each field carries
 * its form label, size limit, example text and browser autocomplete hint. The constructor calls
 * clear, which resets every field declared here: the ids and status to -1 and all text fields to
 * null. clone returns the superclass copy. Every field declared here is a primitive or a String,
 * so the copy shares no changeable state from this class.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * 住所
 * 
 * テーブル名 : addr_
 * 
 * 拡張セットなし
 * 
 * Beanクラス
 * 
 * 
 */
@OrmPersistenceEntity(primaryKeyField="id", columnNameConvert=true)
public class Wbs1Address extends OrmAbstractEntity implements Serializable, Cloneable {

  private static final long serialVersionUID = 2597353073624963879L;

  /**
   * 住所ID
   */
  @ApcmFieldAnnotation(name = "住所ID")
  @ApcmFieldInput(inputType = "hidden")
  @OrmPersistenceField(sequence={1L,1L})
  public long id;

  /**
   * 個人ID
   */
  @ApcmFieldAnnotation(name = "個人ID")
  @ApcmFieldInput(inputType = "hidden")
  public long personId;

  /**
   * 国コード（ISO-3166 3letter）
   */
  @ApcmFieldAnnotation(name = "国コード", dataSize = "3", note = "ISO-3166 3letter")
  @ApcmFieldInput(inputType = "hidden")
  public String countryCode;

  /**
   * 郵便番号
   */
  @ApcmFieldAnnotation(name = "郵便番号", dataSize = "8")
  @ApcmFieldInput(required = "true", placeholder = "例） 999-9999", autocomplete = "postal-code")
  public String postalCode;

  /**
   * 都道府県
   */
  @ApcmFieldAnnotation(name = "都道府県", dataSize = "10")
  @ApcmFieldInput(required = "true", fullWidth = "true", inputDescription = "例） 東京都", autocomplete = "address-level1")
  public String prefectureName;

  /**
   * 市区町村
   */
  @ApcmFieldAnnotation(name = "市区町村", dataSize = "80")
  @ApcmFieldInput(required = "true", fullWidth = "true", inputDescription = "例） 千代田区", autocomplete = "address-level2")
  public String cityName;

  /**
   * 町域名
   */
  @ApcmFieldAnnotation(name = "町域名", dataSize = "80")
  @ApcmFieldInput(required = "true", fullWidth = "true", inputDescription = "例） 千代田", autocomplete = "address-level3")
  public String townName;

  /**
   * 番地
   */
  @ApcmFieldAnnotation(name = "番地", dataSize = "80")
  @ApcmFieldInput(required = "true", fullWidth = "true", inputDescription = "例） １−１", autocomplete = "street-address")
  public String houseNumber;

  /**
   * 建物名・部屋番号
   */
  @ApcmFieldAnnotation(name = "建物名・部屋番号", dataSize = "80")
  @ApcmFieldInput(fullWidth = "true", autocomplete = "address-line1")
  public String houseName;

  /**
   * ステータス
   */
  @ApcmFieldInput(inputType="hidden")
  public short status;

  public Wbs1Address() {
    this.clear();
  }

  @Override
  public void clear() {
    super.clear();
    // Both ids use -1, not 0, as the unset value, so checks for a missing address id or person id
    // must compare with -1.
    this.id = -1;
    this.personId = -1;
    this.countryCode = null;
    this.postalCode = null;
    this.prefectureName = null;
    this.cityName = null;
    this.townName = null;
    this.houseNumber = null;
    this.houseName = null;
    // status also reads -1 after clear, never the default 0.
    this.status = -1;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Declared public so any caller can copy an address; the result comes back as Object and must
    // be cast to Wbs1Address.
    return super.clone();
  }
}
