/*
 * Holds the review state shared by judged records: the review time, a status id and a rejection
 * reason, each shown as a hidden input. Lombok generates the accessors on each field, and those
 * generated methods fulfil the Wbs1JudgementGetter and Wbs1JudgementSetter contracts. The
 * constructor runs clear, so a new instance starts in the editing status rather than at status 0.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import lombok.Getter;
import lombok.Setter;

/**
 * 審査状態を表すモデルクラスです。
 */
public class Wbs1Judgement extends OrmAbstractEntity implements Serializable,
        Wbs1JudgementGetter, Wbs1JudgementSetter {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 9112023023878076796L;
    /**
     * 審査日時
     */
    @ApcmFieldInput(inputType = "hidden")
    @Getter
    @Setter
    private Calendar judgementDatetime;

    /**
     * 審査状態ID
     */
    @ApcmFieldInput(inputType = "hidden")
    @Getter
    @Setter
    public int judgementStatusId;

    /**
     * 否認理由
     */
    @ApcmFieldAnnotation(name = "否認理由")
    @ApcmFieldInput(inputType = "hidden", columnCount = "80", option = { "個人の特定につながる情報が記載されています。",
            "お相手が不快に思う可能性のある内容です。", "他の目的で利用する内容や行為の内容は登録できません。" })
    @Getter
    @Setter
    public String judgementReason;


    /**
     * フィールドを表す列挙型
     */
    public static enum FieldName {
        /**
         * Names two of the fields; judgementDatetime has no constant here.
         */
        judgementStatusId, judgementReason
    }

    /**
     * コンストラクタ
     */
    public Wbs1Judgement() {
        clear();
    }

    @Override
    public void clear() {
        // The inherited reset runs first, so the values assigned below are the ones in place when
        // clear returns.
        super.clear();
        this.judgementDatetime = null;
        // 入力中に変更
        this.judgementStatusId = Wbs1Constants.JudgementStatus.editing.id;
        this.judgementReason = null;
    }

}
