/*
 * Entity for a single order line, keyed by the inherited getEntityId. It links a session id to a
 * merchandise code and a quantity, and records a timestamp for each step: the order itself, the
 * start and end of creation, the start and end of delivery, and cancellation, along with a reason
 * and a status code. clear nulls every timestamp and the text fields, sets sessionId to -1,
 * quantity to 0 and status to 1.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * 注文テーブルのエンティティクラスです。<br>
 *
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class XsodOrder extends OrmEntityIdImpl implements Serializable, Cloneable {

    private static final long serialVersionUID = 6245934024870806271L;



    /** セッションID */
    public int sessionId;

    /** 商品コード */
    public String merchandiseCode;

    /** 注文数量 */
    public int quantity;

    /** 注文日時 */
    public Calendar orderDateTime;

    /** 作成開始日時 */
    public Calendar createStartDateTime;

    /** 作成終了日時 */
    public Calendar createEndDateTime;

    /** 配膳開始日時 */
    public Calendar deliveryStartDateTime;

    /** 配膳終了日時 */
    public Calendar deliveryEndDateTime;

    /** キャンセル日時 */
    public Calendar cancelDateTime;

    /**
     * キャンセル理由
     */
    public String cancelReason;

    /**
     * ステータス
     */
    public short status;

    /**
     * コンストラクタ
     */
    public XsodOrder() {
        clear();
    }

    /**
     * エンティティの初期化
     */
    @Override
    public void clear() {
        super.clear();

        // ******** 以下には初期値を入れてください ******** //

        this.sessionId = -1;
        this.merchandiseCode = null;
        // Quantity starts at 0 rather than a negative sentinel, so a fresh order reads as empty,
        // not as unset.
        this.quantity = 0;
        this.orderDateTime = null;
        this.createStartDateTime = null;
        this.createEndDateTime = null;
        this.deliveryStartDateTime = null;
        this.deliveryEndDateTime = null;
        this.cancelDateTime = null;
        this.cancelReason = null;
        // Status starts at 1, so a newly built order already carries a status code instead of an
        // unset marker.
        this.status = 1;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This makes clone public; the copy itself comes from the superclass implementation.
        return super.clone();
    }
}
