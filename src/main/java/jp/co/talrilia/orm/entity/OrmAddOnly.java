package jp.co.talrilia.orm.entity;

import java.util.Calendar;

/**
 * Entity that records only who added it and when, on top of an entity id.
 */
public interface OrmAddOnly extends OrmEntityId {

    /**
     * 追加時刻取得
     * @return 追加時刻
     */
    public Calendar getAddTimestamp();

    /**
     * 追加時刻設定
     * @param addTimestamp 追加時刻
     */
    public void setAddTimestamp(Calendar addTimestamp);

    /**
     * 追加ユーザーID取得
     * @return 追加ユーザーID
     */
    public int getAddUserId();

    /**
     * 追加ユーザーID設定
     * @param userId 追加ユーザーID
     */
    public void setAddUserId(int userId);

}
