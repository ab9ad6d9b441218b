/*
 * Contract for a long entity id and an int data id.
 */
package jp.co.talrilia.orm.entity;

public interface OrmEntityId {

    public long getEntityId();

    public void setEntityId(long id);

    public int getDataId();
}
