package jp.co.talrilia.orm.entity;

import java.util.Calendar;

/**
 * Apply period held as Calendar start and end times.
 */
public interface OrmApplyPeriodTimestamp {
    /**
     * 適用開始時刻取得
     * @return 適用開始時刻
     */
    public Calendar getAppliTermStart();

    /**
     * 適用開始時刻設定
     * @param applyTermStart 適用開始時刻
     */
    public void setApplyTermStart(Calendar applyTermStart);

    /**
     * 適用終了時刻取得
     * @return 適用終了時刻
     */
    public Calendar getApplyTermEnd();

    /**
     * 適用終了時刻設定
     * @param applyTermEnd 適用終了時刻
     */
    public void setApplyTermEnd(Calendar applyTermEnd);

}
