/*
 * Adds mobile input-mode and istyle constants to HtmlBuilder and gives out one shared instance,
 * which the JVM creates when getInstance first loads the holder class.
 */
package jp.co.talrilia.html.common;

/**
 * モバイル用 HTMLビルダー<br>
 * <br>
 * 
 */
public class HtmlBuilderMobile extends HtmlBuilder {

	/**
	 * 数値入力<br>
	 */
	public static final String IM_numeric = "numeric";

	/**
	 * 英字入力<br>
	 */
	public static final String IM_alphabet = "alphabet";

	/**
	 * istyle属性値 4
	 */
	public static final String istyle_4 = "4";

	/**
	 * Singletonクラスのホルダー<br>
	 * <br>
	 */
	private static final class SingletonHolder {

		/**
		 * インスタンス
		 */
		private static final HtmlBuilderMobile instance = new HtmlBuilderMobile();
	}

	/**
	 * インスタンス取得<br>
	 * <br>
	 */
	public static HtmlBuilderMobile getInstance() {
		return SingletonHolder.instance;
	}

}
