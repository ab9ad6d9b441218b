package jp.co.talrilia.base.charset;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Arrays;

public final class BsUtf8Util {

	/**
	 * utf8のBomの固定バイト
	 */
	public static final byte[] bomBytes = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	private BsUtf8Util() {
	}

	/**
	 * Bomを飛ばす
	 *
	 * @param is 読み込みストリーム
	 * @return 読み込みストリーム
	 * @throws Exception 例外
	 */
	public static InputStream skipBom(InputStream is) throws Exception {
		//読込可能バイト<Bomバイトはそのまま返す
		if (is.available() < BsUtf8Util.bomBytes.length) {
			return is;
		}
		//読込位置マークの設定ができないならバッファInputStreamに変更
		if (!is.markSupported()) {
			is = new BufferedInputStream(is);
		}
		//読み込み位置マーク設定
		is.mark(BsUtf8Util.bomBytes.length);
		//先頭のBom長分を読み込む
		byte[] bytes = new byte[3];
		is.read(bytes, 0, BsUtf8Util.bomBytes.length);
		//Bomとの比較
		boolean doReset = false;
		for (int i = 0; i < BsUtf8Util.bomBytes.length; i++) {
			if (bytes[i] != BsUtf8Util.bomBytes[i]) {
				doReset = true;
				break;
			}
		}
		//Bomではないの場合は読み込み位置をマークに戻す
		if (doReset) {
			is.reset();
		}
		return is;
	}

	/**
	 * Bomかどうかを判定する
	 *
	 * @param is 読み込みストリーム
	 * @return 判定結果
	 * @throws Exception 例外
	 */
	public static boolean hasBom(InputStream is) throws Exception {
		//読込可能バイト未満はfalse
		if (is.available() < BsUtf8Util.bomBytes.length) {
			return false;
		}
		//読込位置マークの設定ができないならバッファInputStreamに変更
		if (!is.markSupported()) {
			is = new BufferedInputStream(is);
		}
		is.mark(BsUtf8Util.bomBytes.length);
		byte[] bytes = new byte[BsUtf8Util.bomBytes.length];
		is.read(bytes, 0, BsUtf8Util.bomBytes.length);
		if (Arrays.equals(BsUtf8Util.bomBytes, bytes)) {
			return true;
		} else {
			is.reset();
			return false;
		}
	}
}
