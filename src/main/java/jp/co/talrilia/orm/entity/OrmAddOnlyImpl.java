/*
 * Adds an add timestamp and an adding user id to the entity-id base, with column names declared on
 * the getters only. Cloning uses the inherited Object.clone path, so a copy shares the same
 * Calendar instance with its source.
 */
package jp.co.talrilia.orm.entity;

import java.io.Serializable;
import java.util.Calendar;

public class OrmAddOnlyImpl extends OrmEntityIdImpl implements OrmAddOnly,
        Serializable, Cloneable {

    private static final long serialVersionUID = -4922509607690804143L;
    /** 追加時刻 */
    protected Calendar addTimestamp;
    /** 追加ユーザーID */
    protected int addUserId;

    /**
     * Resets entityId through the parent, then sets the timestamp to null and the user id to -1.
     */
    @Override
    public void clear() {
        super.clear();
        this.addTimestamp = null;
        this.addUserId = -1;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_timestamp")
    public Calendar getAddTimestamp() {
        return addTimestamp;
    }

    @Override
    public void setAddTimestamp(Calendar addTimestamp) {
        this.addTimestamp = addTimestamp;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_user_id")
    public int getAddUserId() {
        return addUserId;
    }

    @Override
    public void setAddUserId(int userId) {
        this.addUserId = userId;
    }
}
