/*
 * Runtime-retained class-level annotation that can be read by reflection for the table name, the
 * primary key field, the primary key getter name and whether column names are converted, which
 * defaults to true.
 */
package jp.co.talrilia.orm.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OrmPersistenceEntity {

	/**
	 * テーブル名
	 */
	String tableName() default "";

	/**
	 * テーブルの主キー項目
	 */
	String primaryKeyField() default "";

	/**
	 * テーブルの主キーを取得する際に使用するメソッド名
	 * 例：getObjectId
	 */
	String primaryKeyMethod() default "";

	/**
	 * 項目名を物理名に変換するかどうか
	 */
	boolean columnNameConvert() default true;
}
