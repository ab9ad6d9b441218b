/*
 * Describes one stored file, keyed by an id drawn from a sequence: its file names, extension, MIME
 * type, image size and a note. The constructor calls clear, which resets every field declared here
 * except id.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * ファイル
 * 
 * テーブル名 : fres_
 * 
 * 拡張セットなし
 * 
 * Beanクラス
 * 
 * 
 */
@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class Wbs1FileResource extends OrmAbstractEntity implements Serializable, Cloneable {

  private static final long serialVersionUID = -2000882788492678848L;

  /**
   * ファイルID
   */
  @OrmPersistenceField(sequence = { 1L, 1L })
  public long id;

  /**
   * ファイル名
   */
  public String fileName;

  /**
   * 拡張子
   */
  public String fileExtention;

  /**
   * Mimeタイプ
   */
  public String mimeType;

  /**
   * 画像幅
   */
  public int imageWidth;

  /**
   * 画像高さ
   */
  public int imageHeight;

  /**
   * 備考
   */
  public String note;

  /**
   * ファイル名2
   */
  public String fileName2;

  /**
   * ファイル名3
   */
  public String fileName3;

  public Wbs1FileResource() {
    this.clear();
  }

  @Override
  public void clear() {
    super.clear();
    // id is not touched here, so a cleared resource keeps its previous id.
    this.fileName = null;
    this.fileExtention = null;
    this.mimeType = null;
    // Width and height read -1 after clear instead of 0, so an unset size stays apart from any
    // real size of 0 or more.
    this.imageWidth = -1;
    this.imageHeight = -1;
    this.note = null;
    this.fileName2 = null;
    this.fileName3 = null;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // The superclass copy is cast to Wbs1FileResource and then returned as Object. Every field
    // declared here is a primitive or a String.
    Wbs1FileResource obj = (Wbs1FileResource) super.clone();
    return obj;
  }

}
