/*
 * Non-instantiable holder of a key store type enum whose constants all carry a null value, so use
 * name().
 */
package jp.co.talrilia.base.security;

/**
 * キーストアユーティリティ
 */
public final class BsKeyStoreUtil {

	private BsKeyStoreUtil() {
	}

	public static enum KeyStoreType {
		/** PKCS12 */
		PKCS12(null),
		/** JKS */
		JKS(null),
		/** JCEKS */
		JCEKS(null);

		/** 値 */
		public final String value;

		KeyStoreType(String value) {
			this.value = value;
		}
	}

}
