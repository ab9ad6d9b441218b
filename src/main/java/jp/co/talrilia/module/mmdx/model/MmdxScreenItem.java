/*
 * Persisted screen item keyed through getEntityId, linking a screen ID and a field ID to an item
 * name, a display class name and a note. The constructor calls clear, which resets the inherited
 * state and then sets the IDs to -1 and the strings to null.
 */
package jp.co.talrilia.module.mmdx.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * MMDX画面項目定義エンティティー。 <br>
 * <br>
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class MmdxScreenItem extends OrmEntityIdImpl implements Serializable {

	/**
	 * シリアルバージョン
	 */
	private static final long	serialVersionUID	= 4203907989297518062L;

	/**
	 * スクリーンID
	 */
	public int					screenId;

	/**
	 * 項目名
	 */
	public String				itemName;

	/**
	 * フィールドID
	 */
	public int					fieldId;

	/**
	 * 表示NLクラス名
	 */
	public String				className;

	/**
	 * 説明
	 */
	public String				note;

	/**
	 * デフォルトコンストラクター
	 */
	public MmdxScreenItem() {
		clear();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.talrilia.orm.entity.OrmEntityIdImpl#clear()
	 */
	@Override
	public void clear() {
		super.clear();

		// -1 marks an item not yet linked to a screen or a field.
		this.screenId = -1;
		this.itemName = null;
		this.fieldId = -1;
		this.className = null;
		this.note = null;
	}
}
