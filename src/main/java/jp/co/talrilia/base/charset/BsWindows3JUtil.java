package jp.co.talrilia.base.charset;

import java.util.Map;

public final class BsWindows3JUtil {

	private BsWindows3JUtil() {
	}

	public static void setCharMap(Map<Character, byte[]> charMap) {
		charMap.put((char) 0x301c, new byte[] { (byte) 0x81, (byte) 0x60 });
	}

}
