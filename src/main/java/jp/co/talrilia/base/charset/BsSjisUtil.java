package jp.co.talrilia.base.charset;

import java.util.Map;

public final class BsSjisUtil {
	/**
	 * Shift JISの半角カナ文字の始まり
	 */
	public static final char SJIS_hanKanaStrat = (char)0xa1;

	private BsSjisUtil() {
	}

	/**
	 * SJISに変換不可のcharとSJISbyteのMapを設定する.<br>
	 *
	 * @param charMap 対比表のMap
	 */
	public static void setCharMap(Map<Character, byte[]> charMap) {
		//JISX0212(補助漢字?)
		charMap.put((char) 0x582F, new byte[]{});//X0208だけが該当
		charMap.put((char) 0x6867, new byte[]{(byte) 0x95, (byte) 0x4F});//S-JISの拡張文字
		charMap.put((char) 0x7AC3, new byte[]{(byte) 0x8A, (byte) 0x96});//S-JISの拡張文字
		charMap.put((char) 0xFA11, new byte[]{});//CP932でも表現エラー
		//JISX0213
		charMap.put((char) 0x9AD9, new byte[]{(byte) 0xfb, (byte) 0xfc});//S-JISの拡張文字
		charMap.put((char) 0x6FF5, new byte[]{(byte) 0xfb, (byte) 0x4D});//S-JISの拡張文字
		charMap.put((char) 0x6801, new byte[]{});//S-JISでは表現エラー
		charMap.put((char) 0x6FA4, new byte[]{(byte) 0xE0, (byte) 0x56});//ShiftJISの拡張文字
		charMap.put((char) 0x85AE, new byte[]{(byte) 0x96, (byte) 0xf7});//ShiftJISの拡張文字
		charMap.put((char) 0x7464, new byte[]{});//ShiftJISでは表現エラー
	}

}
