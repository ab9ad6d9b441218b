/*
 * Stores one version of the terms text with the time it was added, keyed by id.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField="id", columnNameConvert=true)
public class Wbs1TermsOfService implements Serializable, OrmEntity {


	/** SerializableVersionUID */
	private static final long serialVersionUID = -1821303599875436860L;

	/** 規約ID */
	@OrmPersistenceField(sequence = { 1, 1 })
	public long id;

	/** 規約追加日時 */
	public Calendar addDatetime;

	/** 規約 */
	public String content;


	public Wbs1TermsOfService() {
		clear();
	}

	/**
	 * Sets id to -1 and the time and text to null; the constructor calls it, so a new instance
	 * reads as unsaved and empty.
	 */
	public void clear() {
		this.id = -1L;
		this.addDatetime = null;
		this.content = null;
	}
}
