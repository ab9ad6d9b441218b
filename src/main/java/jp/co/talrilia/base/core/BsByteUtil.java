package jp.co.talrilia.base.core;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;

public final class BsByteUtil {

	private BsByteUtil() {
	}

	/**
	 * byte配列から一部の配列を取り出す.
	 *
	 * @param srcBytes 元のbyte配列
	 * @param offSet 位置
	 * @param length 長さ
	 * @return 取り出した一部配列
	 * @throws Exception 例外
	 */
	public static byte[] newByteArray(byte[] srcBytes, int offSet, int length) throws Exception {
		byte[] resBytes = new byte[length];
		System.arraycopy(srcBytes, offSet, resBytes, 0, length);
		return resBytes;
	}

	/**
	 * 2つのbyte配列をマージして新たなbyte配列を作成する
	 *
	 * @param bytes1 byte配列1
	 * @param bytes2 byte配列2
	 * @return マージした配列
	 * @throws Exception 例外
	 */
	public static byte[] marge(byte[] bytes1, byte[] bytes2) throws Exception {
		byte[] newBytes = new byte[bytes1.length + bytes2.length];
		System.arraycopy(bytes1, 0, newBytes, 0, bytes1.length);
		System.arraycopy(bytes2, 0, newBytes, bytes1.length, bytes2.length);
		return newBytes;
	}

	/**
	 * Byte、byte[]のListをマージしたbyte配列に変換する.
	 *
	 * @param bytesList byteやbyte配列のList
	 * @return マージしたbyte配列
	 * @throws Exception 例外
	 */
	public static byte[] marge(List bytesList) throws Exception {
		byte[] resByteArray = null;
		int offSet = 0;
		for (int i = 0; i < bytesList.size(); i++) {
			Object obj = bytesList.get(i);
			if (obj instanceof Byte) {
				offSet += 1;
			} else {
				byte[] srcBytes = (byte[]) obj;
				offSet += srcBytes.length;
			}
		}
		resByteArray = new byte[offSet];
		offSet = 0;
		for (int i = 0; i < bytesList.size(); i++) {
			Object obj = bytesList.get(i);
			if (obj instanceof Byte) {
				resByteArray[offSet] = (Byte) obj;
				offSet += 1;
			} else {
				byte[] srcBytes = (byte[]) obj;
				System.arraycopy(srcBytes, 0, resByteArray, offSet, srcBytes.length);
				offSet += srcBytes.length;
			}
		}
		return resByteArray;
	}

	/**
	 * byte配列を逆順にする
	 *
	 * @param srcBytes 元のbyte配列
	 * @return 逆順にしたbyte配列
	 * @throws Exception 例外
	 */
	public static byte[] reverse(byte[] srcBytes) throws Exception {
		byte[] newBytes = new byte[srcBytes.length];
		for(int i=0;i < srcBytes.length;i++) {
			newBytes[i] = srcBytes[srcBytes.length - i - 1];
		}
		return newBytes;
	}

	/**
	 * int値を指定のエンディアンのbyte配列に変換する.
	 *
	 * @param intValue int値
	 * @param byteOrder エンディアン
	 * @return byte配列
	 * @throws Exception 例外
	 */
	public static byte[] toByteArray(int intValue, ByteOrder byteOrder) throws Exception {
		byte[] bytes = new byte[4];
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		byteBuffer = byteBuffer.order(byteOrder);
		byteBuffer.putInt(intValue);
		return bytes;
	}

	/**
	 * long値を指定のエンディアンのbyte配列に変換する.
	 *
	 * @param longValue long値
	 * @param byteOrder エンディアン
	 * @return byte配列
	 * @throws Exception 例外
	 */
	public static byte[] toByteArray(long longValue, ByteOrder byteOrder) throws Exception {
		byte[] bytes = new byte[8];
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		byteBuffer = byteBuffer.order(byteOrder);
		byteBuffer.putLong(longValue);
		return bytes;
	}

