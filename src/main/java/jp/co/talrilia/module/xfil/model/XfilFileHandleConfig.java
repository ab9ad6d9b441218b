/*
 * Persistent name/value configuration row keyed by id, with timestamps and a note. The class has
 * no clear() override, so the constructor's clear() call reaches only the inherited version. None
 * of the fields here gets the -1 or null reset that the other entities apply.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class XfilFileHandleConfig extends OrmAbstractEntity implements Serializable {

	private static final long	serialVersionUID	= 8143092473132614163L;

	@OrmPersistenceField(sequence = { 1L, 1L })
	public long					id;
	public Calendar				addTimestamp;
	public Calendar				updateTimestamp;
	@OrmPersistenceField(columnName = "name_")
	public String				name;
	@OrmPersistenceField(columnName = "value_")
	public String				value;
	/**
	 * Marked enable = false, unlike every other field in this class.
	 */
	@OrmPersistenceField(enable = false)
	public boolean				ignoreCase;
	@OrmPersistenceField(columnName = "note_")
	public String				note;

	public XfilFileHandleConfig() {
		super();
		clear();
	}

}
