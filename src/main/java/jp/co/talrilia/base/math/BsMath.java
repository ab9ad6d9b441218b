package jp.co.talrilia.base.math;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;

/**
 * 数値計算 関連のユーティリティ
 */
public final class BsMath {

	/** マンチッサ 整数部のデフォルトサイズ */
	public static final int MANTISSA_INTEGER_DIGITS_DEFAULT = 1;
	/** マンチッサ 小数部のデフォルトサイズ */
	public static final int MANTISSA_DECIMAL_DIGITS_DEFAULT = 2;
	/** Exponentのデフォルトサイズ */
	public static final int EXPONENT_DIGITS_DEFAULT = 2;

	/**
	 * コンストラクタ
	 */
	private BsMath() {
	}

	/**
	 * 偶数判定
	 * 
	 * @param value 数値
	 * @return 偶数:true、奇数:false
	 */
	public static boolean isEven(long value) {
		// Testing the low bit works for negative values too: -4 & 1 is 0 (even) and -3 & 1 is 1
		// (odd).
		if ((value & 0x1L) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 引数の最大値を返す
	 * 
	 * @param values 任意の数の引数（short）
	 * @return 最大値（short）
	 */
	public static short max(Short... values) {
		// Throws NoSuchElementException when called with no arguments, and NullPointerException on
		// unboxing if the largest element is null.
		return Collections.max(Arrays.asList(values));
	}

	/**
	 * 引数の最大値を返す
	 * 
	 * @param values 任意の数の引数（int）
	 * @return 最大値（int）
	 */
	public static int max(Integer... values) {
		return Collections.max(Arrays.asList(values));
	}

	/**
	 * 引数の最大値を返す
	 * 
	 * @param values 任意の数の引数（long）
	 * @return 最大値（long）
	 */
	public static long max(Long... values) {
		return Collections.max(Arrays.asList(values));
	}

	/**
	 * 引数の最大値を返す
	 * 
	 * @param values 任意の数の引数（float）
	 * @return 最大値（float）
	 */
	public static float max(Float... values) {
		return Collections.max(Arrays.asList(values));
	}

	/**
	 * 引数の最大値を返す
	 * 
	 * @param values 任意の数の引数（double）
	 * @return 最大値（double）
	 */
	public static double max(Double... values) {
		return Collections.max(Arrays.asList(values));
	}

	/**
	 * 符号付きの整数値を指定の位数で丸める<br>
	 * 指定の位数より下は0とする<br>
	 *
	 * <p>
	 * ROUND_DOWN : 切り捨て<br>
	 * ROUND_HALF_UP : 四捨五入<br>
	 * ROUND_UP : 切り上げ<br>
	 * それ以外のモードは0を返す<br>
	 * </p>
	 *
	 * @param intVal 丸め対象の整数
	 * @param roundScale 丸め位
	 * @param roundMode 丸めモード
	 * @return 丸めの結果値
	 * @throws Exception 例外
	 */
	public static int integerRound(int intVal, int roundScale, int roundMode) throws Exception {

		int resValue = 0;

		int baesVal = 0;

		String valStr = Integer.toString(intVal);

		int sign = 1;
		String signStr = "";
		if (intVal < 0) {
			sign = -1;
			signStr = "-";
			valStr = valStr.substring(1);
		}

		// Keeps the leading digits and replaces the lowest roundScale digits with zeros, e.g. 1234
		// with scale 2 gives "12"+"00" = 1200. For a negative value the sign is set aside so only
		// digits count toward the string length.
		if (valStr.length() >= roundScale) {
			baesVal = Integer.parseInt(signStr + valStr.substring(0, valStr.length() - roundScale)
					+ BsStringUtil.fill("0", roundScale));
		} else {
			// When the value has fewer digits than roundScale, baesVal stays 0 and the string is
			// only padded so the half-up digit lookup below has a character to read.
			valStr = BsStringUtil.fillPrefix(valStr, roundScale, '0');
		}

		switch (roundMode) {
		case BigDecimal.ROUND_DOWN:
			resValue = baesVal;
			break;
		case BigDecimal.ROUND_UP:
			// ROUND_UP adds one step away from zero only when the dropped digits are not all
			// zero: 1200 with scale 2 stays 1200.
			resValue = baesVal;
			if (baesVal != intVal) {
				resValue = baesVal + sign * (int) Math.pow(10D, roundScale);
			}
			break;
		case BigDecimal.ROUND_HALF_UP:

			// The digit examined is the most significant dropped digit: for 1250 with scale 2 it
			// is '5', giving 1200 + 100 = 1300.
			int tergetNum = Integer.parseInt(valStr.substring(
					(valStr.length() - roundScale), (valStr.length() - roundScale)
							+ 1));
			if (tergetNum >= 5) {
				resValue = baesVal + sign * (int) Math.pow(10D, roundScale);
			} else {
				resValue = baesVal;
			}
			break;
		default:
			break;
		}
		return resValue;
	}

	/**
	 * 符号付きの整数をDouble値に変換
	 * 
	 * @param srcVal 変換前の整数値
	 * @param decimalPoint 小数桁
	 * @return 変換後の値
	 * @throws Exception 例外
	 */
	public static double longToDouble(long srcVal, int decimalPoint) throws Exception {

		BigDecimal bd = new BigDecimal(srcVal);
		// Moves the decimal point without rounding, e.g. 12345 with decimalPoint 2 gives 123.45
		// before conversion to double.
		bd = bd.movePointLeft(decimalPoint);
		return bd.doubleValue();
	}

	/**
	 * 配列の値の合計を返す
	 * 
	 * @param intArray 符号付きの値の配列
	 * @return 合計値
	 */
	public static int summary(int[] intArray) {

		int sum = 0;

		for (int i = 0; i < intArray.length; i++) {
			// The sum can overflow int silently and wrap around.
			sum += intArray[i];
		}
		return sum;
	}

	/**
	 * 指数表記用のシフト計算
	 * 　「整数部の桁数 + 小数部の桁数」をもとにシフトを計算する
	 * 
	 * @param bigDec 計算対象
	 * @param mantissaIntegerDigits Mantissaの整数部の桁数
	 * @param mantissaDecimalDigits Mantissaの小数部の桁数
	 * @return MantissaとShiftの配列
	 * @throws Exception 例外
	 */
	public static Object[] calcShiftForExponent(
			BigDecimal bigDec,
			int mantissaIntegerDigits,
			int mantissaDecimalDigits) throws Exception {

		// 符号を除いた値にする
		BigInteger unscaledValue = bigDec.unscaledValue();
		int signum = unscaledValue.signum();
		unscaledValue = unscaledValue.abs();

		// 指定したString表記において、　整数部の桁数 == mantissaIntegerDigits になるようにシフトを計算
		// （123.45 → 1.23 or 123 → 1.23や、0.0012345 → 1.23）

		int digitSize = unscaledValue.toString().length();

		BigDecimal scaled = new BigDecimal(unscaledValue);

		// Rescales the unscaled digits to the total mantissa length: 12345 with 1+2 digits gives
		// scale -2, rounded half-up to 1.23E+4 (integer 12300).
		int tScale = (mantissaIntegerDigits + mantissaDecimalDigits) - digitSize;
		scaled = scaled.setScale(tScale, BigDecimal.ROUND_HALF_UP);

		unscaledValue = scaled.toBigInteger();
		// Half-up rounding can add a digit, e.g. 999 with three digits becomes 1000, so the digit
		// count is measured again.
		digitSize = unscaledValue.toString().length();

		// The shift is how far the point must move left so the integer part has
		// mantissaIntegerDigits digits: 12300 has 5 digits, shift 4, mantissa 1.23.
		int shit = digitSize - mantissaIntegerDigits;

		if (shit != 0) {
			scaled = scaled.movePointLeft(shit);
			scaled = scaled.setScale(mantissaDecimalDigits, BigDecimal.ROUND_DOWN);
		}

		// The sign was removed before digit counting so a minus sign does not count as a digit; it
		// is put back here.
		if (signum < 0) {
			scaled = scaled.negate();
		}

		// MantissaとShiftをセットして返す
		Object[] res = { scaled, shit };
		return res;
	}

	/**
	 * 指数表記化
	 * 
	 * @param mantissa マンティッサ
	 * @param exponent 指数
	 * @param exponentSize 指数表記用指数桁数
	 * @return 指数表記
	 * @throws Exception 例外
	 */
	public static String toExponentialNotation(
			BigDecimal mantissa,
			int exponent,
			int exponentSize) throws Exception {

		// Mantissaから指数表記を作る
		StringBuilder sb = new StringBuilder();
		sb.append(mantissa.toPlainString());
		// 指数表記における、E(指数)表記
		sb.append('E');
		// 指数部の正数・負数を処理
		sb.append(BsNumberUtil.getSignSymbol(exponent, false));
		// The exponent's absolute value is zero-padded to exponentSize; a longer exponent is left
		// as it is.
		sb.append(BsStringUtil.fillPrefix(Math.abs(exponent) + "", exponentSize, '0'));

		return sb.toString();
	}

	/**
	 * 科学記法の値の桁数を調整
	 * 
	 * @param notation 指数表記(1.45E+002等)
	 * @return 指数表記(調整後→1.45E+02)
	 * @throws Exception 例外
	 */
	public static String reformExponentialNotation(String notation) throws Exception {

		// Assumes an uppercase 'E' is present; without it indexOf returns -1 and substring throws.
		int expPos = notation.indexOf('E');
		String mantissa = notation.substring(0, expPos);
		String exponent = notation.substring(expPos + 1);

		// Integer.parseInt accepts a leading '+', so "1.45E+002" gives mantissa 1.45 and exponent
		// 2, output "1.45E+02".
		return toExponentialNotation(new BigDecimal(mantissa), Integer.parseInt(exponent),
				EXPONENT_DIGITS_DEFAULT);
	}

	/**
	 * 数値の指数表記化
	 * 
	 * @param value 任意の数値
	 * @param mantissaIntegerDigits マンティッサの整数部の桁数
	 * @param mantissaDecimalDigits マンティッサの小数部の桁数
	 * @param exponentDigits 指数部の桁数
	 * @return 指数表記
	 * @throws Exception 例外
	 */
	public static String scientificNotation(BigDecimal value, int mantissaIntegerDigits, int mantissaDecimalDigits,
			int exponentDigits) throws Exception {

		// 整数部の桁数がmantissaIntegerDigitsとなるようにマンチッサを計算
		Object[] res = calcShiftForExponent(value, mantissaIntegerDigits,
				mantissaDecimalDigits);

		BigDecimal mantissa = (BigDecimal) res[0];
		int shit = (int) res[1];

		// Shiftから指数部の値を作る
		int exponent = shit - value.scale();

		String str = toExponentialNotation(mantissa, exponent, exponentDigits);

		return str;
	}

	/**
	 * 数値の指数表記化
	 * 
	 * @param value 任意の数値
	 * @return 指数表記
	 * @throws Exception 例外
	 */
	public static String scientificNotation(BigDecimal value) throws Exception {
		return scientificNotation(value, MANTISSA_INTEGER_DIGITS_DEFAULT, MANTISSA_DECIMAL_DIGITS_DEFAULT, EXPONENT_DIGITS_DEFAULT);
	}

}
