/*
 * Read-only view of a judgement: when it happened, its status as a short, its reason and the
 * judging person.
 */
package jp.co.talrilia.module.wbs1.model;

import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * The entity annotation names personId as key, though the interface declares no personId accessor.
 */
@OrmPersistenceEntity(primaryKeyField = "personId", columnNameConvert = true)
public interface Y_WbsJudgement {

	/**
	 * @return judgementDatetime
	 */
	public Calendar getJudgementDatetime();

	/**
	 * @return judgementStatusId
	 */
	public short getJudgementStatusId();

	/**
	 * @return judgementReason
	 */
	public String getJudgementReason();

	/**
	 * @return judgementPersonId
	 */
	public long getJudgementPersonId();
}
