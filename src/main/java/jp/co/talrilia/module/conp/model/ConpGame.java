/*
 * Persistent game record keyed by id and tied to a tournament; the constructor runs clear so a new
 * instance holds -1 in both fields.
 */
package jp.co.talrilia.module.conp.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

@OrmPersistenceEntity(
		primaryKeyField = "id",
		columnNameConvert = true
)
public class ConpGame extends OrmAbstractEntity implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -5590235078035407650L;

	/** ID */
	public long id;

	/** トーナメントID */
	public long tournamentId;


	public ConpGame() {
		clear();
	}

	/**
	 * フィールドクリア
	 */
	@Override
	public void clear() {
		super.clear();
		// -1 marks an unset id; the DAO lookups add an id condition only for values above zero.
		id = -1;
		tournamentId = -1;
	}
}
