/*
 * Keeps word text in a two-level map, first by word code and then by language code, and looks
 * words up with a fallback to other languages. putWord creates the inner map the first time a word
 * code is seen. getWord first tries the exact pair, then walks langCodeList in list order. The
 * fallback order is whatever callers have placed in the public langCodeList.
 */
package jp.co.talrilia.datasource.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;

public class DtsWordManagerImpl implements DtsWordManager {
	public Map<String, Map<String, String>> wordMap = new HashMap<String, Map<String, String>>();
	public List<String> langCodeList = new ArrayList<String>();

	@Override
	public void clear() throws Exception {
		// Empties the words and the fallback language order together, while holding the lock on
		// wordMap.
		synchronized(wordMap) {
			wordMap.clear();
			langCodeList.clear();
		}
	}

	@Override
	public void putWord(String wordCode, String langCode, String wordValue) {
		Map<String, String> langMap = wordMap.get(wordCode);
		if (langMap == null) {
			langMap = new HashMap<String, String>();
			wordMap.put(wordCode, langMap);
		}
		langMap.put(langCode, wordValue);
	}

	@Override
	public String getWord(String wordCode, String langCode) {
		String wordValue = getWord_L2(wordCode, langCode);
		// 該当語句があれば それを返す
		if (BsStringUtil.isEmpty(wordValue) == false) return wordValue;
		
		// Fallback step: each listed language except the requested one is tried in order, and the
		// first non-empty value wins. Example: (w, "ja") has no text and the list is ["ja", "en"],
		// so "ja" is skipped and the "en" text is returned.
		for (int i = 0; i < langCodeList.size(); i++) {
			String castLangCode = langCodeList.get(i);
			
			// 対象言語はスキップ
			if (castLangCode.equals(langCode)) continue;
			
			Map<String, String> langMap = wordMap.get(wordCode); 
			if (langMap == null) continue;

			wordValue = langMap.get(castLangCode);
			
			// 該当語句があれば それを返す
			if (BsStringUtil.isEmpty(wordValue) == false) return wordValue;
		}

		// あきらめて 返す
		return wordValue;
	}
	
	/**
	 * Exact lookup only. Returns null when the word code is unknown or has no entry for that
	 * language.
	 */
	public String getWord_L2(String wordCode, String langCode) {
		Map<String, String> langMap = wordMap.get(wordCode);
		if ( langMap == null ) return null;
		
		return langMap.get(langCode);
	}

}
