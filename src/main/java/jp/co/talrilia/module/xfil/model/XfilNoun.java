/*
 * Persistent noun entry keyed by id, with a name, a reading and two text fields.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class XfilNoun extends OrmAbstractEntity implements Serializable {

	private static final long	serialVersionUID	= -8203365762794478109L;

	@OrmPersistenceField(sequence = { 1L, 1L })
	public long					id;
	public String				name;
	public String				reading;
	public String				text1;
	public String				text2;

	public XfilNoun() {
		super();
		clear();
	}

	/**
	 * Only the parent's clear() runs. The fields declared here are not reset, so a reused instance
	 * keeps their values.
	 */
	@Override
	public void clear() {
		super.clear();

	}
}
