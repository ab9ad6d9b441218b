/*
 * Holds UI labels for script screens, in English by default or Japanese. getInstance picks the
 * shared word set by ISO 639 language code, falling back to the current locale's code.
 */
package jp.co.talrilia.script;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;

public class SrpWords implements Serializable{ 

	private static final long serialVersionUID = -5096682619275156156L;

	private static final SrpWords en = new SrpWords();
	/**
	 * Created on the first Japanese request and reused afterwards.
	 */
	private static SrpWords ja = null;

	/**
	 * Any code that is not the Japanese code, null included, returns the English instance.
	 */
	public static SrpWords getInstance( String langageCode ){
		SrpWords words = en;
		if( BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode) ){
			if( ja == null ){
				ja = new SrpWords();
				ja.setJapanese();
			}
			words = ja;
		}
		return words;
	}
	
	public static SrpWords getInstance(){
		return getInstance( BsLocaleUtil.getIso639().code );
	}
	
	/**
	 * Public mutable fields; setJapanese overwrites them in place.
	 */
	public String compile = "Compile";
	public String engine = "Engine";
	public String script = "Script";
	public String scriptName = "Script Name";
	public String testCompile = "Test Compile";

	public void setJapanese(){
		compile = "コンパイル";
		engine = "エンジン";
		script = "スクリプト";
		scriptName = "スクリプト名";
		testCompile = "テストコンパイル";
	}
	
}
