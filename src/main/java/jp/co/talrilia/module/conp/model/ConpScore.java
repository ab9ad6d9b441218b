/*
 * Persistent score of one player in one game, keyed jointly by game id and player id, with an
 * ordinal that sorts scores within a game in the DAO's listing.
 */
package jp.co.talrilia.module.conp.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

@OrmPersistenceEntity(
		primaryKeyField = "gameId, playerId",
		columnNameConvert = true
)
public class ConpScore extends OrmAbstractEntity implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 5207149183588502837L;

	/** ゲームID */
	public long gameId;

	/** プレイヤーID */
	public long playerId;

	/** 並び順 */
	public int ordinal;

	/** 得点 */
	@ApcmFieldAnnotation(name = "得点")
	public int score;


	public ConpScore() {
		clear();
	}

	/**
	 * フィールドクリア
	 */
	@Override
	public void clear() {
		super.clear();
		playerId = -1;
		ordinal = -1;
		// Score resets to 0 rather than -1, unlike playerId and ordinal.
		score = 0;
	}
}
