/*
 * Static text component whose value can be any object. WhcBuilder converts it to String and
 * outputs it without escaping; the mobile builder uses its toString.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * ラベル コンポーネント
 */
public class WhcLabel extends WhcComponent implements Serializable {
	private static final long serialVersionUID = 3493161640134430924L;
	public Object				value;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcLabel(Object value) {
		this.value = value;
	}
}
