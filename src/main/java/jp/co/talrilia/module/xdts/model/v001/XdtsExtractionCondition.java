/*
 * Persistent entity for a saved extraction condition: owning data source, name, group, note and
 * SQL kept both as original and as template, plus an in-memory list of selects. The ORM
 * annotations key the entity on id, give it a sequence, and map dataSourceId to profile_id, name
 * to name_, group to group_ and note to note_. The other persisted fields use converted column
 * names. The Apcm annotations supply labels, a 255 data size for name and group, and hide id as a
 * hidden input.
 */
package jp.co.talrilia.module.xdts.model.v001;

import java.io.Serializable;
import java.util.List;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * 抽出条件
 */
@OrmPersistenceEntity(
		primaryKeyField="id",
		columnNameConvert = true
)
public class XdtsExtractionCondition extends OrmAbstractEntity implements Serializable {
	private static final long	serialVersionUID	= 981028999272789891L;
	/** Entity ID */
	@OrmPersistenceField(sequence={1,1})
	@ApcmFieldInput(inputType = "hidden")
	public long	id;
	/** データソースID */
	@OrmPersistenceField(columnName="profile_id")
	@ApcmFieldAnnotation(name = "データソースID")
	public long	dataSourceId;
	/** 名前 */
	@OrmPersistenceField(columnName="name_")
	@ApcmFieldAnnotation(name = "抽出条件名",dataSize = "255")
	public String	name;
	/** SQLオリジナル */
	@ApcmFieldAnnotation(name = "SQL（原本）")
	public String	sqlOrign;	//原本
	/** SQLテンプレート */
	@ApcmFieldAnnotation(name = "SQL（テンプレート）")
	public String	sqlTemplate;	//テンプレート
	/** グループ */
	@OrmPersistenceField(columnName="group_")
	@ApcmFieldAnnotation(name = "グループ", dataSize = "255")
	public String	group;
	/** 備考 */
	@ApcmFieldAnnotation(name = "備考")
	@OrmPersistenceField(columnName="note_")
	public String	note;
	
	/**
	 * Excluded from persistence, so the selects exist only on the object and in its serialized
	 * form, never in the table.
	 */
	@OrmPersistenceField(enable=false)
	public List<XdtsSelect> selectList;
}
