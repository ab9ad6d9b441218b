/*
 * Builds random codes from digits and ASCII letters. The mode constant picks the character set,
 * and each character is a random.nextInt(max) value mapped by offset from '0', 'A' or 'a'.
 * createCode uses the shared Random instance and createCodeSecure the shared SecureRandom.
 */
package jp.co.talrilia.base.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Randamに関連するユーティリティ
 *
 */
public final class BsRandamUtil {

	/** 数値 */
	public static final int NUM = 1;
	/** 英字 */
	public static final int ALPHABET = 2;
	/** 大文字英字 */
	public static final int ALPHABET_U = 3;
	/** 小文字英字 */
	public static final int ALPHABET_L = 4;
	/** 数値＆英字 */
	public static final int NUM_AND_ALPHABET = 5;
	/** 数値＆大文字英字 */
	public static final int NUM_AND_ALPHABET_U = 6;
	/** 数値＆小文字英字 */
	public static final int NUM_AND_ALPHABET_L = 7;

	/** Randamインスタンス */
	public static Random random = new Random();
	/** SecureRandamインスタンス */
	public static SecureRandom secureRandom = new SecureRandom();

	/**
	 * コンストラクタ
	 * <p>
	 * インスタンス化不要
	 * </p>
	 */
	private BsRandamUtil() {
	}

	/**
	 * コードを生成する
	 *
	 * @param random
	 *            乱数生成器
	 * @param mode
	 *            コード種別
	 * @param length
	 *            生成文字数
	 *
	 * @return 生成したコード
	 */
	public static String createCode(Random random, int mode, int length) {
		// A length of 0 gives an empty string, and a negative length makes the StringBuilder
		// constructor throw NegativeArraySizeException.
		StringBuilder sb = new StringBuilder(length);
		int max = 0;
		int tmpNum = -1;
		switch (mode) {
		case BsRandamUtil.NUM:
			max = 10;
			for (int i = 0; i < length; i++) {
				tmpNum = random.nextInt(max);
				// 0x30 is '0', so a draw of 7 appends '7'.
				sb.append((char) (0x30 + tmpNum));
			}
			break;
		case BsRandamUtil.ALPHABET:
			max = 52;
			for (int i = 0; i < length; i++) {
				tmpNum = random.nextInt(max);
				// Draws 0 to 25 map to 'A' to 'Z' and 26 to 51 map to 'a' to 'z', so 30 gives 0x61
				// + 4, which is 'e'.
				if (tmpNum >= 0 && tmpNum <= 25) {
					sb.append((char) (0x41 + tmpNum));
				} else {
					sb.append((char) (0x61 + (tmpNum - 26)));
				}
			}
			break;
		case BsRandamUtil.ALPHABET_U:
			max = 26;
			for (int i = 0; i < length; i++) {
				tmpNum = random.nextInt(max);
				sb.append((char) (0x41 + tmpNum));
			}
			break;
		case BsRandamUtil.ALPHABET_L:
			max = 26;
			for (int i = 0; i < length; i++) {
				tmpNum = random.nextInt(max);
				sb.append((char) (0x61 + tmpNum));
			}
			break;
		case BsRandamUtil.NUM_AND_ALPHABET:
			max = 62;
			for (int i = 0; i < length; i++) {
				tmpNum = random.nextInt(max);
				// The 62 draws split into 0 to 9 for digits, 10 to 35 for 'A' to 'Z' and 36 to 61
				// for 'a' to 'z', so 40 gives 'e'.
				if (tmpNum >= 0 && tmpNum <= 9) {
					sb.append((char) (0x30 + tmpNum));
				} else if (tmpNum >= 10 && tmpNum <= 35) {
					sb.append((char) (0x41 + (tmpNum - 10)));
				} else {
					sb.append((char) (0x61 + (tmpNum - 36)));
				}
			}
			break;
		case BsRandamUtil.NUM_AND_ALPHABET_U:
			max = 36;
			for (int i = 0; i < length; i++) {
				tmpNum = random.nextInt(max);
				if (tmpNum >= 0 && tmpNum <= 9) {
					sb.append((char) (0x30 + tmpNum));
				} else {
					sb.append((char) (0x41 + (tmpNum - 10)));
				}
			}
			break;
		case BsRandamUtil.NUM_AND_ALPHABET_L:
			max = 36;
			for (int i = 0; i < length; i++) {
				tmpNum = random.nextInt(max);
				if (tmpNum >= 0 && tmpNum <= 9) {
					sb.append((char) (0x30 + tmpNum));
				} else {
					sb.append((char) (0x61 + (tmpNum - 10)));
				}
			}
			break;
		default:
			// An unknown mode falls back to digits, the same as NUM.
			max = 10;
			for (int i = 0; i < length; i++) {
				tmpNum = random.nextInt(max);
				sb.append((char) (0x30 + tmpNum));
			}
		}

		return sb.toString();
	}

	/**
	 * コードを生成する
	 *
	 * @param mode
	 *            コード種別
	 * @param length
	 *            生成文字数
	 *
	 * @return 生成したコード
	 */
	public static String createCode(int mode, int length) {
		return BsRandamUtil.createCode(random, mode, length);
	}

	/**
	 * コードをセキュアに生成する
	 *
	 * @param mode
	 *            コード種別
	 * @param length
	 *            生成文字数
	 *
	 * @return 生成したコード
	 */
	public static String createCodeSecure(int mode, int length) {
		// Same character mapping as createCode, but the draws come from SecureRandom.
		return BsRandamUtil.createCode(secureRandom, mode, length);
	}

}
