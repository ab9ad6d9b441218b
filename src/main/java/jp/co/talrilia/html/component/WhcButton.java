/*
 * Plain button component. WhcBuilder renders it as an input of type button in both edit and view
 * mode, using its name, value, disabled flag, global-attribute class and script.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

import jp.co.talrilia.html.common.HtmlGlobalAttribute;

/**
 * ボタン（input-button）コンポーネント
 */
public class WhcButton extends WhcAbstractTextField implements Serializable {
	private static final long serialVersionUID = -597842990337285520L;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcButton(String name, Object value) {
		this.name = name;
		this.setValue(value);
		// callers set its class (WbsFileUploadFormCreator) and WhcBuilder reads it
		this.setGlobalAttribute(new HtmlGlobalAttribute());
	}
}
