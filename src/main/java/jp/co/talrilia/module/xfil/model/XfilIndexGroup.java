/*
 * Persistent index group keyed by id, with a required name, a segment directory, a storage usage
 * limit and free text fields. The constructor runs clear(), which resets every field declared
 * here, leaving id at -1 and the rest null.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class XfilIndexGroup extends OrmAbstractEntity implements Serializable {

	private static final long	serialVersionUID	= 893723385816319879L;

	@OrmPersistenceField(sequence = { 1L, 1L })
	public long					id;
	public Calendar				addTimestamp;
	public Calendar				updateTimestamp;
	@OrmPersistenceField(columnName = "name_")
	@ApcmFieldAnnotation(name = "Index Group Name", dataSize = "255")
	@ApcmFieldInput(required = "true")
	public String				name;
	public String				segmentDirectory;
	/**
	 * Held as a BigDecimal, so the limit keeps exact decimal digits instead of binary
	 * floating-point rounding.
	 */
	public BigDecimal			storageUsageLimit;
	public String				text1;
	@OrmPersistenceField(columnName = "note_")
	public String				note;

	public XfilIndexGroup() {
		super();
		clear();
	}

	@Override
	public void clear() {
		super.clear();

		id = -1;
		addTimestamp = null;
		updateTimestamp = null;
		name = null;
		segmentDirectory = null;
		storageUsageLimit = null;
		text1 = null;
		note = null;
	}

}