	/**
	 * 数値をbyte配列に変換する.<br>
	 * サイズ指定することで半角Dump用などに使える。<br>
	 * 配列順序をリトルエンディアンにも対応する.<br>
	 *
	 * @param srcValue 数値
	 * @param isLittle リトルエンディアンか
	 * @param length 読み込み長<br>
	 * 				0の場合は省略(BigIntegerのbyte配列のサイズ)<br>
	 * 				0以外の場合はその長さ<br>
	 * @return 数値のbyte配列
	 * @throws Exception 例外
	 */
	public static byte[] toByteArray(long srcValue, boolean isLittle, int length) throws Exception {
		BigInteger bigInteger = new BigInteger(Long.toString(srcValue));
		byte[] bytes = null;
		if(length > 0) {
			bytes = new byte[length];
			//長さが定義されている場合
			//BigIntegerのbyte配列の後ろから長さ分を取り出す(短い場合は前を符号で埋める)
			byte[] srcBytes2 = bigInteger.toByteArray();
			copyRightAligned(srcBytes2, bigInteger.signum(), bytes);
		} else {
			bytes = bigInteger.toByteArray();
		}

		if(isLittle) {
			bytes = BsByteUtil.reverse(bytes);
		}
		return bytes;
	}

	/**
	 * 数値のbyte配列を後ろから出力先の長さ分取り出す(短い場合は前を符号で埋める)
	 */
	private static void copyRightAligned(byte[] srcBytes, int signum, byte[] destBytes) {
		int copyLength = Math.min(srcBytes.length, destBytes.length);
		Arrays.fill(destBytes, 0, destBytes.length - copyLength, (byte) (signum < 0 ? -1 : 0));
		System.arraycopy(srcBytes, srcBytes.length - copyLength, destBytes, destBytes.length - copyLength, copyLength);
	}

	/**
	 * byte配列の数値をbyte配列に変換する.<br>
	 * サイズ指定することで半角Dump用などに使える。<br>
	 * 配列順序をリトルエンディアンにも対応する.<br>
	 *
	 * @param srcValue 数値のbyte配列
	 * @param isLittle リトルエンディアンか
	 * @param length 読み込み長<br>
	 * 				0の場合は省略(BigIntegerのbyte配列のサイズ)<br>
	 * 				0以外の場合はその長さ<br>
	 * @return 数値のbyte配列
	 * @throws Exception 例外
	 */
	public static byte[] toByteArray(byte[] srcValue, boolean isLittle, int length) throws Exception {
		BigInteger bigInteger = new BigInteger(srcValue);
		byte[] newBytes = null;
		if(length > 0) {
			newBytes = new byte[length];
			//長さが定義されている場合
			//BigIntegerのbyte配列の後ろから長さ分を取り出す(短い場合は前を符号で埋める)
			byte[] srcBytes2 = bigInteger.toByteArray();
			BsLogUtil.debug("srcBytes2=" + BsNumberUtil.toHex(srcBytes2));
			copyRightAligned(srcBytes2, bigInteger.signum(), newBytes);
		} else {
			newBytes = bigInteger.toByteArray();
		}

		if(isLittle) {
			newBytes = BsByteUtil.reverse(newBytes);
		}
		return newBytes;
	}

	/**
	 * bite配列をint値に変換する.<br>
	 * 配列順序をリトルエンディアンも対応する.<br>
	 * 配列長 < 4 の場合は上位側にbyteの0埋めで補助する(ビッグエンディアンは前、リトルエンディアンは後ろ)<br>
	 *
	 * @param srcBytes1 対象bite配列
	 * @param byteOrder エンディアン<br>
	 * @return int値
	 * @throws Exception 例外
	 */
	public static int toInt(byte[] srcBytes1, ByteOrder byteOrder) throws Exception {
		byte[] srcBytes2 = srcBytes1;
		//Byte配列が4未満の辻褄合わせ
		if (srcBytes1.length < 4) {
			srcBytes2 = new byte[4];
			boolean padFront = ByteOrder.BIG_ENDIAN.equals(byteOrder);
			System.arraycopy(srcBytes1, 0, srcBytes2, padFront ? 4 - srcBytes1.length : 0, srcBytes1.length);
			int gap = 4 - srcBytes1.length;
			for (int i = 0; i < gap; i++) {
				srcBytes2[(padFront ? 0 : srcBytes1.length) + i] = 0x00;
			}

		}
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
		byteBuffer.order(byteOrder);
		byteBuffer.put(srcBytes2);
		byteBuffer.flip();
		return byteBuffer.getInt();
	}

	/**
	 * bite配列をint値に変換する.<br>
	 * オフセット位置からの長さのみの変換
	 *
	 * @param srcBytes 対象bite配列
	 * @param offSet 読み込み開始位置
	 * @param length 読み込み長
	 * @param byteOrder エンディアン<br>
	 * @return int値
	 * @throws Exception 例外
	 */
	public static int toInt(byte[] srcBytes, int offSet, int length, ByteOrder byteOrder) throws Exception {
		byte[] newBytes = BsByteUtil.newByteArray(srcBytes, offSet, length);
		return BsByteUtil.toInt(newBytes, byteOrder);
	}

