/*
 * Maps one word entry per data source, code and language to persistence. Those three fields form
 * the composite primary key, dataSourceId is stored in column profile_id, and columnNameConvert is
 * enabled for the other fields.
 */
package jp.co.talrilia.etc.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/** 単語テーブル */
@OrmPersistenceEntity(primaryKeyField="dataSourceId, code, lang", columnNameConvert=true)
public class EtcWord implements Serializable, Cloneable{
	
	private static final long serialVersionUID = 2572432510147554095L;
	/** データソースID DBのプロファイルID */
	@OrmPersistenceField(columnName = "profile_id")
	public long dataSourceId;
	/** 単語コード */
	public String code;
	/** 言語 日本語：'ja', 英語：'en' など*/
	public String lang;
	/** 単語 */
	public String value;
	/** ノート 単語の説明 */
	public String note;
	
	

	/** コンストラクタ */
	public EtcWord() {
		clear();
	}
	
	/**
	 * A dataSourceId of -1 is the reset value; the strings become null.
	 */
	public void clear() {
		dataSourceId = -1;
		code = null;
		lang = null;
		value = null;
		note = null;
	}
	
	/**
	 * A shallow Object.clone; the fields are a long and Strings.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
