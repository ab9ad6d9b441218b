/*
 * One indexed string value for an item, keyed by itemId and index together. index and value are
 * mapped explicitly to the columns index_ and value_ instead of their converted names.
 */
package jp.co.talrilia.scf4.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * プロパティ要素エンティティ。
 * 
 */
@OrmPersistenceEntity(primaryKeyField="itemId, index", columnNameConvert=true)
public class ScfIntPropertyElement extends OrmAbstractEntity implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = 2184599959521303260L;

	/** 項目ID */
	public int itemId;

	/** インデックス */
	@OrmPersistenceField(columnName="index_")
	public int index;

	/** 値 */
	@OrmPersistenceField(columnName="value_")
	public String value;

	/**
	 * コンストラクター
	 * 
	 */
	public ScfIntPropertyElement() {
		// フィールド値を全てクリアします。
		clear();
	}


	// このエンティティのフィールド値を全てクリアします。
	public void clear() {
		// This clear resets only the three fields declared here and does not call the inherited
		// clear.
		this.itemId = -1;
		this.index = -1;
		this.value = null;
	}

}
