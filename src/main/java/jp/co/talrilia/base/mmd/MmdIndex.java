/*
 * Describes one index by its name, its uniqueness and its ordered elements. clone goes through
 * BsCloneUtil.createClone instead of the plain Object.clone used by the field classes.
 */
package jp.co.talrilia.base.mmd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.util.BsCloneUtil;

/**
 * インデックス管理情報クラス
 */
public class MmdIndex implements Serializable, Cloneable {

	private static final long serialVersionUID = -8483746186898159212L;
	/** インデックス名 */
	public String name;
	/** ユニークフラグ */
	public boolean isUnique;
	/** インデックス対象リスト */
	public List<MmdIndexElement> indexElementList = new ArrayList<>();

	/**
	 * コンストラクタ
	 */
	public MmdIndex() {

		this.clear();

	}

	/**
	 * 初期化
	 */
	public void clear() {
		this.name = null;
		this.isUnique = false;
		// The element list is emptied in place, so the same list object stays attached.
		this.indexElementList.clear();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return BsCloneUtil.createClone(this);
	}
}
