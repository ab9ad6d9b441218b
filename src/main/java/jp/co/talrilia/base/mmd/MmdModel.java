/*
 * Describes one model: table and naming data, an ordered list of MmdField, and a TreeMap of
 * MmdIndex keyed by name. Fields are placed by their 1-based ordinalPosition. addField assigns the
 * next position and delegates to setField, which grows the list with null slots when the position
 * is past the end and then stores the field at position minus one. Access to both fields and
 * indexes synchronizes on fieldList, which therefore serves as the lock for the index map too.
 */
package jp.co.talrilia.base.mmd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;

/**
 * モデル管理情報クラス
 */
public class MmdModel implements Serializable, Cloneable {

	private static final long serialVersionUID = -5536967804112713946L;

	/** 初期化時に設定するID(基本的に0固定、保存時にIDを付与) */
	public int id;
	/** モデル名 */
	public String modelName;
	/** 実装クラス名（パッケージ名も含む）*/
	public String javaClassName;
	/** テーブル名 */
	public String tableName;
	/** 表示名 */
	public String displayName;
	/** 項目名コード */
	public String wordCode;
	/** 備考 */
	public String note;
	/** WEBページ用 表示名（仮快化にしている）*/
	public String displayNameWork;
	/** フィールドリスト */
	public List<MmdField> fieldList = new ArrayList<>();
	/** インデックス情報 */
	public Map<String, MmdIndex> indexMap = new TreeMap<>();
	/** プライマリーインデックス名 */
	public String primaryIndexName;

	/**
	 * コンストラクタ
	 */
	public MmdModel() {

		this.clear();
	}

	/**
	 * 初期化
	 */
	public void clear() {

		id = 0;
		modelName = null;
		javaClassName = null;
		tableName = null;
		displayName = null;
		wordCode = null;
		note = null;
		displayNameWork = null;
		fieldList.clear();
		indexMap.clear();
		primaryIndexName = null;
	}

	/**
	 * フィールドを設定
	 *
	 * @param mmdField フィールド
	 */
	public void setField(MmdField mmdField) {
		synchronized (fieldList) {
			// tableColumnName is rebuilt from this model's current tableName, so tableName should
			// be set before fields are added.
			mmdField.tableColumnName = MmdUtil.createTableColumnName(this.tableName,
					mmdField.columnName);
			if (mmdField.ordinalPosition > fieldList.size()) {
				// Example: with 2 fields and ordinalPosition 5, the list is filled out so that
				// index 4 exists, and the slots in between hold null until they are set.
				BsCollectionUtil.fill(fieldList, mmdField.ordinalPosition, null);
			}
			// ordinalPosition must be at least 1, since 0 or the cleared -1 gives a negative
			// index; a field already at that position is overwritten.
			fieldList.set(mmdField.ordinalPosition - 1, mmdField);
		}
	}

	/**
	 * フィールドを除去
	 *
	 * @param index インデックス(0オリジン)
	 * @return 除去したフィールド
	 */
	public MmdField removeField(int index) {

		synchronized (fieldList) {
			// Later fields shift down one index, but their ordinalPosition values are not
			// renumbered.
			return fieldList.remove(index);
		}
	}

	/**
	 * フィールドを追加
	 *
	 * @param mmdField フィールド
	 */
	public void addField(MmdField mmdField) {

		synchronized (fieldList) {
			// The next position is size plus one; setField takes the same lock again, which Java
			// monitors allow for the thread that already holds it.
			mmdField.ordinalPosition = fieldList.size() + 1;
			setField(mmdField);
		}
	}

	/**
	 * フィールドを取得
	 *
	 * @param index 列Index
	 * @return MmdField フィールド
	 */
	public MmdField getField(int index) {

		synchronized (fieldList) {
			return fieldList.get(index);
		}
	}

	/**
	 * フィールド数を取得
	 *
	 * @return フィールド数
	 */
	public int getFieldCount() {

		synchronized (fieldList) {
			return fieldList.size();
		}
	}

	/**
	 * カラム名を指定してフィールドを取得
	 *
	 * @param columnName カラム名
	 * @return MmdField フィールド
	 */
	public MmdField getFieldByColumnName(String columnName) {

		if (BsStringUtil.isEmpty(columnName)) {
			return null;
		}

		synchronized (fieldList) {
			for (int i = 0; i < this.getFieldCount(); i++) {
				MmdField mmdField = getField(i);
				// Comparison ignores case, and the first matching column wins.
				if (columnName.equalsIgnoreCase(mmdField.columnName)) {
					return mmdField;
				}
			}
		}

		return null;
	}

	/**
	 * フィールド名を指定してフィールドIndexを取得
	 *
	 * @param fieldName フィールド名
	 * @return int フィールドIndex
	 */
	public int getFieldIndexByName(String fieldName) {

		int resValue = -1;

		if (BsStringUtil.isEmpty(fieldName)) {
			return resValue;
		}

		synchronized (fieldList) {

			for (int i = 0; i < this.getFieldCount(); i++) {

				MmdField field = getField(i);

				// Unlike the column lookup, this comparison is case-sensitive; the method returns
				// the 0-based list index, or -1 when fieldName is empty or not found.
				if (fieldName.equals(field.fieldName)) {
					resValue = i;
					break;
				}
			}

		}
		return resValue;
	}

	/**
	 * インデックスを設定
	 *
	 * @param mmdIndex インデックス情報
	 */
	public void addIndex(MmdIndex mmdIndex) {
		synchronized (fieldList) {
			// A second index with the same name replaces the first, and fieldList's lock guards
			// the map as well.
			indexMap.put(mmdIndex.name, mmdIndex);
		}
	}

	/**
	 * 指定したインデックスを取得
	 *
	 * @param indexName インデックス名
	 * @return インデックス情報
	 */
	public MmdIndex getIndex(String indexName) {

		synchronized (fieldList) {

			return indexMap.get(indexName);
		}
	}

	/**
	 * プライマリーインデックスを取得
	 *
	 * @return インデックス情報
	 */
	public MmdIndex getPrimaryIndex() {

		// Stays null when primaryIndexName is empty or names no registered index.
		MmdIndex mmdIndex = null;
		if (!BsStringUtil.isEmpty(primaryIndexName)) {
			mmdIndex = getIndex(primaryIndexName);
		}
		return mmdIndex;
	}

	/**
	 * Ex版の仮表示名を取得
	 *
	 * @return Ex版の仮表示名
	 * @throws Exception 例外
	 */
	public String getProvisionalDisplayName() throws Exception {

		// Names are tried in a fixed order: the work display name, then displayName, then
		// modelName, then tableName.
		if (!BsStringUtil.isEmpty(this.displayNameWork)) {
			return this.displayNameWork;
		}
		if (!BsStringUtil.isEmpty(this.displayName)) {
			return this.displayName;
		}
		if (!BsStringUtil.isEmpty(this.modelName)) {
			return this.modelName;
		}
		if (!BsStringUtil.isEmpty(this.tableName)) {
			return this.tableName;
		}

		// Returns the literal string "null", not a null reference, when every name is empty.
		return "null";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copied through BsCloneUtil.createClone rather than Object.clone.
		return BsCloneUtil.createClone(this);
	}
}
