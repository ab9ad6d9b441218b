package jp.co.talrilia.lib.ant;

import org.apache.tools.ant.Task;

/**
 *<ul>
 * <li>Ant {@link Task}拡張クラス：URLタスクです。</li>
 * <li>相対パスをセットし。</li>
 *</ul>
 */
public class AntUrlTask extends Task {

	String text;

	/*
	 * 要素のテキスト（相対URL）を保持する。
	 */
	public void addText(String text) throws Exception {
		// Ant may call addText more than once for one element; each call replaces the text instead
		// of appending.
		this.text = text;
	}

}
