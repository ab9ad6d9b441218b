/*
 * Persisted table definition keyed by data source ID and table name. The field list, field-name
 * map, index map and primary index name are excluded from persistence and are filled in memory.
 * addField and removeField keep fieldList and fieldNameMap in step, and they take a lock on
 * fieldList; addIndex, getIndex and getFieldIndexByName use the same lock. getPrimaryKey resolves
 * primaryIndexName through indexNameMap, so the named index must be added with addIndex before it
 * can be found. Cloning goes through BsCloneUtil because of the held collections.
 */
package jp.co.talrilia.module.mmdx.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * MMDXモデル定義情報エンティティー。<br>
 * <br>
 */
@OrmPersistenceEntity(primaryKeyField = "dataSourceId, tableName", columnNameConvert = true)
public class MmdxModel extends OrmAbstractEntity implements Serializable, Cloneable {

	/**
	 * シリアルバージョン
	 */
	private static final long				serialVersionUID	= 3421939068063823152L;

	/**
	 * データソースID
	 */
	public long								dataSourceId;

	/**
	 * テーブル名
	 */
	public String							tableName;

	/**
	 * 論理名
	 */
	public String							logicalName;

	/**
	 * 業務用語名
	 */
	public String							wordCode;

	/**
	 * 説明
	 */
	public String							note;

	/**
	 * フィールドリスト
	 */
	@OrmPersistenceField(enable = false)
	public List<MmdxField>					fieldList			= new ArrayList<MmdxField>();

	/**
	 * フィールドマップ
	 */
	@OrmPersistenceField(enable = false)
	public Map<String, MmdxField>			fieldNameMap		= new TreeMap<String, MmdxField>();

	/**
	 * インデックスマップ
	 */
	@OrmPersistenceField(enable = false)
	public Map<String, MmdxIndex>			indexNameMap		= new TreeMap<String, MmdxIndex>();

	/**
	 * プライマリキーのインデックス名
	 */
	@OrmPersistenceField(enable = false)
	public String							primaryIndexName;

	/**
	 * デフォルトコンストラクター
	 */
	public MmdxModel() {
		// Resets through clear so a new model has no fields, indexes or primary index name.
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

		this.dataSourceId = -1;
		this.tableName = null;
		this.logicalName = null;
		this.wordCode = null;
		this.note = null;
		// Collections are emptied in place rather than reallocated, so they stay non-null and keep
		// their TreeMap ordering by name.
		this.fieldList.clear();
		this.fieldNameMap.clear();
		this.indexNameMap.clear();
		this.primaryIndexName = null;
	}

	/**
	 * フィールドを追加します。<br>
	 * <br>
	 *
	 * @param fieldDefine
	 */
	public void addField(MmdxField fieldDefine) {
		// The lock on fieldList also guards fieldNameMap, so the list and map change together.
		synchronized (this.fieldList) {
			this.fieldList.add(fieldDefine);
			// A duplicate column name replaces the map entry, but the list keeps both fields, so
			// getFieldByName returns the last one added.
			this.fieldNameMap.put(fieldDefine.columnName, fieldDefine);
		}
	}

	/**
	 * インデックス位置でフィールドを削除します。<br>
	 * <br>
	 *
	 * @param index
	 * @return
	 */
	public MmdxField removeField(int index) {
		synchronized (this.fieldList) {
			// An out-of-range index throws IndexOutOfBoundsException before the map is touched,
			// leaving both collections unchanged.
			MmdxField fieldDefine = this.fieldList.remove(index);
			this.fieldNameMap.remove(fieldDefine.columnName);
			return fieldDefine;
		}
	}

	/**
	 * フィールドをインデックス位置で取得し、返します。<br>
	 * <br>
	 *
	 * @param index
	 * @return
	 */
	public MmdxField getField(int index) {
		return this.fieldList.get(index);
	}

	/**
	 * フィールド数を取得し、返します。<br>
	 * <br>
	 *
	 * @return
	 */
	public int getFieldCount() {
		return this.fieldList.size();
	}

	/**
	 * フィールド名でフィールドのインデックス位置を取得し、返します。<br>
	 * <br>
	 *
	 * @param fieldName
	 * @return
	 */
	public int getFieldIndexByName(String fieldName) {
		synchronized (this.fieldList) {
			int resValue = -1;
			// A null or empty name returns -1 without scanning.
			if (BsStringUtil.isEmpty(fieldName)) {
				return resValue;
			}

			// Linear scan that returns the position of the first match. With fields a, b, c, the
			// name "b" gives 1 and an unknown name gives -1. Calling the getters inside the lock
			// is fine because Java locks are reentrant.
			for (int i = 0; i < getFieldCount(); i++) {
				MmdxField field = getField(i);
				if (BsStringUtil.equals(field.columnName, fieldName)) {
					resValue = i;
					break;
				}
			}

			return resValue;
		}
	}

	/**
	 * フィールド名でフィールドを取得し、返します。<br>
	 * <br>
	 *
	 * @param fieldName
	 * @return
	 */
	public MmdxField getFieldByName(String fieldName) {
		// Looked up through the TreeMap by name, not by scanning the list; an unknown name returns
		// null.
		return this.fieldNameMap.get(fieldName);
	}

	/**
	 * プライマリインデックス情報を取得し、返します。<br>
	 * <br>
	 *
	 * @return
	 */
	public MmdxIndex getPrimaryKey() {
		MmdxIndex mmdIndex = null;
		// Returns null when no primary index name is set or when no index was added under that
		// name.
		if (!BsStringUtil.isEmpty(this.primaryIndexName)) {
			mmdIndex = getIndex(this.primaryIndexName);
		}

		return mmdIndex;
	}

	/**
	 * インデックス情報を追加します。 <br>
	 * <br>
	 *
	 * @param indexDefine
	 */
	public void addIndex(MmdxIndex indexDefine) {
		synchronized (this.fieldList) {
			// Keyed by indexName, so adding an index with an existing name replaces the earlier
			// one.
			this.indexNameMap.put(indexDefine.indexName, indexDefine);
		}
	}

	/**
	 * インデックス名でインデックスを取得し、返します。<br>
	 * <br>
	 *
	 * @param indexName
	 * @return
	 */
	public MmdxIndex getIndex(String indexName) {
		synchronized (this.fieldList) {
			return this.indexNameMap.get(indexName);
		}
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
		// BsCloneUtil handles the copy because this model holds a list and two maps.
		return BsCloneUtil.createClone(this);
	}

}
