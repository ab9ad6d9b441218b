/*
 * Entity for one schema version row keyed by versionId. The constructor calls clear, so a new
 * instance has versionId -1 and both timestamps null.
 */
package jp.co.talrilia.scf5.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * フレームワーク(生成AP)のスキーマバージョン エンティティ。<br>
 * テーブル frwk_version の1行(version_id, update_start_timestamp, update_end_timestamp)です。
 */
@OrmPersistenceEntity(primaryKeyField="versionId", columnNameConvert=true)
public class ScfSchemaVersion extends OrmAbstractEntity implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -3520954271368617416L;

	/** バージョンID */
	public int versionId;

	/** 更新開始タイムスタンプ */
	public Calendar updateStartTimestamp;

	/** 更新終了タイムスタンプ(更新が終わっていなければ null) */
	public Calendar updateEndTimestamp;

	/**
	 * コンストラクター
	 *
	 */
	public ScfSchemaVersion() {
		// フィールド値を全てクリアします。
		clear();
	}

	// このエンティティのフィールド値を全てクリアします。
	public void clear() {
		// super.clear runs first so the inherited entity state is reset as well.
		super.clear();
		// -1 stands for no version set, kept apart from the default 0.
		this.versionId = -1;
		this.updateStartTimestamp = null;
		this.updateEndTimestamp = null;
	}
}
