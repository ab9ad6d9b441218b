/*
 * Named container of checkbox and radio inputs. WhcBuilder renders every child under the group's
 * name, puts two spaces before each child but the first, and follows each child with a line
 * separator.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * ボタングループ（チェックボックス・ラジオボタン）コンポーネント
 */
public class WhcButtonGroup extends WhcParent<WhcInput> implements Serializable {
	private static final long serialVersionUID = -6954287166898687299L;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcButtonGroup(String name) {
		this.name = name;
	}
}
