/*
 * A workspace record holding an id and a name capped at dataSize 80, keyed by id and cloneable.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

@OrmPersistenceEntity(primaryKeyField="id", columnNameConvert=true)
public class Wbs1Workspace extends OrmAbstractEntity implements Serializable, Cloneable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -8636782652186376582L;

	/** ワークスペースID */
	@ApcmFieldAnnotation(name = "ワークスペースID")
	public long id;

	/** ワークスペース名 */
	@ApcmFieldAnnotation(name = "ワークスペース名", dataSize = "80")
	public String name;

	/**
	 * Returns super.clone() as is; its two fields are a primitive and an immutable String, so even
	 * a shallow copy shares nothing mutable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		var obj = super.clone();
		return obj;
	}
}
