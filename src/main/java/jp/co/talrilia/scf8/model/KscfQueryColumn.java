/*
 * Persistent entity that records, for each query, one column and its display index. queryId and
 * columnName together form the primary key declared in the annotation.
 */
package jp.co.talrilia.scf8.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * ORマッピング用エンティティサンプル・クラスです。
 * カラムセットを保持する。カラムセットに保持するカラムを管理する。
 */
@OrmPersistenceEntity(primaryKeyField="queryId, columnName", columnNameConvert=true)
public class KscfQueryColumn extends OrmAbstractEntity implements Serializable {

	/**
	 * シリアルバージョン番号 です。
	 */
	private static final long serialVersionUID = 6072011929228050357L;

	/**
	 * クエリIDのメンバー変数 です。
	 */
	public int queryId;

	/**
	 * カラム名のメンバー変数です。
	 */
	public String columnName;

	/**
	 * 表示インデックスのメンバー変数 です。
	 */
	public int viewIndex;


	/**
	 * デフォルトコンストラクタです。クリア処理を実施します。
	 */
	public KscfQueryColumn() {
		clear();
	}

	@Override
	public void clear() {
		super.clear();

		// The values -1 and null mark a row with no key or index assigned yet; the constructor
		// calls clear, so every new instance starts in this state.
		queryId = -1;
		columnName = null;
		viewIndex = -1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		KscfQueryColumn obj = (KscfQueryColumn) super.clone();
		return obj;
	}

}
