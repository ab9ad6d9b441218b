/*
 * Maps a job posting to a table keyed by a sequence-drawn id and linked to a shop through shopId,
 * with free-text fields for pay, hours, duties, required skills and similar details. It also
 * carries the review fields and implements Wbs1JudgementGetter and Wbs1JudgementSetter with
 * hand-written accessors, so code written against those interfaces handles a posting the same way
 * as Wbs1Judgement. The review fields are public as well, so direct field access and the accessors
 * see the same values. There is no constructor or clear, so a new instance has judgementStatusId
 * 0, not the editing status Wbs1Judgement sets, and judgementPersonId 0.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * 募集情報を表すモデルクラスです。
 */
@OrmPersistenceEntity(columnNameConvert = true, primaryKeyField = "id")
public class Wbs1Recruitment extends OrmAbstractEntity implements Serializable,
        Wbs1JudgementGetter, Wbs1JudgementSetter {

    /**
     * This fixed value keeps serialized postings readable across builds for as long as the class
     * shape stays compatible.
     */
    private static final long serialVersionUID = 1271375455162140963L;

    /** 募集ID */
    @ApcmFieldAnnotation(name = "募集ID")
    @ApcmFieldInput(inputType = "hidden")
    @OrmPersistenceField(sequence = { 1, 1 })
    public int id;

    /** 店舗ID */
    @ApcmFieldAnnotation(name = "店舗ID")
    @ApcmFieldInput(inputType = "hidden")
    public long shopId;
    
    /**
     * 職種
     */
    @ApcmFieldAnnotation(name = "職種", dataSize = "60")
    public String occupation;

    /** 給与 */
    @ApcmFieldAnnotation(name = "給与")
    @ApcmFieldInput(columnCount = "60", rowCount = "4", placeholder = "例） 時給2,000円～")
    public String salary;

    /** 給与支払方法 */
    @ApcmFieldAnnotation(name = "給与支払方法")
    @ApcmFieldInput(columnCount = "60", rowCount = "4")
    public String salaryPayment;
    
    /** 待遇・福利厚生 */
    @ApcmFieldAnnotation(name = "待遇・福利厚生")
    @ApcmFieldInput(columnCount = "60", rowCount = "4")
    public String treatment;

    /** 勤務時間 */
    @ApcmFieldAnnotation(name = "勤務時間")
    @ApcmFieldInput(columnCount = "60", rowCount = "4")
    public String workingHours;

    /** 就業期間 */
    @ApcmFieldAnnotation(name = "就業期間", dataSize = "60")
    @ApcmFieldInput(enabled = "false")
    public String period;

    /** 応募資格等 */
    @ApcmFieldAnnotation(name = "応募資格")
    @ApcmFieldInput(columnCount = "60", rowCount = "4")
    public String qualification;

    /** 紹介文 */
    @ApcmFieldAnnotation(name = "紹介文")
    @ApcmFieldInput(columnCount = "60", rowCount = "4")
    public String introduction;

    /**
     * 役割規模（多め）
     */
    @ApcmFieldAnnotation(name = "役割規模", dataSize = "120")
    @ApcmFieldInput(enabled = "false", placeholder = "例） フロアレディ")
    public String businessContent;

    /**
     * 規模（多め）
     */
    @ApcmFieldAnnotation(name = "規模", dataSize = "120")
    @ApcmFieldInput(enabled = "false", placeholder = "例） ヤマダ")
    public String scale;

    /**
     * 開発言語等（多め）
     */
    @ApcmFieldAnnotation(name = "開発言語等", dataSize = "120")
    @ApcmFieldInput(enabled = "false", placeholder = "例） java, C++, PHP")
    public String language;

    /**
     * OS等（多め）
     */
    @ApcmFieldAnnotation(name = "OS等", dataSize = "120")
    @ApcmFieldInput(enabled = "false", placeholder = "例） CENTOS, Windows 10")
    public String os;

    /**
     * データベース等（多め）
     */
    @ApcmFieldAnnotation(name = "データベース等", dataSize = "120")
    @ApcmFieldInput(enabled = "false", placeholder = "例） ORACLE, PostgreSQL, SQL Server")
    public String db;

    /**
     * FW、MW、ツール等（多め）
     */
    @ApcmFieldAnnotation(name = "FW、MW、ツール等", dataSize = "120")
    @ApcmFieldInput(enabled = "false", placeholder = "例） JEE")
    public String framework;

    /**
     * 作業工程（多め）
     */
    @ApcmFieldAnnotation(name = "作業工程", dataSize = "120")
    @ApcmFieldInput(enabled = "false", placeholder = "例） 要件定義")
    public String workingProcess;

    /** 審査日時 */
    @ApcmFieldInput(enabled = "false")
    public Calendar judgementDatetime;

    /** 審査状態 */
    @ApcmFieldInput(enabled = "false")
    public int judgementStatusId;

    /** 否認理由 */
    @ApcmFieldInput(enabled = "false")
    public String judgementReason;

    /** 審査者ID */
    @ApcmFieldInput(inputType = "hidden")
    public long judgementPersonId;

    // 以下アクセサ定義

    /**
     * 審査日時を取得します。
     *
     * @return Calendar 審査日時
     */
    @Override
    public Calendar getJudgementDatetime() {
        // Returns the stored Calendar itself, not a copy, so a caller that calls add or set on it
        // changes this posting's review time.
        return judgementDatetime;
    }

    /**
     * 審査日時を設定します。
     *
     * @param judgementDatetime 審査日時
     */
    @Override
    public void setJudgementDatetime(Calendar judgementDatetime) {
        // Keeps the caller's reference, so later changes the caller makes to that Calendar show up
        // here too; null is stored as given.
        this.judgementDatetime = judgementDatetime;
    }

    /**
     * 審査状態IDを取得します。
     *
     * @return int 審査状態ID
     */
    @Override
    public int getJudgementStatusId() {
        // Plain read of the public field; if the status was never set, it reports 0, the int
        // default.
        return judgementStatusId;
    }

    /**
     * 審査状態IDを設定します。
     *
     * @param judgementStatusId 審査状態ID
     */
    @Override
    public void setJudgementStatusId(int judgementStatusId) {
        // No range check is made: any int is stored, and the caller decides which status ids are
        // valid.
        this.judgementStatusId = judgementStatusId;
    }

    /**
     * 否認理由を取得します。
     *
     * @return String 否認理由
     */
    @Override
    public String getJudgementReason() {
        // Returns null until a reason has been set, either here or through the public field.
        return judgementReason;
    }

    /**
     * 否認理由を設定します。
     *
     * @param judgementReason 否認理由
     */
    @Override
    public void setJudgementReason(String judgementReason) {
        // Stores the text as given, null included; this field has no option list, unlike the one
        // in Wbs1Judgement.
        this.judgementReason = judgementReason;
    }
}
