/*
 * Base for input and textarea components that holds a name and an untyped value, which getValue
 * turns into text with toString.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * 入力コンポーネント（input, textarea）の基本クラス
 */
public abstract class WhcInput extends WhcComponent implements Serializable {
	private static final long serialVersionUID = -2381564497361026716L;

	/** name属性 */
	public String			name;

	/** value属性 */
	protected Object		value;

	// ================================================================================
	// Public Methods
	// ================================================================================
	/**
	 * 値を文字列で返す。未設定の場合はnull
	 */
	public String getValue() {
		// A value that was never set, or was set to null, reads back as null and not as the text
		// "null".
		if (value != null) {
			return value.toString();
		}
		return null;
	}


	public void setValue(Object value) {
		this.value = value;
	}
}
