/*
 * Entity for a sales record, keyed by the inherited getEntityId, with an amount, a tax and a date.
 * clear sets every one of these fields to null.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * 売上テーブルのエンティティクラスです。売上データを保持する。<br>
 *
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class XsodSales extends OrmEntityIdImpl implements Serializable, Cloneable {

    private static final long serialVersionUID = -8598454649792497398L;



    /** 金額 */
    public Long amount;

    /** 税 */
    public Long tax;

    /** 日付 */
    public Calendar salseDateTime;

    /**
     * コンストラクタ
     */
    public XsodSales() {
        clear();
    }

    /**
     * エンティティの初期化
     */
    @Override
    public void clear() {
        super.clear();

        // ******** 以下には初期値を入れてください ******** //
        this.amount = null;
        this.tax = null;
        this.salseDateTime = null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This makes clone public; the copy itself comes from the superclass implementation.
        return super.clone();
    }
}