	/**
	 * bite配列をint値に変換する.<br>
	 * オフセット位置からの長さのみの変換<br>
	 * offSetは読み込み長分進める
	 *
	 * @param srcBytes 対象bite配列
	 * @param offSet 読み込み開始位置
	 * @param length 読み込み長
	 * @param byteOrder エンディアン<br>
	 * @return int値
	 * @throws Exception 例外
	 */
	public static int toInt(byte[] srcBytes, BsInteger offSet, int length, ByteOrder byteOrder) throws Exception {
		int resValue = BsByteUtil.toInt(srcBytes, offSet.value, length, byteOrder);
		offSet.value += length;
		return resValue;
	}

	/**
	 * 指定位置からのbyte配列をint配列に変換する
	 *
	 * @param srcBytes byte配列
	 * @param offSet 開始位置
	 * @param length 長さ
	 * @return int配列
	 * @throws Exception 例外
	 */
	public static int[] toIntArray(byte[] srcBytes,int offSet,int length)throws Exception{
		int[] intArray = new int[length];
		for(int i=0;i < length;i++) {
			intArray[i] = srcBytes[i + offSet];
		}
		return intArray;
	}

	/**
	 * 指定位置からのbyte配列をint配列に変換する
	 *
	 * @param srcBytes byte配列
	 * @param offSet 開始位置
	 * @param length 長さ
	 * @return int配列
	 * @throws Exception 例外
	 */
	public static int[] toIntArray(byte[] srcBytes, BsInteger offSet,int length)throws Exception{
		int[] intArray = BsByteUtil.toIntArray(srcBytes, offSet.value, length);
		offSet.value += length;
		return intArray;
	}

	/**
	 * byte配列の全体をint配列に変換する
	 *
	 * @param srcBytes byte配列
	 * @return int配列
	 * @throws Exception 例外
	 */
	public static int[] toIntArray(byte[] srcBytes)throws Exception{
		return BsByteUtil.toIntArray(srcBytes,0,srcBytes.length);
	}

	/**
	 * byte配列を指定のエンディアンのBigInteger型の数値として取得する.<br>
	 * 負値を扱う場合は符号問題があることに注意.<br>
	 * リトルエンディアンにも対応<br>
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet byteバッファの開始位置
	 * @param length byteバッファの長さ
	 * @param byteOrder byte順序
	 * @return 数値(BigInteger)
	 * @throws Exception 例外
	 */
	public static BigInteger getAsBigInteger(byte[] srcBytes, int offSet, int length, ByteOrder byteOrder) throws Exception {
		byte[] newBytes = BsByteUtil.newByteArray(srcBytes, offSet, length);
		//リトルエンディアンの場合は逆順にする
		if(byteOrder.equals(ByteOrder.LITTLE_ENDIAN)) {
			newBytes = BsByteUtil.reverse(newBytes);
		}
		BigInteger bigInteger = new BigInteger(newBytes);
		return bigInteger;
	}

	/**
	 * byte配列の数値を文字列として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @param encode エンコード
	 * @return 文字列数値
	 * @throws Exception 例外
	 */
	public static String getAsString(byte[] srcBytes, int offSet, int length, String encode) throws Exception {
		String str = null;
		if(BsStringUtil.isEmpty(encode)) {
			str = new String(srcBytes, offSet, length);
		} else {
			str = new String(srcBytes, offSet, length, encode);
		}
		return str;
	}

	/**
	 * byte配列の数値を文字列として取得する.
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @param encode エンコード
	 * @return 文字列数値
	 * @throws Exception 例外
	 */
	public static String getAsString(byte[] srcBytes, BsInteger offSet, int length, String encode) throws Exception {
		String str = BsByteUtil.getAsString(srcBytes, offSet.value, length, encode);
		offSet.value += length;
		return str;
	}

	/**
	 * byte配列の数値を文字列として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @return 文字列数値
	 * @throws Exception 例外
	 */
	public static String getAsString(byte[] srcBytes, BsInteger offSet, int length) throws Exception {
		return BsByteUtil.getAsString(srcBytes, offSet, length, null);
	}

	/**
	 * byte配列の数値を文字列として取得する.
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @return 文字列数値
	 * @throws Exception 例外
	 */
	public static String getAsString(byte[] srcBytes, int offSet, int length) throws Exception {
		return BsByteUtil.getAsString(srcBytes, offSet, length, null);
	}

