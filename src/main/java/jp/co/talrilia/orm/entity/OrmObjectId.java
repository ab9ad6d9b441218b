package jp.co.talrilia.orm.entity;

/**
 * Entity keyed by a long object id.
 */
public interface OrmObjectId {
    /**
     * オブジェクトID取得
     * @return オブジェクトID
     */
    public long getObjectId();


    /**
     * オブジェクトID設定
     * @param oid オブジェクトID
     */
    public void setObjectId(long oid);
}
