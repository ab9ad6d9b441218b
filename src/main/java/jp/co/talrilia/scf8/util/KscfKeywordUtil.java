/*
 * Normalizes search keywords: conv drops control characters and ASCII spaces, then passes the text
 * through a chain of kana and Latin conversions and upper-cases it. appenKeyword splits a keyword
 * on spaces, runs each token through conv, and adds it to a shared space-separated buffer.
 */
package jp.co.talrilia.scf8.util;

import java.util.List;
import java.util.Locale;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsKanaUtil;

public class KscfKeywordUtil {
	
	private KscfKeywordUtil(){
	}
	
	/**
	 * Returns null for null input; otherwise each conversion takes the previous one's output, so
	 * the order of the calls below decides the final form.
	 */
	public static String conv( String src )throws Exception {
		if( src == null ){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for( int i = 0;i < src.length();i++ ){
			char c = src.charAt(i);
			if( BsStringUtil.isControlCharacter(c) || c == ' ' ){
			}else{
				sb.append(c);
			}
		}
		String result = BsKanaUtil.hanKanaToZenKana(sb.toString(), 2);
		result = BsKanaUtil.hiraganaToZenKana(result, 2);
		result = BsKanaUtil.zenKanaToSimple(result, 2);
		result = BsStringUtil.toLatinBasic(result, 2);
		// Locale.ENGLISH keeps the upper-casing the same under any default locale, such as Turkish
		// dotted I.
		result = result.toUpperCase(Locale.ENGLISH);
		return result;
	}
	
	/**
	 * Appends each space-separated token of the keyword once, normalized; a token already found
	 * anywhere in sb, even inside a longer word, is skipped.
	 */
	public static void appenKeyword( StringBuilder sb, String keyword )throws Exception {
		if( BsStringUtil.isEmpty(keyword) ){
			return;
		}
		List<String> tokenList = BsStringUtil.tokenize(keyword,BsStringUtil.SPACE_STR,false,true);
		for( int i=0;i<tokenList.size();i++){
			String token = conv(tokenList.get(i));
			// Both sides are normalized forms, because the token has just passed through conv and
			// sb only ever receives conv output from this method.
			int index = sb.indexOf(token);
			if( index < 0 ){
				BsStringUtil.appendExceptEmpty(sb,' ',token);
			}
		}
	}		
}
