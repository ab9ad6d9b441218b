/*
 * Base entity for add-only records that carry an object id, a generation number, an add timestamp,
 * an adding user id and an addition flag. Its accessors are annotated with column names, and the
 * class annotation names getObjectId as the primary key method. clear() runs the parent reset
 * first, then puts each field back to its sentinel.
 */
package jp.co.talrilia.orm.entity;

import java.util.Calendar;

@OrmPersistenceEntity(primaryKeyMethod = "getObjectId", columnNameConvert = true)
public class OrmAbstractAdditionEntity extends OrmAbstractEntity implements
        OrmAddition {

    /** 共通オブジェクトID */
    private long oid;
    /** 世代番号 */
    private long noid;
    /** 追加時刻 */
    private Calendar addTimestamp;
    /** 追加ユーザーID */
    private int addUserId;
    /** 加算フラグ  */
    private boolean addition;

    /**
     * Ids and the user id reset to -1 rather than 0, and the flag resets to true. No constructor
     * here calls this, so a direct instance starts from Java defaults (0, null, false) until
     * clear() runs.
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
