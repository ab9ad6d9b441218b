/*
 * Maps one entry of a person's point history, keyed by a sequence-drawn id. It holds an amount, an
 * addition flag, an event type and value, and a timestamp column. The constructor calls clear, so
 * a row not yet saved carries id -1, and its amount is 0 until one is set.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * ポイント明細モデル.
 * 
 *
 */
@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class Wbs1PointDetail extends OrmAbstractEntity implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 1035640804394025067L;
    
    /**
     * ID
     */
    @OrmPersistenceField(sequence = { 1, 1 })
    public long id;

    /**
     * 個人ID
     */
    public long personId;
    
    /**
     * 値
     */
    public int value;

    /**
     * 付与有無
     */
    public boolean addition;

    /**
     * 追加日時
     */
    @OrmPersistenceField(isTimestamp = true)
    public Calendar addDatetime;
    
    /**
     * イベント種別ID
     */
    public int eventTypeId;

    /**
     * イベント値
     */
    public String eventValue;

    /**
     * コンストラクタ
     *
     * <pre>
     * このコンストラクタではインスタンス変数の初期化を行います。
     * </pre>
     */
    public Wbs1PointDetail() {
        clear();
    }

    /**
     * モデルのすべてのフィールドをクリアします。
     *
     * <pre>
     * モデルにバインドしたフィールドの値を初期化.
     * </pre>
     */
    @Override
    public void clear() {
        super.clear();
        
        // id, personId and eventTypeId use -1 to mark "not set", rather than the 0 that Java would
        // give them by default.
        this.id = -1;
        this.personId = -1;
        this.value = 0;
        // With value 0 and addition false, a cleared row represents no change to any total.
        this.addition = false;
        this.addDatetime = null;
        this.eventTypeId = -1;
        this.eventValue = null;
    }
    
}
