package jp.co.talrilia.module.wbs1.model;

import java.util.Calendar;

/**
 * BSエンティティ（審査系）セッター定義
 */
public interface Wbs1JudgementSetter {

    /**
     * 審査日時を設定します。
     *
     * @param judgementDatetime 審査日時
     */
    public void setJudgementDatetime(Calendar judgementDatetime);

    /**
     * 審査状態IDを設定します。
     *
     * @param judgementStatusId 審査状態ID
     */
    public void setJudgementStatusId(int judgementStatusId);

    /**
     * 否認理由を設定します。
     *
     * @param judgementReason 否認理由
     */
    public void setJudgementReason(String judgementReason);

}
