/*
 * File-upload input rendered by WhcBuilder in both modes, using its name, value, size, disabled
 * and multiple settings.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * ファイル（input-file）コンポーネント
 */
public class WhcFile extends WhcAbstractTextField implements Serializable {
	private static final long serialVersionUID = 401279511947978329L;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcFile(String name) {
		this.name = name;
		// Multiple selection is on by default; set multiple to false to allow a single file.
		multiple = true;
	}
}
