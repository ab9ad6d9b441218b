/*
 * Persisted index definition keyed by data source ID and index name, naming its table, whether it
 * is unique, and its ordered list of index elements. The element list is created once by its field
 * initializer and is emptied in place by clear, so it is never null after construction.
 */
package jp.co.talrilia.module.mmdx.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * MMDXインデックス定義エンティティー。<br>
 * <br>
 */
@OrmPersistenceEntity(primaryKeyField = "dataSourceId, indexName", columnNameConvert = true)
public class MmdxIndex extends OrmAbstractEntity implements Serializable, Cloneable {

	/**
	 * シリアルバージョン
	 */
	private static final long			serialVersionUID	= -5079943730322408435L;

	/**
	 * データソースID
	 */
	public long							dataSourceId;

	/**
	 * インデックス名
	 */
	public String						indexName;

	/**
	 * テーブル名
	 */
	public String						tableName;

	/**
	 * UniqueIndex
	 */
	public boolean						isUnique;

	/**
	 * インデックスフィールドリスト
	 */
	public List<MmdIndexElement>		indexElementList	= new ArrayList<MmdIndexElement>();

	/**
	 * デフォルトコストラクタ
	 */
	public MmdxIndex() {
		// The field initializer has already created indexElementList, so clear can empty it here
		// without a null check.
		clear();
	}

	/**
	 * 各属性をデフォルトに戻します。<br>
	 * <br>
	 *
	 * @see jp.co.talrilia.orm.entity.OrmAbstractEntity#clear()
	 */
	@Override
	public void clear() {
		super.clear();

		this.dataSourceId = -1;
		this.indexName = null;
		this.tableName = null;
		this.isUnique = false;
		// Empties the existing list instead of replacing it, so any caller holding this list sees
		// it cleared too.
		this.indexElementList.clear();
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
		// Uses BsCloneUtil.createClone rather than super.clone, because this entity holds a
		// mutable list that a plain field copy would share between original and copy.
		return BsCloneUtil.createClone(this);
	}
}
