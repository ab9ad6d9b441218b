/*
 * Japanese message text for SCF3, held as public fields of one shared instance that is created
 * lazily by the holder class.
 */
package jp.co.talrilia.scf3.common;

import java.io.Serializable;

/**
 * [概要]<br>
 * SCF3で使用する語句のリテラル定義クラスです。<br>
 * ja_JP本国向け使用語句を定義します。<br>
 * (CASE:日本)<br>
 * 
 */
public class Scf3Words implements Serializable {

	private static final long serialVersionUID = 1894246320567383309L;
	
	private static final class SingletonHolder {
		private final static Scf3Words instance = new Scf3Words();
	}
	private Scf3Words() {
		// 外部コンストラクタ禁止
	}
	public static Scf3Words getInstance() { return SingletonHolder.instance;	}
	
	// 以下に、日本向けで使用する語句のリテラルを定義します。
		public String MSG_オブジェクト_0_はサポート対象外です = "オブジェクト  '{0}' はサポート対象外です。";
}
