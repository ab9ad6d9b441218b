/*
 * Entity for the calling table; the ORM annotation names the inherited getEntityId as its primary
 * key and sets columnNameConvert. It links to an order session by id and holds a call time, a
 * handling time and a note. clear resets orderSessionId to -1 and the other fields to null, and
 * the constructor calls clear, so every new instance starts in that state.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * 呼び出しテーブルのエンティティクラスです。
 *
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class XsodCalling extends OrmEntityIdImpl implements Serializable {

    private static final long serialVersionUID = -7032385972414002938L;



    /** 注文セッションID */
    public int orderSessionId;

    /** 呼び出し日時 */
    public Calendar callingDateTime;

    /** 対応日時 */
    public Calendar handlingDateTime;

    /** 対応内容 */
    public String note;

    /**
     * コンストラクタ
     */
    public XsodCalling() {
        clear();
    }

    /**
     * エンティティの初期化
     */
    @Override
    public void clear() {
        // The base class is reset first, so the inherited fields are cleared before this class's
        // own fields.
        super.clear();

        // ******** 以下には初期値を入れてください ******** //

        this.orderSessionId = -1;
        this.callingDateTime = null;
        this.handlingDateTime = null;
        this.note = null;
    }

}
