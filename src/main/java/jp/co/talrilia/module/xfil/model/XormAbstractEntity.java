/*
 * Persistent base entity that supplies an id plus add and update timestamps, exposed through the
 * XormPersistence getters and setters, which read and write the public fields directly. The
 * constructor calls clear(), so a new instance has id -1 and null timestamps. A subclass clear()
 * that does not call super.clear() leaves these three fields unreset.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class XormAbstractEntity extends OrmAbstractEntity implements XormPersistence, Serializable {

	/**
	 * ROWID（PK）
	 */
	@OrmPersistenceField(sequence = { 1L, 1L })
	public long		id;

	/**
	 * Both timestamps are reset to null by clear() and are set only through the public fields or
	 * the setters below.
	 */
	public Calendar addTimestamp;
	public Calendar	updateTimestamp;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public Calendar getAddTimestamp() {
		return addTimestamp;
	}

	@Override
	public void setAddTimestamp(Calendar addTimestamp) {
		this.addTimestamp = addTimestamp;
	}

	@Override
	public Calendar getUpdateTimestamp() {
		return updateTimestamp;
	}

	@Override
	public void setUpdateTimestamp(Calendar updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	/**
	 * コンストラクタ
	 */
	public XormAbstractEntity() {
		super();
		clear();
	}

	@Override
	public void clear() {
		super.clear();
		this.id = -1;
		this.addTimestamp = null;
		this.updateTimestamp = null;
	}

}
