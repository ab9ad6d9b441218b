/*
 * Names one database schema object with its type and an enabled flag, which the table model shows
 * and edits.
 */
package jp.co.talrilia.module.xdts.model;

import java.io.Serializable;

import jp.co.talrilia.module.xdts.common.XdtsConstants;

/**
 * DBスキーマオブジェクト情報
 */
public class XdtsSchemaObject implements Serializable, Cloneable {

	private static final long serialVersionUID = 363116189342472263L;

	/**
	 * スキーマオブジェクト名
	 */
	public String name;

	/**
	 * スキーマオブジェクトタイプ
	 */
	public XdtsConstants.SchemaObjectType schemaObjectType;

	/**
	 * 有効/無効状態
	 */
	public boolean enabled;

	public XdtsSchemaObject(String name, XdtsConstants.SchemaObjectType type) {
		this.name = name;
		this.schemaObjectType = type;
	}

	public XdtsSchemaObject(String name) {
		// Leaves the type null; enabled starts false in both constructors, since neither sets it.
		this(name, null);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		return super.clone();
	}

}
