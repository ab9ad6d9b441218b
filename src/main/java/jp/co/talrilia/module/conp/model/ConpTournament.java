/*
 * Persistent tournament record with an id key and a name, annotated for storage and form input: id
 * is a hidden field, and name is a required field 80 columns wide.
 */
package jp.co.talrilia.module.conp.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(
		primaryKeyField = "id",
		columnNameConvert = true
)
public class ConpTournament extends OrmAbstractEntity implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1345561792226067122L;

	/** ID */
	@OrmPersistenceField(sequence = { 1L, 1L })
	@ApcmFieldInput(inputType = "hidden")
	public long id;

	/** 名前 */
	@ApcmFieldAnnotation(name = "トーナメント名")
	@ApcmFieldInput(required = "true", columnCount = "80")
	public String name;


	public ConpTournament() {
		clear();
	}

	/**
	 * フィールドクリア
	 */
	@Override
	public void clear() {
		// The parent clear runs first, then id returns to -1 and name to null.
		super.clear();
		id = -1;
		name = null;
	}
}
