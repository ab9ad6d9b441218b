package jp.co.talrilia.module.xsod.fx;

/**
 * イベントハンドラ。いまのとこ言語切り替えのみ
 */
public interface XsodEventHandler {
	
	/**
	 * 言語切り替え。
	 * @param langCode 言語
	 * @throws Exception
	 */
	default void langChanged(String langCode) throws Exception {}

}
