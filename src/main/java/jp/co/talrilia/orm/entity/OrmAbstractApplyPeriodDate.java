/*
 * Adds an applicable start date and end date to the add-only base entity, stored as ints and
 * mapped to sy_apply_start and sy_apply_end. Unlike its parent, it calls clear() on construction,
 * so a new instance already holds the reset values.
 */
package jp.co.talrilia.orm.entity;

import java.io.Serializable;

/**
 * 有効期間Date型<br>
 *
 */
public class OrmAbstractApplyPeriodDate extends OrmAbstractAdditionEntity implements
        OrmApplyPeriodDate, Serializable {

    private static final long serialVersionUID = -5755784540613327771L;
    /** 適用開始日 */
    protected int applyStartDate;
    /** 適用終了日 */
    protected int applyEndDate;

    /**
     * After this runs, the ids and user id are -1, the timestamp is null, the flag is true and
     * both dates are 0.
     */
    public OrmAbstractApplyPeriodDate() {
        clear();
    }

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

}
