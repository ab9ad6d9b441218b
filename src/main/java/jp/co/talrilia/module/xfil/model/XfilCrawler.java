/*
 * Persistent crawler definition keyed by id: a name, target and exclusion paths, the index group
 * and file handle config it uses, and an overwrite flag. The Apcm annotations give name and
 * targetPath a display name and required = "true", and give name a data size of "255".
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class XfilCrawler extends OrmAbstractEntity implements Serializable {

	private static final long	serialVersionUID	= 6724487635141896662L;

	@OrmPersistenceField(sequence = { 1L, 1L })
	public long					id;
	public Calendar				addTimestamp;
	public Calendar				updateTimestamp;
	@OrmPersistenceField(columnName = "name_")
	@ApcmFieldAnnotation(name = "Crawler Name", dataSize = "255")
	@ApcmFieldInput(required = "true")
	public String				name;
	public long					indexGroupId;
	public boolean				overwrirte;
	@ApcmFieldAnnotation(name = "Target Path")
	@ApcmFieldInput(required = "true")
	public String				targetPath;
	public String				exclusionPath;
	@OrmPersistenceField(columnName = "note_")
	public String				note;
	public long					fileHandleConfigId;

	public XfilCrawler() {
		super();
		clear();
	}

	/**
	 * Only id, name, note and fileHandleConfigId are reset, to -1 or null. The timestamps,
	 * indexGroupId, overwrirte and both paths keep their values when an instance is reused.
	 */
	@Override
	public void clear() {
		super.clear();

		id = -1;
		name = null;
		note = null;
		fileHandleConfigId = -1;
	}
}
