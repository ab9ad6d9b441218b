/*
 * Keeps a point total per person, with personId as the primary key. The constructor calls clear,
 * so a new header starts with personId -1 and total 0.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * ポイントヘッダーモデル.
 * 
 *
 */
@OrmPersistenceEntity(primaryKeyField = "personId", columnNameConvert = true)
public class Wbs1PointHeader extends OrmAbstractEntity implements Serializable {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 4708223866789005416L;

    /** 個人ID */
    public long personId;

    /** ポイント数 */
    public int total;

    /**
     * コンストラクタ
     *
     * <pre>
     * このコンストラクタではインスタンス変数の初期化を行います。
     * </pre>
     */
    public Wbs1PointHeader() {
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
        
        // A header keeps -1 here until a real person id is assigned.
        this.personId = -1;
        this.total = 0;
    }
    
}
