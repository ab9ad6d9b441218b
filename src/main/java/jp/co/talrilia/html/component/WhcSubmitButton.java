/*
 * Submit button rendered as an input of type submit in both modes. Callers must set a global
 * attribute before rendering, because both builders read its class directly.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * 送信ボタン（input-submit）コンポーネント
 */
public class WhcSubmitButton extends WhcAbstractTextField implements Serializable {
	private static final long serialVersionUID = -544233949463728682L;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcSubmitButton(String name, Object value) {
		this.name = name;
		this.setValue(value);
	}
}
