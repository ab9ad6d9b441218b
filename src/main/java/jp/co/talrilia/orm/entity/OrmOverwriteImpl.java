/*
 * Extends the add-only entity with update and delete timestamps and user ids. Column names sit on
 * the getters only: sy_update_time, sy_update_user_id, sy_delete_time and sy_delete_user_id.
 * clear() resets the add fields through the parent, then sets each new timestamp to null and each
 * new user id to -1.
 */
package jp.co.talrilia.orm.entity;

import java.io.Serializable;
import java.util.Calendar;

public class OrmOverwriteImpl extends OrmAddOnlyImpl
        implements OrmOverwrite, Serializable, Cloneable {

    private static final long serialVersionUID = 3335685873995422543L;
    /** 更新時刻 */
    protected Calendar updateTimestamp;
    /** 更新ユーザーID */
    protected int updateUserId;
    /** 削除時刻 */
    protected Calendar deleteTimestamp;
    /** 削除ユーザーID */
    protected int deleteUserId;

    @Override
    public void clear() {
        super.clear();
        this.updateTimestamp = null;
        this.updateUserId = -1;
        this.deleteTimestamp = null;
        this.deleteUserId = -1;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_update_time")
    public Calendar getUpdateTimestamp() {
        return updateTimestamp;
    }

    @Override
    public void setUpdateTimestamp(Calendar updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_update_user_id")
    public int getUpdateUserId() {
        return updateUserId;
    }

    @Override
    public void setUpdateUserId(int updateUserId) {
        this.updateUserId = updateUserId;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_delete_time")
    public Calendar getDeleteTimestamp() {
        return deleteTimestamp;
    }

    @Override
    public void setDeleteTimestamp(Calendar deleteTimestamp) {
        this.deleteTimestamp = deleteTimestamp;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_delete_user_id")
    public int getDeleteUserId() {
        return deleteUserId;
    }

    @Override
    public void setDeleteUserId(int userId) {
        this.deleteUserId = userId;
    }

    /**
     * Object.clone copies field by field, so all three Calendar references, including the
     * inherited add timestamp, are shared with the source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
