/*
 * Holds text to output along with an optional ruby reading. Both constructors call clear, so a new
 * element starts with both fields null, and the text constructor then sets only text.
 */
package jp.co.talrilia.html.common;

import java.io.Serializable;

/**
 * text要素<br>
 * <br>
 * 
 * 
 */
public class HtmlTextElement implements Cloneable, Serializable {

	private static final long serialVersionUID = 6201793211767397099L;
	
	// **************************************************
	// field
	// **************************************************
	// 出力内容
	public String text; // 文字列

	// rubyタグ
	public String ruby; // ルビ
	
	// **************************************************
	// constructor
	// **************************************************
	/**
	 * コンストラクタ<br>
	 */
	public HtmlTextElement() {
		super();

		clear();

	}

	/**
	 * コンストラクタ<br>
	 * @param text テキスト
	 */
	public HtmlTextElement(String text) {
		super();

		clear();

		this.text = text;
	}

	// **************************************************
	// methods
	// **************************************************
	/**
	 * クリア
	 */
	protected void clear() {
		// clear is protected and is called from the constructors. A subclass override would
		// therefore run before that subclass's own field initializers have run.
		text = null;
		ruby = null;
	}
}
