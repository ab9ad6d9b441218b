/*
 * A key/value property entity keyed by key. Both fields are mapped explicitly to the columns key_
 * and value_, which overrides the converted column names.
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
@OrmPersistenceEntity(primaryKeyField="key", columnNameConvert=true)
public class ScfPropertyElement extends OrmAbstractEntity implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -174461290884528262L;

	/** キー */
	@OrmPersistenceField(columnName="key_")
	public String key;

	/** 値 */
	@OrmPersistenceField(columnName="value_")
	public String value;

	/**
	 * コンストラクター
	 * 
	 */
	public ScfPropertyElement() {
		// フィールド値を全てクリアします。
		clear();
	}


	// このエンティティのフィールド値を全てクリアします。
	public void clear() {
		// Only these two fields are reset. No inherited clear is called here.
		this.key = null;
		this.value = null;
	}


	/**
	 * The copy comes from the OrmAbstractEntity clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
