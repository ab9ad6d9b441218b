/*
 * Holds the long entity id mapped to column id, resets it to -1 in clear(), and exposes it
 * narrowed to int as the data id.
 */
package jp.co.talrilia.orm.entity;

public class OrmEntityIdImpl extends OrmAbstractEntity implements OrmEntityId {

    /** ID */
    private long entityId;

    /* (非 Javadoc)
     * @see jp.co.talrilia.orm.entity.OrmAbstractEntity#clear()
     */
    @Override
    public void clear() {
        super.clear();
        this.entityId = -1;
    }

    /* (非 Javadoc)
     * @see jp.co.talrilia.orm.entity.OrmEntityId#getEntityId()
     */
    @Override
    @OrmPersistenceField(columnName = "id")
    public long getEntityId() {
        return entityId;
    }

    /* (非 Javadoc)
     * @see jp.co.talrilia.orm.entity.OrmEntityId#setEntityId(long)
     */
    @Override
    @OrmPersistenceField(columnName = "id")
    public void setEntityId(long id) {
        this.entityId = id;
    }

    @Override
    public int getDataId() {
        // The cast keeps the low 32 bits: 4294967297L gives 1, and -1 stays -1.
        return (int) getEntityId();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This class does not declare Cloneable, so Object.clone succeeds only for subclasses that
        // do.
        OrmEntityIdImpl obj = (OrmEntityIdImpl) super.clone();
        return obj;
    }
}
