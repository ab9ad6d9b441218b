/*
 * An event record whose key is the id field. The ORM gives id a sequence and marks
 * registrationDatetime as a timestamp. preId holds the key of an earlier event, which lets events
 * be chained. The remaining fields record the host and process, an event class, a subject and the
 * content.
 */
package jp.co.talrilia.scf4.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * イベントエンティティ。
 * 
 */
@OrmPersistenceEntity(primaryKeyField="id", columnNameConvert=true)
public class ScfEvent extends OrmAbstractEntity implements Serializable, Cloneable {

	/** SerialVersionUID */
	private static final long serialVersionUID = 1918433148288919892L;

	/** イベント一意キー */
	@OrmPersistenceField(sequence={1, 1})
	public long id;

	/** 登録日時 */
	@OrmPersistenceField(isTimestamp=true)
	public Calendar registrationDatetime;

	/** 前イベント一意キー */
	public long preId;

	/** ホストアドレス */
	public String hostAddress;

	/** ホスト名 */
	public String hostName;

	/** プロセスID */
	public int processId;

	/** プロセス名(パス) */
	public String processPath;

	/** イベント区分 */
	public int eventClassId;

	/** 件名 */
	public String subject;

	/** 内容 */
	public String content;

	/**
	 * コンストラクター
	 * 
	 */
	public ScfEvent() {
		// フィールド値を全てクリアします。
		clear();
	}


	// このエンティティのフィールド値を全てクリアします。
	public void clear() {
		// Inherited state is reset first, then each event field.
		super.clear();
		// id and preId both start at -1, so a cleared event refers to no key by a value that
		// differs from 0.
		this.id = -1;
		this.registrationDatetime = null;
		this.preId = -1;
		this.hostAddress = null;
		this.hostName = null;
		this.processId = -1;
		this.processPath = null;
		this.eventClassId = -1;
		this.subject = null;
		this.content = null;
	}


	/**
	 * The class declares Cloneable and delegates to the OrmAbstractEntity clone for the copy.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
