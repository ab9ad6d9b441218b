/*
 * Persistable record of a named SQL text tied to a data source id, with a group and a note. The
 * constructor calls clear, so a new instance starts with dataSourceId -1 and null strings, and
 * toString prints a short summary line.
 */
package jp.co.talrilia.module.xdts.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.orm.entity.OrmAdditionImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class XdtsCustomSql extends OrmAdditionImpl implements Serializable {

	private static final long serialVersionUID = 3595907740791537118L;

	@OrmPersistenceField(columnName = "profile_id")
	@ApcmFieldAnnotation(name = "データソースID")
	public long dataSourceId;

	@OrmPersistenceField(columnName = "name_")
	@ApcmFieldAnnotation(name = "SQL名", dataSize = "255")
	public String name;

	@ApcmFieldAnnotation(name = "SQL")
	@OrmPersistenceField(columnName = "sql_")
	public String sql;

	@OrmPersistenceField(columnName = "group_")
	@ApcmFieldAnnotation(name = "グループ", dataSize = "255")
	public String group;

	@OrmPersistenceField(columnName = "note_")
	@ApcmFieldAnnotation(name = "備考")
	public String note;

	public XdtsCustomSql() {
		clear();
	}

	@Override
	public void clear() {
		// Runs the inherited reset first, so the base fields are cleared along with this class's
		// own.
		super.clear();

		dataSourceId = -1;
		name = null;
		sql = null;
		group = null;
		note = null;
	}

	@Override
	public String toString() {
		// Gives, for example, XdtsCustomSql:ID=7 dataSourceId=3 name=daily, with the ID taken from
		// the inherited getDataId; sql, group and note are left out.
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName());
		sb.append(":ID=");
		sb.append(getDataId());
		sb.append(" dataSourceId=");
		sb.append(dataSourceId);
		sb.append(" name=");
		sb.append(name);
		return sb.toString();
	}

}
