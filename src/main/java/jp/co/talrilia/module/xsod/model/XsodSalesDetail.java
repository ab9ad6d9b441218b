/*
 * Entity for one sales line, keyed by the inherited getEntityId. It links to a sales number and an
 * order id, and carries a detail number, a merchandise code, and a unit amount, quantity, amount
 * and tax held as BigDecimal. clear sets the numeric ids to -1 and the other fields to null.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;
import java.math.BigDecimal;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * 売上明細クラスです。<br>
 *
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class XsodSalesDetail extends OrmEntityIdImpl implements Serializable, Cloneable {

    private static final long serialVersionUID = 5950202358003924755L;



    /** 売上番号 */
    public long salseNumber;

    /** 詳細番号 */
    public short detailNumber;

    /** 商品コード */
    public String merchandiseCode;

    /** 単価金額 */
    public BigDecimal unitAmount;

    /** 数量 */
    public BigDecimal quantity;

    /** 金額 */
    public BigDecimal amount;

    /** 税 */
    public BigDecimal tax;

    /** 注文ID */
    public long orderId;

    /**
     * コンストラクタ
     */
    public XsodSalesDetail() {
        clear();
    }

    /**
     * エンティティの初期化
     */
    @Override
    public void clear() {
        super.clear();

        // ******** 以下には初期値を入れてください ******** //

        this.salseNumber = -1;
        this.detailNumber = -1;
        this.merchandiseCode = null;
        this.unitAmount = null;
        this.quantity = null;
        this.amount = null;
        this.tax = null;
        this.orderId = -1;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This makes clone public; the copy itself comes from the superclass implementation.
        return super.clone();
    }
}
