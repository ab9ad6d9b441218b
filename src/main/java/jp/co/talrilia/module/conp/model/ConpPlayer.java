/*
 * Persistent player record keyed by id, holding a person id and a name; clear, run by the
 * constructor, resets both ids to -1 and the name to null.
 */
package jp.co.talrilia.module.conp.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

@OrmPersistenceEntity(
		primaryKeyField = "id",
		columnNameConvert = true
)
public class ConpPlayer extends OrmAbstractEntity implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -8319117772409947807L;

	/** ID */
	public long id;

	/** 人ID */
	public long personId;

	/** 名前 */
	public String name;


	public ConpPlayer() {
		clear();
	}

	/**
	 * フィールドクリア
	 */
	@Override
	public void clear() {
		super.clear();
		// A DAO lookup given -1 adds no id condition.
		id = -1;
		personId = -1;
		name = null;
	}
}
