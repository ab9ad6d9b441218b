/*
 * Runtime-retained annotation on fields or methods that names the column or columns a value maps
 * to; the default is an empty array.
 */
package jp.co.talrilia.orm.entity;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OrmPersistenceField {

	/**
	 * 対象のフィールドが指定したカラム名で値を登録する場合や、テーブルに同名カラムが存在する場合に指定
	 *
	 */
	String[] columnName() default {};
	
	int arrayLength() default -1;
	
	int baseNumber() default 0;
	
	boolean enable() default true;
	
	// Defaults to a two-element array of -1 values.
	long[] sequence() default { -1, -1 }; 
	
	boolean isTimestamp() default false;


}
