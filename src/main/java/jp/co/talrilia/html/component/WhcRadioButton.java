/*
 * Radio option meant to sit inside a WhcButtonGroup. It extends WhcInput directly, so WhcBuilder's
 * datalist step never applies to it. It is rendered inside a label whose for attribute is its
 * global id.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * ラジオボタン（input-RadioButton）コンポーネント
 */
public class WhcRadioButton extends WhcInput implements Serializable {
	private static final long serialVersionUID = -8507996412473582630L;
	public String				dispValue;
	public boolean				checked;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcRadioButton(String value, String dispValue) {
		this.setValue(value);
		this.dispValue = dispValue;
	}
}
