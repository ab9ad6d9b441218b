/*
 * Records one person's identity-check submission, keyed by personId. It holds a document type
 * chosen from a select list, two uploaded file ids, a timestamp column, and the review fields with
 * the reviewer's id. The constructor calls clear, which sets both file slots and the reviewer id
 * to -1 and the status to editing. clear does not assign personId or addDatetime.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * 個人の本人確認テーブルに対応するモデルクラスです。
 *
 */
@OrmPersistenceEntity(columnNameConvert = true, primaryKeyField = "personId")
public class Wbs1PersonalIdentification extends OrmAbstractEntity implements Serializable, Cloneable {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -2062910282903892828L;

    /** 個人ID */
    @ApcmFieldInput(inputType = "hidden")
    public long personId;
    
    /** 登録日時 */
    @OrmPersistenceField(isTimestamp = true)
    @ApcmFieldInput(inputType = "hidden")
    public Calendar addDatetime;
    
    /** 種別 */
    @ApcmFieldAnnotation(name = "種別")
    @ApcmFieldInput(
            inputType = "select",
            required = "true",
            columnCount = "30",
            option = {"選択してください","運転免許証","健康保険証","パスポート","住民基本台帳カード"})
    public String fileType;
    
    /** ファイルID */
    @OrmPersistenceField(columnName = "file_id_?", arrayLength = 2, baseNumber = 1)
    @ApcmFieldInput(inputType = "hidden")
    public long fileIds[];

    /** 審査日時 */
    @ApcmFieldInput(inputType = "hidden")
    public Calendar judgementDatetime;
    
    /** 審査状態 */
    @ApcmFieldInput(inputType = "hidden")
    public int judgementStatusId;
    
    /** 否認理由 */
    @ApcmFieldAnnotation(name = "否認理由")
    @ApcmFieldInput(inputType = "hidden", columnCount = "80", option = { "aaaa。", "bbbb。" })
    public String judgementReason;

    /** 審査者ID */
    @ApcmFieldInput(inputType = "hidden")
    public long judgementPersonId;

    /**
     * コンストラクタ
     *
     * <pre>
     * このコンストラクタではインスタンス変数の初期化を行います。
     * </pre>
     */
    public Wbs1PersonalIdentification() {
        clear();
    }

    /**
     * モデルのすべてのフィールドをクリアします。
     *
     * <pre>
     * BSにバインドしたフィールドの値を初期化.
     * </pre>
     */
    public void clear() {
        super.clear();
        this.fileType = null;
        // A fresh array of length 2 matches arrayLength on the field's annotation, and it replaces
        // any earlier array instead of reusing it.
        this.fileIds = new long[2];
        // Each slot gets -1 instead of the array default 0, so a cleared record holds {-1, -1}
        // until file ids are stored.
        for (int i = 0; i < this.fileIds.length; i++) {
            this.fileIds[i] = -1;
        }
        this.judgementDatetime = null;
        // New and cleared records both begin in the editing status, not at status 0.
        this.judgementStatusId = Wbs1Constants.JudgementStatus.editing.id;    // 入力中に変更
        this.judgementReason = null;
        // The reviewer id stays -1 until a review records one.
        this.judgementPersonId = -1;
    }

    /**
     * Shallow copy: fileIds and the Calendar fields are shared with the original, so writing
     * clone.fileIds[0] also changes the source's array.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    
}
