/*
 * Holds search parameters rather than a persisted row: a session id, the order status codes to
 * match, and a merchandise category code. clear sets the id to -1 and the other two fields to
 * null, and the constructor calls clear.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;

/**
 * 検索条件パラメータクラスです。<br>
 *
 */
public class XsodCondition implements Serializable, Cloneable {

    private static final long serialVersionUID = 4868087002197206346L;



    /** セッションID */
    public int sessionId;

    /**
     * 検索対象の注文ステータス
     */
    public short[] orderStatuses;

    /** 商品カテゴリコード */
    public String marchandiseCategoryCode;

    /**
     * コンストラクタ
     */
    public XsodCondition() {
        clear();
    }

    /**
     * エンティティの初期化
     */
    public void clear() {

        this.sessionId = -1;
        this.orderStatuses = null;
        this.marchandiseCategoryCode = null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The direct superclass is Object, so the copy is shallow and shares its orderStatuses
        // array with the original.
        return super.clone();
    }
}
