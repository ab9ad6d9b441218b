package jp.co.talrilia.orm.entity;

/**
 * Apply period held as two int day values.
 */
public interface OrmApplyPeriodDate {

    /**
     * 適用開始日取得
     * @return 適用開始日
     */
    public int getApplyStartDate();

    /**
     * 適用開始日設定
     * @param applyStartDate 適用開始日
     */
    public void setApplyStartDate(int applyStartDate);

    /**
     * 適用終了日取得
     * @return 適用終了日
     */
    public int getApplyEndDate();

    /**
     * 適用終了日設定
     * @param applyEndDate 適用終了日
     */
    public void setApplyEndDate(int applyEndDate);
}
