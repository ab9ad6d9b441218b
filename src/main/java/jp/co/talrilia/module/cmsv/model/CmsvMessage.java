/*
 * Models a message stored in one of the message tables, extending the mail model with the
 * timestamps that CmsvMessageDAO uses to tell a draft, unsent, unread or read message apart, a
 * parent link, a log, and judgement data. The judgement getters and setters satisfy the Wbs1
 * judgement interfaces by reading and writing the public fields directly, and construction runs
 * clear so that a new message starts with an id of -1, no timestamps and zeroed judgement values.
 */
package jp.co.talrilia.module.cmsv.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.etc.model.EtcMail;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.wbs1.model.Wbs1JudgementGetter;
import jp.co.talrilia.module.wbs1.model.Wbs1JudgementSetter;
import jp.co.talrilia.orm.entity.OrmEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * The primary key is read from the public field id by name.
 */
@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class CmsvMessage extends EtcMail implements Serializable, OrmEntity, Wbs1JudgementGetter, Wbs1JudgementSetter {

    private static final long serialVersionUID = 7441478155817262218L;

    // メール識別子
    @OrmPersistenceField(sequence = {
            1, 1 })
    public long id;

    // 清書保存日時
    public Calendar fairCopyDatetime;

    // 記録関連：送信開始(仕分け開始日時) この欄が登録されているデータは送信中データ
    public Calendar sendStartDatetime;

    // 記録関連：送信完了(仕分け完了日時)
    public Calendar sendEndDatetime;

    // 登録されている場合には開封済、そうでない場合は未読
    public Calendar openDatetime;

    // 親子関係の親
    @ApcmFieldInput(inputType = "hidden")
    public long parent_id;

    // 記録関連：ログ情報
    public String log;

    // 判定日時
    @ApcmFieldInput(enabled = "false")
    public Calendar judgementDatetime;

    // 判定状態ID
    @ApcmFieldInput(enabled = "false")
    public int judgementStatusId;

    // 判定理由
    @ApcmFieldInput(enabled = "false")
    public String judgementReason;

    // 判定者ID
    @ApcmFieldInput(inputType = "hidden")
    public long judgementPersonId;

    /**
     * These accessors give judgement code a view of this message through the Wbs1 interfaces,
     * without it needing to know the CmsvMessage fields.
     */
    @Override
    public Calendar getJudgementDatetime() {
        return judgementDatetime;
    }

    @Override
    public void setJudgementDatetime(Calendar judgement_datetime) {
        this.judgementDatetime = judgement_datetime;
    }

    @Override
    public int getJudgementStatusId() {
        return judgementStatusId;
    }

    @Override
    public void setJudgementStatusId(int judgement_status_id) {
        this.judgementStatusId = judgement_status_id;
    }

    @Override
    public String getJudgementReason() {
        return judgementReason;
    }

    @Override
    public void setJudgementReason(String judgement_reason) {
        this.judgementReason = judgement_reason;
    }

    /**
     * コンストラクタ
     */
    public CmsvMessage() {

        clear();
    }

    /**
     * 初期化
     */
    @Override
    public void clear() {

        // The judgement fields are reset to the values of a newly constructed instance.
        super.clear();
        // -1 on id and parent_id marks a message that has no stored id and no parent yet.
        id = -1;
        // Clearing all four timestamps puts the message in the state that CmsvMessageDAO filters
        // as a draft, because fairCopyDatetime is null.
        fairCopyDatetime = null;
        sendStartDatetime = null;
        sendEndDatetime = null;
        openDatetime = null;
        parent_id = -1;
        log = null;
        judgementDatetime = null;
        judgementStatusId = 0;
        judgementReason = null;
        judgementPersonId = 0;
    }
}
