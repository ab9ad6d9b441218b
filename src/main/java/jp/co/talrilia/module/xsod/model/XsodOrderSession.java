/*
 * Entity for an order session, keyed by the inherited getEntityId. It records a table number
 * string, start and end times, and a total amount and tax held as BigDecimal. clear sets every one
 * of these fields to null, and the constructor calls clear.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * 注文セッションテーブルクラスです。<br>
 *
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class XsodOrderSession extends OrmEntityIdImpl implements Serializable, Cloneable {

    private static final long serialVersionUID = -3843165819075078128L;



    /** テーブル番号 */
    public String tableNumber;

    /** 開始日時 */
    public Calendar startDateTime;

    /** 終了日時 */
    public Calendar endDateTime;

    /** 金額。合計金額を保持する */
    public BigDecimal amount;

    /** 税金 */
    public BigDecimal tax;

    /**
     * コンストラクタ
     */
    public XsodOrderSession() {
        clear();
    }

    /**
     * エンティティの初期化
     */
    @Override
    public void clear() {
        super.clear();

        this.tableNumber = null;
        this.startDateTime = null;
        this.endDateTime = null;
        // Amount and tax start as null rather than zero, so code that sums them has to handle a
        // session with no total yet.
        this.amount = null;
        this.tax = null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This makes clone public; the copy itself comes from the superclass implementation.
        return super.clone();
    }

}
