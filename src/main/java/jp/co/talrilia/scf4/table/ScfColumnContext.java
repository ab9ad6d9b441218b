/*
 * Holds one column's display settings as public fields, and clone gives a field-by-field copy of
 * them.
 */
package jp.co.talrilia.scf4.table;

import java.io.Serializable;

/**
 * テーブルの1列の表示設定(列コンテキスト)です。<br>
 * 列の識別名、見出し、表示位置を持ちます。
 */
public class ScfColumnContext implements Cloneable, Serializable {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = -5309171728263622916L;

	/** 列の識別名({@link ScfDisplayContext#columnContextMap} のキー) */
	public String name;

	/** 見出し */
	public Object headerValue;

	/** 表示位置(0 から。表示しない列は -1) */
	public Integer index;

	/**
	 * コンストラクタ
	 */
	public ScfColumnContext() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies the field references, so a mutable headerValue stays shared between
		// the original and the copy.
		return super.clone();
	}
}
