/*
 * Hidden input. In edit mode, WhcBuilder emits a hidden field from its name and its value
 * converted to String. In view mode, it shows the escaped value as text, or nothing when the value
 * is empty.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * 隠しフィールド（input-hidden）コンポーネント
 */
public class WhcHiddenField extends WhcAbstractTextField implements Serializable {
	private static final long serialVersionUID = -3550233464860043760L;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcHiddenField(String name, Object value) {
		this.name = name;
		this.setValue(value);
	}
}
