/*
 * Persisted query definition whose key comes from getEntityId in OrmEntityIdImpl, holding one
 * string of column IDs. clear resets the inherited state first and then nulls columnIds; the
 * constructor runs it so a new instance starts from the same state.
 */
package jp.co.talrilia.module.mmdx.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * MMDXクエリー定義エンティティー。<br>
 * <br>
 */
@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class MmdxQuery extends OrmEntityIdImpl implements Serializable, Cloneable {

	/**
	 * シリアルバージョン
	 */
	private static final long	serialVersionUID	= 3434585841206342206L;

	/**
	 * カラムID
	 */
	public String				columnIds;

	/**
	 * デフォルトコンストラクター
	 */
	public MmdxQuery() {
		clear();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.talrilia.orm.entity.OrmEntityIdImpl#clear()
	 */
	@Override
	public void clear() {
		super.clear();

		// Runs after super.clear so the parent's ID state is reset before this field.
		this.columnIds = null;
	}
}
