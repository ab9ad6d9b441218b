/*
 * Entity for categories, keyed jointly by setId and code. The names array is persisted through the
 * name_?? column pattern, with an array length of 4 and numbering starting at 1. The parent_code
 * field can link a category to its parent. clear sets setId and priority to -1, sizes names by
 * XsodConstants.langArray, and sets the remaining fields to null.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;

import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * カテゴリーテーブルのエンティティクラス。<br>
 * 設定ID（set_id）とコードの複合主キー
 *
 */
@OrmPersistenceEntity(primaryKeyField = "setId, code", columnNameConvert = true)
public class XsodCategory extends OrmAbstractEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = -5678170070071508622L;



    /** 設定ID。カテゴリーの構成の設定IDを表す */
    public int setId;

    /** カテゴリーコード。設定IDに対しての個別のユニークコード */
    public String code;

    /** 親カテゴリーコード */
    public String parent_code;

    /** カテゴリー名 */
    @OrmPersistenceField(columnName = "name_??", arrayLength = 4, baseNumber=1)
    public String[] names;

    /** 含む商品コード。カンマ区切りで保持する */
    public String merchandiseCodes;

    /** 画像ファイル名 */
    public String imageFileName;

    /** 優先順。カテゴリーの並びの順番を表す */
    public short priority;

    /**
     * コンストラクタ
     */
    public XsodCategory() {
        clear();
    }

    /**
     * エンティティの初期化
     */
    @Override
    public void clear() {
        super.clear();

        // A value of -1 marks a category whose set has not been assigned yet.
        this.setId = -1;
        this.code = null;
        this.parent_code = null;
        // The array gets one slot per entry in XsodConstants.langArray, and each slot starts as
        // null.
        this.names = new String[XsodConstants.langArray.length];
        this.merchandiseCodes = null;
        this.imageFileName = null;
        // Priority is a short, so valid ordering values go up to 32767, and -1 means none has been
        // set.
        this.priority = -1;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This makes clone public; the copy itself comes from the superclass implementation.
        return super.clone();
    }
}
