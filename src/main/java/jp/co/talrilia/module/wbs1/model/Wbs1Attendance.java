/*
 * Holds one reservation keyed by an id drawn from a sequence. It links the person who booked to
 * the target workspace id, with start and end dates and times, a requirement id and two notes.
 * Dates, times and the requirement use boxed types, yet clear gives each of them a value, so none
 * is null right after construction.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * 予約
 *
 */
@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class Wbs1Attendance extends OrmAbstractEntity implements Serializable, Cloneable {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 8305149965451210434L;

  /**
   * ID
   */
  @OrmPersistenceField(sequence = { 1L, 1L })
  public long id;

  /**
   * 予約者の個人ID
   */
  public long personId;

  /**
   * 予約対象の個人ID
   */
  public long workspaceId;

  /**
   * 開始日付
   */
  public Integer startDate;

  /**
   * 開始時間
   */
  public Short startTime;

  /**
   * 終了日付
   */
  public Integer endDate;

  /**
   * 終了時間
   */
  public Short endTime;

  /**
   * 必要事項
   */
  public Short requirementId;

  /**
   * 備考1
   */
  public String note1;

  /**
   * 備考2
   */
  public String note2;

  public Wbs1Attendance() {
    this.clear();
  }

  @Override
  public void clear() {
    super.clear();
    this.id = -1;
    this.personId = -1;
    this.workspaceId = -1;
    // The literal 0 is boxed to Integer or Short here, so start and end read 0, not null, after
    // clear.
    this.startDate = 0;
    this.startTime = 0;
    this.endDate = 0;
    this.endTime = 0;
    // The reset value comes from the id of the Requirement constant, which must stay assignable to
    // Short.
    this.requirementId = Wbs1Constants.Requirement.NLLL.id;
    this.note1 = null;
    this.note2 = null;
  }
}
