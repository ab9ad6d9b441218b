/*
 * Addition entity that keeps both the inherited entity id (column id) and its own object id
 * (sy_oid), plus a generation number, an add timestamp, an adding user id and an addition flag.
 * The getter and setter of each mapped value carry the column name; the flag has none. It is
 * serializable through OrmEntity and cloneable through the inherited clone().
 */
package jp.co.talrilia.orm.entity;

import java.util.Calendar;

public class OrmAdditionImpl extends OrmEntityIdImpl implements OrmAddition, Cloneable {

    private static final long serialVersionUID = -6968942089078687902L;

    /** 共通オブジェクトID */
    private long oid;
    /** 世代番号 */
    private long noid;
    /** 追加時刻 */
    private Calendar addTimestamp;
    /** 追加ユーザーID */
    private int addUserId;
    /** 加算フラグ */
    private boolean addition;

    /**
     * The parent reset runs first, so entityId also returns to -1; the flag defaults to true and
     * the other ids to -1.
     */
    @Override
    public void clear() {
        super.clear();
        this.oid = -1;
        this.noid = -1;
        this.addTimestamp = null;
        this.addUserId = -1;
        this.addition = true;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_oid")
    public long getObjectId() {
        return oid;
    }

    /**
     * Independent of setEntityId; changing one leaves the other untouched.
     */
    @Override
    @OrmPersistenceField(columnName = "sy_oid")
    public void setObjectId(long oid) {
        this.oid = oid;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_noid")
    public long getNoid() {
        return noid;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_noid")
    public void setNoid(long noid) {
        this.noid = noid;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_timestamp")
    public Calendar getAddTimestamp() {
        return addTimestamp;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_timestamp")
    public void setAddTimestamp(Calendar addTimestamp) {
        this.addTimestamp = addTimestamp;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_user_id")
    public int getAddUserId() {
        return addUserId;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_user_id")
    public void setAddUserId(int userId) {
        this.addUserId = userId;
    }

    @Override
    public boolean isAddition() {
        return addition;
    }

    @Override
    public void setAddition(boolean addition) {
        this.addition = addition;
    }

}
