/*
 * Supplies user-facing message strings in English or Japanese. getInstance returns one shared
 * English instance for every language code except Japanese. Japanese gets a second instance, built
 * on first request and switched over by setJapanese. The other overloads take the language code
 * from another words object or from BsLocaleUtil.
 */
package jp.co.talrilia.module.wbfw.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;

public class WbsWords extends BsAbstractWords
		implements
			Serializable {


	private static final long serialVersionUID = -5133599110578903658L;
	
	private static final WbsWords en = new WbsWords();
	private static WbsWords ja = null;
	
	private WbsWords() {
		setIso639(BsISO.ISO_639.English);
	}
	
	/**
	 * 言語コードに対応するインスタンスを返す。
	 * 日本語以外は英語となる。
	 * @param langageCode
	 * @return
	 */
	public static WbsWords getInstance(String langageCode) {
		WbsWords res = en;
		// The match ignores letter case, so the Japanese code in any case selects Japanese. A null
		// code or any other code falls back to English.
		if( BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode) ) {
			if( ja == null ) {
				ja = new WbsWords();
				ja.setJapanese();
			}
			res = ja;
		}
		return res;
	}

	/**
	 * 他のモジュールにある同様のメソッドをうまいことカプセル化して今回のプロジェクト向けにキャストダウンしている
	 * ということで。
	 * @param anotherWords
	 * @return
	 * @see #getInstance(String)
	 */
	public static WbsWords getInstance(BsAbstractWords anotherWords) {
		return getInstance(anotherWords.getIso639().code);
	}
	
	/**
	 * @see #getInstance(String)
	 * @return
	 */
	public static WbsWords getInstance() {
		
		return getInstance(BsLocaleUtil.getIso639().code);
	}
	


    boolean lineBreak = true;
    boolean connectWord = false;
    
	
	public String _404_Not_Found = "404 Not Found.";
	public String Move_to_HOME = "Move to HOME";
	
	public String The_token_has_expired = "The token has expired.";
	public String This_is_an_invalid_page_transition = "This is an invalid page transition.";
	public String X_Forwarded_For = "X-Forwarded-For";
	
	/**
	 * Only the fields reassigned here change. _404_Not_Found and X_Forwarded_For keep their
	 * English text in both instances.
	 */
	public void setJapanese()
	{
		setIso639(BsISO.ISO_639.Japanese);
		
		final String langageCode = getIso639().code;

		Move_to_HOME = "HOMEに移動";

		The_token_has_expired = "トークンの有効期限が切れました。";
		This_is_an_invalid_page_transition = "不正なページ遷移です。";
    }
}
