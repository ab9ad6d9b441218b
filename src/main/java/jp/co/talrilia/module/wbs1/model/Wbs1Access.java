/*
 * Holds one access-history record: the date, the time, the remote address, port and user, the
 * requested and referring URLs, and a note. It declares no constructor or reset method of its own.
 * Its primary key comes from the getEntityId method named in the entity annotation. Time is an int
 * in HHmm form, so 09:05 is stored as 905 and the leading zero is not kept.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * アクセス履歴
 *
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class Wbs1Access extends OrmEntityIdImpl implements Serializable {

    private static final long serialVersionUID = 1214566877310399149L;

    /**
     * 日付(YYYYMMDD)
     */
    public int accessDate;
    /**
     * 時刻(HHmm)
     */
    public int accessTime;
    /**
     * リモートアドレス
     */
    public String remoteAddress;
    /**
     * リモートポート
     */
    public int remotePort;
    /**
     * ユーザID
     */
    public String remoteUser;
    /**
     * リクエストURL
     */
    public String requestUrl;
    /**
     * 参照URL
     */
    public String referer;
    /**
     * 備考
     */
    public String note;
}
