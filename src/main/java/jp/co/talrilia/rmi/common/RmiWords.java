package jp.co.talrilia.rmi.common;

import java.io.Serializable;

/**
 * RMIキーワード定義クラス
 *
 */
public class RmiWords implements Serializable {
	private static final long serialVersionUID = -6254666938190839822L;

	/**
	 * Holder idiom: class initialization creates the instance on the first getInstance call, once
	 * and thread-safely.
	 */
	private static final class SingletonHolder {
		private static final RmiWords instance = new RmiWords();
	}

	private RmiWords() {

	}

	public static RmiWords getInstance() {
		return SingletonHolder.instance;
	}

	public String RMI = "RMI";
	public String RMI接続 = "RMI接続";
	/**
	 * Fields initialize in textual order, so RMI接続 is set first and this reads "RMI接続リダイレクト".
	 */
	public String RMIリダイレクト = RMI接続 + "リダイレクト";

}
