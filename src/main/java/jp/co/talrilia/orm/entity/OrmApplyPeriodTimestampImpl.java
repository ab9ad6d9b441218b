/*
 * Adds start and end timestamps, held as Calendar values, to the addition entity; these accessors
 * declare no column names. clear() nulls both after the parent reset.
 */
package jp.co.talrilia.orm.entity;

import java.io.Serializable;
import java.util.Calendar;

public class OrmApplyPeriodTimestampImpl extends OrmAdditionImpl
        implements OrmApplyPeriodTimestamp, Serializable, Cloneable {

    private static final long serialVersionUID = 9161156483002568532L;

    /** 適用開始時刻 */
    protected Calendar applyTermStart;
    /** 適用終了時刻 */
    protected Calendar applyTermEnd;

    @Override
    public void clear() {
        super.clear();
        this.applyTermStart = null;
        this.applyTermEnd = null;
    }

    @Override
    public Calendar getAppliTermStart() {
        return applyTermStart;
    }

    @Override
    public void setApplyTermStart(Calendar applyTermStart) {
        this.applyTermStart = applyTermStart;
    }

    @Override
    public Calendar getApplyTermEnd() {
        return applyTermEnd;
    }

    @Override
    public void setApplyTermEnd(Calendar applyTermEnd) {
        this.applyTermEnd = applyTermEnd;
    }

    /**
     * Copies each non-null Calendar so the clone's period can change without altering the source,
     * and a null stays null. The inherited add timestamp is private to the parent and stays
     * shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        OrmApplyPeriodTimestampImpl obj = (OrmApplyPeriodTimestampImpl) super.clone();

        if (this.applyTermStart != null) {
            obj.applyTermStart =(Calendar)applyTermStart.clone();
        }
        if (this.applyTermEnd != null) {
            obj.applyTermEnd =(Calendar)applyTermEnd.clone();
        }

        return obj;
    }
}
