/*
 * Entity for merchandise, keyed by code. The Apcm annotations carry form metadata: field labels,
 * data sizes, required flags, placeholders, and a hidden input type for mode. The ORM annotations
 * map namses and descriptions to numbered column groups of 4, starting at 1. clear sets code,
 * unitAmount, imageFileName and signage to null, sets mode and quantity to -1, and sizes both text
 * arrays by XsodConstants.langArray.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;
import java.math.BigDecimal;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * 商品テーブルクラス<br>
 *
 */
@OrmPersistenceEntity(primaryKeyField = "code", columnNameConvert = true)
public class XsodMerchandise extends OrmAbstractEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = -5721215433177111165L;



    /** 商品コード。プライマリキー */
    @ApcmFieldAnnotation(name = "商品コード", dataSize = "20")
    @ApcmFieldInput(required = "true", placeholder = "例） A-001")
    public String code;

    /** 商品名 */
    @ApcmFieldAnnotation(name = "商品名", dataSize = "80")
    @ApcmFieldInput(required = "true", placeholder = "例） 焼きそば")
    @OrmPersistenceField(columnName = "name_??", arrayLength = 4, baseNumber=1)
    public String[] namses;

    /** 単価（税抜）金額 */
    @ApcmFieldAnnotation(name = "単価（税抜）")
    @ApcmFieldInput(required = "true", placeholder = "例） 10")
    public BigDecimal unitAmount;

    /** 説明 */
    @ApcmFieldAnnotation(name = "説明", dataSize = "160")
    @OrmPersistenceField(columnName = "description_??", arrayLength = 4, baseNumber=1)
    public String[] descriptions;

    /** 画像ファイル名 */
    @ApcmFieldAnnotation(name = "画像ファイル名", dataSize = "160")
    public String imageFileName;

    /** モード */
    @ApcmFieldAnnotation(name = "モード")
    @ApcmFieldInput(inputType = "hidden")
    public short mode;

    /** 在庫数量 */
    @ApcmFieldAnnotation(name = "在庫数量")
    public short quantity;

    /** サイネージ */
    @ApcmFieldAnnotation(name = "サイネージ", dataSize = "4")
    public String signage;

    /**
     * コンストラクタ
     */
    public XsodMerchandise() {
        // Calling clear here means both text arrays exist as soon as the object is constructed.
        clear();
    }

    /**
     * エンティティの初期化
     */
    @Override
    public void clear() {
        super.clear();

        // ******** 以下には初期値を入れてください ******** //

        this.code = null;
        // The array gets one slot per entry in XsodConstants.langArray, and each slot starts as
        // null.
        this.namses = new String[XsodConstants.langArray.length];
        this.unitAmount = null;
        this.imageFileName = null;
        this.descriptions = new String[XsodConstants.langArray.length];
        // Because mode and quantity are primitive shorts they cannot be null, so -1 stands for
        // unset; stock above 32767 cannot be stored.
        this.mode = -1;
        this.quantity = -1;
        this.signage = null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This makes clone public; the copy itself comes from the superclass implementation.
        return super.clone();
    }
}
