/*
 * Serializable record naming a remote method by class and method name, mapped as a persistence
 * entity keyed on id with column-name conversion.
 */
package jp.co.talrilia.rmi.common;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * RMIメソッドコンテキスト
 *
 */
@OrmPersistenceEntity(
		primaryKeyField="id",
		columnNameConvert=true
)
public class RmiMethodContext implements Serializable {

	private static final long serialVersionUID = 3076679918873710589L;

	/**
	 * ID
	 */
	public String id;

	/**
	 * クラス名
	 */
	public String className;

	/**
	 * メソッド名
	 */
	public String methodName;

	/**
	 * コンストラクタ
	 */
	public RmiMethodContext() {

	}

	/**
	 * コンストラクタ
	 * @param className クラス名
	 * @param methodName メソッド名
	 */
	public RmiMethodContext(String className, String methodName) {
		// id is left null here and must be assigned directly.
		this.className = className;
		this.methodName = methodName;
	}

	/**
	 * クラス名＋メソッド名取得
	 * @return クラス名＋メソッド名
	 */
	public String getClassMethodName() {
		// Joins with a dot, so className "Svc" and methodName "run" give "Svc.run"; a null part
		// prints as "null".
		return className + "." + methodName;
	}
}