	/**
	 * byte配列の数値を文字列（半角数値）を取得して[Int]として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @param encode エンコード
	 * @return 整数値
	 * @throws Exception 例外
	 */
	public static int getAsStringInt(byte[] srcBytes, BsInteger offSet, int length, String encode) throws Exception {
		return Integer.parseInt(BsByteUtil.getAsString(srcBytes, offSet, length, encode));
	}

	/**
	 * byte配列の数値を文字列（半角数値）を取得して[Int]として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う<br>
	 * 変換できないエラーの場合はデフォルト値を返す
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @param encode エンコード
	 * @param defaultValue デフォルト値
	 * @return 整数値
	 * @throws Exception 例外
	 */
	public static int getAsStringInt(byte[] srcBytes, BsInteger offSet, int length, String encode,int defaultValue) throws Exception {
		try {
			return Integer.parseInt(BsByteUtil.getAsString(srcBytes, offSet, length, encode));
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * byte配列の数値を文字列（半角数値）を取得して[Int]として取得する.
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @return 整数値
	 * @throws Exception 例外
	 */
	public static int getAsStringInt(byte[] srcBytes, BsInteger offSet, int length) throws Exception {
		return Integer.parseInt(BsByteUtil.getAsString(srcBytes, offSet, length, null));
	}

	/**
	 * byte配列の数値を文字列（半角数値）を取得して[Int]として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う<br>
	 * 変換できないエラーの場合はデフォルト値を返す
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @param defaultValue デフォルト値
	 * @return 整数値
	 * @throws Exception 例外
	 */
	public static int getAsStringInt(byte[] srcBytes, BsInteger offSet, int length, int defaultValue) throws Exception {
		try {
			return Integer.parseInt(BsByteUtil.getAsString(srcBytes, offSet, length, null));
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * byte配列の数値を文字列（半角数値）を取得して[Short]として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @return 整数値
	 * @throws Exception 例外
	 */
	public static short getAsStringShort(byte[] srcBytes, BsInteger offSet, int length) throws Exception {
		return Short.parseShort(BsByteUtil.getAsString(srcBytes, offSet, length, null));
	}

	/**
	 * byte配列の数値を文字列（半角数値）を取得して[Short]として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う<br>
	 * 変換できないエラーの場合はデフォルト値を返す
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @param defaultValue デフォルト値
	 * @return 整数値
	 * @throws Exception 例外
	 */
	public static short getAsStringShort(byte[] srcBytes, BsInteger offSet, int length, short defaultValue) throws Exception {
		try {
			return BsByteUtil.getAsStringShort(srcBytes, offSet, length);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * byte配列の数値を文字列を取得して[Double]として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @param encode エンコード
	 * @return 数値
	 * @throws Exception 例外
	 */
	public static double getAsStringDouble(byte[] srcBytes, BsInteger offSet, int length, String encode) throws Exception {
		return Double.parseDouble(BsByteUtil.getAsString(srcBytes, offSet, length, encode));
	}

	/**
	 * byte配列の数値を文字列を取得して[Double]として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う<br>
	 * 変換できないエラーの場合はデフォルト値を返す
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @param encode エンコード
	 * @param defaultValue デフォルト値
	 * @return 数値
	 * @throws Exception 例外
	 */
	public static double getAsStringDouble(byte[] srcBytes, BsInteger offSet, int length, String encode, double defaultValue) throws Exception {
		try {
			return Double.parseDouble(BsByteUtil.getAsString(srcBytes, offSet, length, encode));
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * byte配列の数値を文字列を取得して[Double]として取得する.
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @return 数値
	 * @throws Exception 例外
	 */
	public static double getAsStringDouble(byte[] srcBytes, BsInteger offSet, int length) throws Exception {
		return Double.parseDouble(BsByteUtil.getAsString(srcBytes, offSet, length, null));
	}

	/**
	 * byte配列の数値を文字列を取得して[Double]として取得する.<br>
	 * bytes配列にASCIIコードなどでbyteに対応する文字が入っているものの変換を行う<br>
	 * 変換できないエラーの場合はデフォルト値を返す
	 *
	 * @param srcBytes 対象のbyte配列
	 * @param offSet offset値
	 * @param length byteバッファの長さ
	 * @param defaultValue デフォルト値
	 * @return 数値
	 * @throws Exception 例外
	 */
	public static double getAsStringDouble(byte[] srcBytes, BsInteger offSet, int length, double defaultValue) throws Exception {
		try {
			return Double.parseDouble(BsByteUtil.getAsString(srcBytes, offSet, length, null));
		} catch (Exception ex) {
			return defaultValue;
		}
	}
}
