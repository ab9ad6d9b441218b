package jp.co.talrilia.sql.model;

import java.io.Serializable;

/**
 * HAVINGの各要素。
 *
 */
public class SqlHavingElement implements Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -7043731175488543302L;

	//	論理結合詞(And/Or)
	protected String logical;
	//	式
	protected String str;

	/**
	 * コンストラクタ
	 * @param logical 論理結合子
	 * @param str 式
	 */
	public SqlHavingElement(String logical, String str) {
		this.logical = logical;
		this.str = str;
	}

	public String getLogical() {
		return logical;
	}

	public String getStr() {
		return str;
	}

	/**
	 * @param logical セットする logical
	 */
	public void setLogical(String logical) {
		this.logical = logical;
	}

	/**
	 * @param str セットする str
	 */
	public void setStr(String str) {
		this.str = str;
	}
	/**
	 * A StringBuilder is stored as a String snapshot, so later edits to the builder do not change
	 * this element; a null builder throws NullPointerException.
	 */
	public void setStr(StringBuilder str) {
		this.str = str.toString();
	}
}
