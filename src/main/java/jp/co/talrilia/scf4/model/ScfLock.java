/*
 * A named lock row keyed by name, with a status, start and end timestamps, a group, an owner
 * description and a note. The constructor calls clear, so a new lock has no name and a status of
 * -1.
 */
package jp.co.talrilia.scf4.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * ロックエンティティ。
 * 
 */
@OrmPersistenceEntity(primaryKeyField="name", columnNameConvert=true)
public class ScfLock extends OrmAbstractEntity implements Serializable {

	/**
	 * Fixes the serialized-form identity, so instances written before a recompile can still be
	 * read.
	 */
	private static final long serialVersionUID = 7722717399309100744L;

	/** ロック名称 */
	public String name;

	/** ロックステータス */
	public int status;

	/** 開始タイムスタンプ */
	public Calendar startTimestamp;

	/** 終了タイムスタンプ */
	public Calendar endTimestamp;

	/** グループ名称 */
	public String groupName;

	/** オーナー情報 */
	public String owner;

	/** 備考 */
	public String note;

	/**
	 * コンストラクター
	 * 
	 */
	public ScfLock() {
		// フィールド値を全てクリアします。
		clear();
	}


	// このエンティティのフィールド値を全てクリアします。
	public void clear() {
		// Inherited state is cleared before the lock's own fields.
		super.clear();
		this.name = null;
		// -1 marks a cleared status.
		this.status = -1;
		this.startTimestamp = null;
		this.endTimestamp = null;
		this.groupName = null;
		this.owner = null;
		this.note = null;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
