/*
 * Records one person's answers to a question set, keyed by personId and questionSetId together. It
 * holds up to 20 answer items, four attached file ids and the judgement fields. The judgement
 * date, status and reason are reached through the getter and setter interfaces, so judgement
 * handling can work on them without knowing this class. clear allocates new arrays, applies the
 * shared field initialiser from Wbs1Constants, and then sets the judging person to -1.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * アンケート回答
 * 
 *
 */
@OrmPersistenceEntity(primaryKeyField = "personId, questionSetId", columnNameConvert = true)
public class Wbs1Answer extends OrmAbstractEntity implements Serializable, Wbs1JudgementGetter, Wbs1JudgementSetter {

  private static final long serialVersionUID = 7632260366574723667L;

  /**
   * 個人ID
   */
  @ApcmFieldInput(inputType = "hidden")
  public long personId;

  /**
   * アンケートセットID
   */
  @ApcmFieldInput(inputType = "hidden")
  public long questionSetId;

  /**
   * アンケート回答日時
   */
  @OrmPersistenceField(isTimestamp = true)
  @ApcmFieldInput(inputType = "hidden")
  public Calendar addDatetime;

  /**
   * アイテム群
   */
  @OrmPersistenceField(columnName = "item_?", arrayLength = 20, baseNumber = 1)
  public String[] items;

  /**
   * ファイルID群
   */
  @OrmPersistenceField(columnName = "file_id_?", arrayLength = 4, baseNumber = 1)
  @ApcmFieldInput(inputType = "hidden")
  public long[] fileIds;

  /**
   * 審査日時
   */
  @ApcmFieldInput(enabled = "false")
  public Calendar judgementDatetime;

  /**
   * 審査ステータス
   */
  @ApcmFieldInput(enabled = "false")
  public int judgementStatusId;

  /**
   * 審査理由
   */
  @ApcmFieldInput(enabled = "false")
  public String judgementReason;

  /**
   * 審査人
   */
  @ApcmFieldInput(inputType = "hidden")
  public long judgementPersonId;

  /**
   * フィールド名の列挙型
   */
  public enum FieldName {
    /**
     * The constants are named exactly after the two array fields, so renaming items or fileIds
     * means renaming the matching constant too.
     */
    items, fileIds,
  }

  public Wbs1Answer() {
    this.clear();
  }

  @Override
  public Calendar getJudgementDatetime() {
    return judgementDatetime;
  }

  @Override
  public void setJudgementDatetime(Calendar judgementDatetime) {
    this.judgementDatetime = judgementDatetime;
  }

  @Override
  public int getJudgementStatusId() {
    return judgementStatusId;
  }

  @Override
  public void setJudgementStatusId(int judgementStatusId) {
    this.judgementStatusId = judgementStatusId;
  }

  @Override
  public String getJudgementReason() {
    return judgementReason;
  }

  @Override
  public void setJudgementReason(String judgementReason) {
    this.judgementReason = judgementReason;
  }

  @Override
  public void clear() {
    super.clear();
    // The sizes 20 and 4 match the arrayLength values on the two field annotations and must change
    // together with them.
    items = new String[20];
    fileIds = new long[4];
    // Every file slot starts at -1 instead of 0, so a cleared answer holds {-1, -1, -1, -1}.
    for (int i = 0; i < fileIds.length; i++) {
      fileIds[i] = -1;
    }
    // Runs after the arrays are created, so the initialiser sees the new arrays and not the
    // previous ones.
    Wbs1Constants.initField(this);
    // Set last, so judgementPersonId is -1 after clear whatever the earlier calls left in it.
    judgementPersonId = -1;
  }
}
