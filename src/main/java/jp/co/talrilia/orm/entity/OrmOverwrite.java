package jp.co.talrilia.orm.entity;

import java.util.Calendar;

/**
 * Add-only entity that also records update and delete time and user.
 */
public interface OrmOverwrite extends OrmAddOnly {

    /**
     * 更新時刻取得
     * @return 更新時刻
     */
    public Calendar getUpdateTimestamp();

    /**
     * 更新時刻設定
     * @param updateTimestamp 更新時刻
     */
    public void setUpdateTimestamp(Calendar updateTimestamp);

    /**
     * 更新ユーザーID取得
     * @return 更新ユーザーID
     */
    public int getUpdateUserId();

    /**
     * 更新ユーザーID設定
     * @param userId 更新ユーザーID
     */
    public void setUpdateUserId(int userId);

    /**
     * 削除時刻取得
     * @return 削除時刻
     */
    public Calendar getDeleteTimestamp();

    /**
     * 削除時刻設定
     * @param deleteTimestamp 削除時刻
     */
    public void setDeleteTimestamp(Calendar deleteTimestamp);

    /**
     * 削除ユーザーID取得
     * @return 削除ユーザーID
     */
    public int getDeleteUserId();

    /**
     * 削除ユーザーID設定
     * @param userId 削除ユーザーID
     */
    public void setDeleteUserId(int userId);

}
