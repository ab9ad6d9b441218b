/*
 * Holds one lazily created instance of a utility class that has no other members, reached through
 * getInstance.
 */
package jp.co.talrilia.module.xsod.server;

public class XsodServerUtil {

	/**
	 * コンストラクタ<br>
	 */
	private XsodServerUtil() {
	}

	// シングルトン
	private static final class SingletonHolder {
		private static final XsodServerUtil instance = new XsodServerUtil();
	}

	public static XsodServerUtil getInstance() {
		return SingletonHolder.instance;
	}
}
