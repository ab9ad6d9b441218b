/*
 * Describes one column of a database index: its column name, its 1-based position within the index
 * and its sort direction; it can be serialized and cloned.
 */
package jp.co.talrilia.base.mmd;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsCloneUtil;

/**
 * インデックス対象の列(インデックス要素)
 */
public class MmdIndexElement implements Serializable, Cloneable {

	private static final long serialVersionUID = 2734094551702377613L;

	/** DB列名 */
	public String columnName;

	/** インデックス内の列位置(1オリジン) */
	public int ordinalPosition;

	/**
	 * 昇順か否か.
	 * 主キー(DatabaseMetaData.getPrimaryKeys)には並び順が無いため、既定は昇順。
	 */
	public boolean isAscending = true;

	/**
	 * コンストラクタ
	 */
	public MmdIndexElement() {
	}

	/**
	 * コンストラクタ
	 * @param columnName DB列名
	 * @param ordinalPosition インデックス内の列位置(1オリジン)
	 * @param isAscending 昇順か否か
	 */
	public MmdIndexElement(String columnName, int ordinalPosition, boolean isAscending) {
		// No validation is done, so ordinalPosition is stored as given.
		this.columnName = columnName;
		this.ordinalPosition = ordinalPosition;
		this.isAscending = isAscending;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Copying is handed to BsCloneUtil.createClone instead of super.clone.
		return BsCloneUtil.createClone(this);
	}
}
