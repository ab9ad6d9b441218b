package jp.co.talrilia.orm.entity;

import java.util.Calendar;

/**
 * Entity keyed by an object id with a generation number, add time, add user and addition flag.
 */
public interface OrmAddition extends OrmObjectId {

    /**
     * 世代番号取得
     * @return 世代番号
     */
    public long getNoid();

    /**
     * 世代番号設定
     * @param noid 世代番号
     */
    public void setNoid(long noid);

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

    /**
     * 加算フラグ取得
     * @return 加算フラグ
     */
    public boolean isAddition();

    /**
     * 加算フラグ設定
     * @param addition 加算フラグ
     */
    public void setAddition(boolean addition);

}
