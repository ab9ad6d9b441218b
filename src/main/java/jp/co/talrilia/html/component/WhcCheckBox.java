/*
 * Checkbox option meant to sit inside a WhcButtonGroup, which supplies the name used when it is
 * rendered.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * チェックボックス（input-checkbox）コンポーネント
 */
public class WhcCheckBox extends WhcAbstractTextField implements Serializable {
	private static final long serialVersionUID = 3211809817514818730L;
	/**
	 * Shown in a span after the box, only when non-empty.
	 */
	public String				dispValue;
	/**
	 * Passed to the builder as the checked state.
	 */
	public boolean				checked;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcCheckBox(String value, String dispValue) {
		this.setValue(value);
		this.dispValue = dispValue;
	}
}
