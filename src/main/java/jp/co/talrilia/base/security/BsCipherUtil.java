package jp.co.talrilia.base.security;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.talrilia.base.core.BsConstants;

/**
 * 単一鍵暗号ユーティリティ
 */
public final class BsCipherUtil {

	/**
	 * Static helpers only; not instantiable.
	 */
	private BsCipherUtil() {
	}

	/**
	 * The value is the algorithm name handed to both SecretKeySpec and Cipher.getInstance.
	 */
	public static enum Algorithm {

		Blowfish("Blowfish");

		/** 値 */
		public final String value;

		Algorithm(String value) {
			this.value = value;
		}

	}

	/**
	 * ブロック暗号Blowfishでの暗号化
	 * @param key 暗号鍵
	 * @param text 平文
	 * @return 暗号文
	 * @throws Exception
	 */
	public static byte[] encrypt(String key, String text) throws Exception {
		// 鍵生成
		SecretKeySpec scretKeySpec = new SecretKeySpec(key.getBytes(), Algorithm.Blowfish.value);

		// 暗号化
		Cipher cipher = Cipher.getInstance(Algorithm.Blowfish.value);
		// The key's byte length must be one the provider accepts for Blowfish, otherwise init
		// throws. Decryption works only with the same key string.
		cipher.init(Cipher.ENCRYPT_MODE, scretKeySpec);

		// 平文をバイト列にして暗号化
		byte[] bytes = text.getBytes(BsConstants.charset);
		// Ciphertext is raw bytes; encryptText wraps it in Base64 for storage as text.
		return cipher.doFinal(bytes);
	}

	/**
	 * ブロック暗号Blowfishでの暗号化(暗号文はbase64形式)
	 * @param key 暗号鍵
	 * @param text 平文
	 * @return base64形式の暗号文
	 * @throws Exception
	 */
	public static String encryptText(String key, String text) throws Exception {
		byte[] bytes = encrypt(key, text);
		// The matching decrypt(String, String) decodes this Base64 before decrypting.
		byte[] encryptBytes64 = Base64.getEncoder().encode(bytes);
		return new String(encryptBytes64, BsConstants.charset);
	}

	/**
	 * ブロック暗号Blowfishでの復号
	 * @param key 暗号鍵
	 * @param bytes 暗号文
	 * @return 平文
	 * @throws Exception
	 */
	public static String decrypt(String key, byte[] bytes) throws Exception {

		// 鍵生成
		SecretKeySpec scretKeySpec = new SecretKeySpec(key.getBytes(), Algorithm.Blowfish.value);

		// 復号
		Cipher cipher = Cipher.getInstance(Algorithm.Blowfish.value);
		cipher.init(Cipher.DECRYPT_MODE, scretKeySpec);

		// バイト列を文字列に変換して原文表示
		byte[] bytes2 = cipher.doFinal(bytes);
		// Decoded with the same charset that encrypt used on the plaintext, so round trips
		// preserve the text.
		return new String(bytes2, BsConstants.charset);
	}

	/**
	 * ブロック暗号Blowfishでの複号(暗号文はbase64形式)
	 * @param key 暗号鍵
	 * @param encryptStr 暗号文(base64形式)
	 * @return 平文
	 * @throws Exception
	 */
	public static String decrypt(String key, String encryptStr) throws Exception {
		// Malformed Base64 throws IllegalArgumentException here, before any decryption.
		byte[] bytes = Base64.getDecoder().decode(encryptStr);
		return decrypt(key, bytes);
	}

}
