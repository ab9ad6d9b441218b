/*
 * Persisted entry for one column at one position in an index, keyed by schema ID, index name and
 * order number. The constructor resets it through clear, and its only state is four simple fields,
 * so cloning needs nothing beyond the superclass copy.
 */
package jp.co.talrilia.module.mmdx.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * MMDXインデックスフィールド定義エンティティー。<br>
 * <br>
 */
@OrmPersistenceEntity(primaryKeyField = "schemaId, indexName, orderNumber", columnNameConvert = true)
public class MmdxIndexField extends OrmAbstractEntity implements Serializable, Cloneable {

	/**
	 * シリアルバージョン
	 */
	private static final long	serialVersionUID	= -4498960838078138662L;

	/**
	 * スキーマID
	 */
	public int					schemaId;

	/**
	 * インデックス名
	 */
	public String				indexName;

	/**
	 * 順番
	 */
	public short				orderNumber;

	/**
	 * カラム名（フィールド名）
	 */
	public String				columnName;

	/**
	 * デフォルトコンストラクター
	 */
	public MmdxIndexField() {
		clear();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.talrilia.orm.entity.OrmAbstractEntity#clear()
	 */
	@Override
	public void clear() {
		super.clear();

		// -1 marks an unset schema ID and order number, since valid positions and IDs are taken to
		// be non-negative.
		this.schemaId = -1;
		this.indexName = null;
		this.orderNumber = -1;
		this.columnName = null;
	}

	/**
	 * Object.clone() をオーバーライドしてカバレッジを設定します。<br>
	 * [概    要] Object.clone() をオーバーライドしてカバレッジを設定します。<br>
	 * [詳    説] <br>
	 * @return
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Only primitives and Strings are held, so no deep copy is needed here.
		return super.clone();
	}
}
