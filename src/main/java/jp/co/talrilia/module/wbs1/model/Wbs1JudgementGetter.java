package jp.co.talrilia.module.wbs1.model;

import java.util.Calendar;

/**
 * BSエンティティ（審査系）ゲッター定義
 */
public interface Wbs1JudgementGetter {

    /**
     * 審査日時を取得します。
     *
     * @return Calendar 審査日時
     */
    public Calendar getJudgementDatetime();

    /**
     * 審査状態IDを取得します。
     *
     * @return int 審査状態ID
     */
    public int getJudgementStatusId();

    /**
     * 否認理由を取得します。
     *
     * @return String 否認理由
     */
    public String getJudgementReason();

}
