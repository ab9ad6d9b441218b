/*
 * Adds int start and end dates, mapped to sy_apply_start and sy_apply_end, to the addition entity
 * that also carries an entity id. No constructor calls clear(), so a fresh instance holds Java
 * defaults until clear() is invoked.
 */
package jp.co.talrilia.orm.entity;

import java.io.Serializable;

/**
 * 追加・有効期間Date型<br>
 *
 */
public class OrmAdditionApplyPeriodDateImpl extends OrmAdditionImpl implements OrmApplyPeriodDate,
        Serializable, Cloneable {

    private static final long serialVersionUID = -5691872615036824743L;
    /** 適用開始日 */
    protected int applyStartDate;
    /** 適用終了日 */
    protected int applyEndDate;

    @Override
    public void clear() {
        super.clear();
        this.applyStartDate = 0;
        this.applyEndDate = 0;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_apply_start")
    public int getApplyStartDate() {
        return this.applyStartDate;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_apply_start")
    public void setApplyStartDate(int applyStartDate) {
        this.applyStartDate = applyStartDate;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_apply_end")
    public int getApplyEndDate() {
        return this.applyEndDate;
    }

    @Override
    @OrmPersistenceField(columnName = "sy_apply_end")
    public void setApplyEndDate(int applyEndDate) {
        this.applyEndDate = applyEndDate;
    }

    /**
     * Delegates to the inherited shallow copy, so the add timestamp Calendar stays shared between
     * the copy and its source.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
