/*
 * Static helpers for word data. createNewList copies a string list without the entries that are
 * empty after BsStringUtil.strip. getBaseName removes a trailing numeric subscript from a name.
 * setWordCollection loads EtcWord entries into a DtsWordManager.
 */
package jp.co.talrilia.etc.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.etc.model.EtcWord;

public class EtcWordUtil {
	private EtcWordUtil() {


	}
	
	public static List<String> createNewList(List<String> dataList) throws Exception {
		List<String> newList = new ArrayList<>();
		for (int i = 0; i < dataList.size(); i++) {
			String item = dataList.get(i);
			// Items are stored stripped, not in their original form.
			item = BsStringUtil.strip(item);
			if (BsStringUtil.isEmpty(item))
				continue;
			newList.add(item);
		}
		return newList;
	}	

	/**
	 * 
	 * 変数名の接尾辞（数値の添字）を除去する。
	 * @param origName
	 * @param subscriptStart
	 * @param subscriptEnd
	 * @return 接尾辞を除いた名前。該当しない場合は null
	 * @throws Exception
	 */
	public static String getBaseName(String origName, String subscriptStart, String subscriptEnd)
			throws Exception {
		if (BsStringUtil.isEmpty(origName)) {
			return null;
		}
		if (!origName.endsWith(subscriptEnd)) {
			return null;
		}
		// Exactly one trailing character is removed, so this expects a one-character subscriptEnd.
		String trimmed = origName.substring(0, origName.length() - 1);
		int lastIndex = trimmed.lastIndexOf(subscriptStart);
		if (lastIndex < 0) {
			return null;
		}
		// Example with "[" and "]": "val[12]" becomes trimmed "val[12", lastIndex 3 and suffix
		// "12", which parses, so the result is "val"; "val[x]" fails to parse and gives null.
		String suffix = trimmed.substring(lastIndex + 1);
		try {
			// The parse only checks the suffix; a value outside the long range, or an empty
			// suffix, is logged and gives null.
			Long.parseLong(suffix);
		} catch (Exception ex) {
			BsLogUtil.error(ex);
			return null;
		}

		String baseName = trimmed.substring(0, lastIndex);
		return baseName;
	}

	/**
	 * 変数名の接尾辞（数値の添字）を除去する。
	 * @param origName
	 * @return 接尾辞を除いた名前。該当しない場合は null
	 */
	public static String getBaseName(String origName) throws Exception {
		// Uses the subscript delimiters defined in EtcEnumStrUtil.
		return EtcWordUtil.getBaseName(origName, EtcEnumStrUtil.STRAT, EtcEnumStrUtil.END);
	}
	
	/**
	 * DtsWordManagerにWordCollectionをロードする。<br>
	 * 
	 * { <br>
		　wordManager.putWord(wordColl[0].code, wordColl[0].lang, wordColl[0].value);<br>
		　wordManager.putWord(wordColl[1].code, wordColl[1].lang, wordColl[1].value);<br>
		　wordManager.putWord(wordColl[2].code, wordColl[2].lang, wordColl[2].value);<br>
	   } <br>
	 * 
	 * @param wordManager	DtsWordManagerインスタンス
	 * @param wordCollection	EtcWord Collection
	 * @throws Exception
	 */
	public static void  setWordCollection(DtsWordManager wordManager, Collection<EtcWord> wordCollection ) throws Exception{
		for(EtcWord word : wordCollection){
			// Entries are put in the collection's iteration order.
			wordManager.putWord(word.code, word.lang, word.value);
		}
	}
}
