/*
 * Keeps one counter per string key, with key as the primary key field. The field annotations name
 * the columns key_ and count_ rather than the plain field names.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * アクセスカウント
 * 
 * テーブル名 : stats_
 * 
 * 拡張セットなし
 * 
 * Beanクラス
 * 
 * 
 */
@OrmPersistenceEntity(primaryKeyField = "key", columnNameConvert = true)
public class Wbs1AccessCount extends OrmAbstractEntity implements Serializable {

    /**
     * The explicit column name adds a trailing underscore, so this field maps to key_ and not to
     * key.
     */
    @OrmPersistenceField(columnName = "key_")
    public String key;

    @OrmPersistenceField(columnName = "count_")
    public long count;
}
