/*
 * Contract for storing and looking up word text by word code and language code.
 */
package jp.co.talrilia.datasource.util;

public interface DtsWordManager {
	public void clear() throws Exception;
	public void putWord(String wordCode, String langCode, String wordValue);
	public String getWord(String wordCode, String langCode);
}
