package jp.co.talrilia.base.core;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import jp.co.talrilia.base.runtime.BsOverflowException;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCompareUtil;

/**
 * Numberデータ操作ユーティリティ
 */
public final class BsNumberUtil {

    public static final int groupingSize = 3;
    public static final DecimalFormatSymbols decimalFormatSymbols;
    public static final char groupingSeparator;
    public static final DecimalFormat decimalFormat;
    public static final char pointChar = '.';
    public static final String pointStr = Character.toString(pointChar);
    public static final String PLUS = BsStringUtil.PLUS_STR;
    public static final String MINUS = BsStringUtil.HYPHEN_STR;
    public static final char EXPONENT_CHAR = 'E';

    static {
        // Symbols are taken from the default locale once, when the class loads. A later locale
        // change does not affect them.
        decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
        groupingSeparator = decimalFormatSymbols.getGroupingSeparator();
        decimalFormat = new DecimalFormat();
        decimalFormat.setGroupingSize(groupingSize);
    }

    /**
     * コンストラクター
     */
    private BsNumberUtil() {
        // 禁止
    }

    /**
     * Returnタイプと共に、文字列から数字に変換
     * @param src　データー元
     * @param toClass Returnタイプ 
     * @return　結果
     */
    public static Number toNumber(final String src, final Class toClass) {

        // numStr is null for empty input, so each valueOf below throws. A toClass not listed here
        // returns null.
        final String numStr = BsNumberUtil.numberPreParse(src);
        if (toClass == Byte.class) {
            return Byte.valueOf(numStr);
        }
        if (toClass == Short.class) {
            return Short.valueOf(numStr);
        }
        if (toClass == Integer.class) {
            return Integer.valueOf(numStr);
        }
        if (toClass == Long.class) {
            return Long.valueOf(numStr);
        }
        if (toClass == Float.class) {
            return Float.valueOf(numStr);
        }
        if (toClass == Double.class) {
            return Double.valueOf(numStr);
        }
        if (toClass == BigDecimal.class) {
            return new BigDecimal(numStr);
        }
        return null;
    }

    /**
     * Returnタイプと共に、数字からを数字に変換
     * @param bigDecimal　データー元
     * @param toClass Returnタイプ 
     * @return　結果
     */
    public static Number toNumber(final BigDecimal bigDecimal, final Class toClass) {

        // These conversions narrow without range checks, so out-of-range values wrap or lose
        // digits. Use toByte and the like for checked conversion.
        if (toClass == Byte.class) {
            return bigDecimal.byteValue();
        }
        if (toClass == Short.class) {
            return bigDecimal.shortValue();
        }
        if (toClass == Integer.class) {
            return bigDecimal.intValue();
        }
        if (toClass == Long.class) {
            return bigDecimal.longValue();
        }
        if (toClass == Float.class) {
            return bigDecimal.floatValue();
        }
        if (toClass == Double.class) {
            return bigDecimal.doubleValue();
        }
        if (toClass == BigDecimal.class) {
            // A copy is returned, so callers get a new instance whatever type was requested.
            return clone(bigDecimal);
        }
        return null;
    }

    /**
     * 変換に発生する例外（型間データ不一致）を生成する。
     * 振り分け用。
     * @param fromClass　変換元型
     * @param toClass　変換先型
     * @param number 問題数値
     * @return
     * @throws Exception
     */
    public static Exception createOverflowException(@SuppressWarnings("rawtypes") final Class fromClass,
        @SuppressWarnings("rawtypes") final Class toClass, final Number number) throws Exception {

        // The message has the form "Integer:300 -> Byte". The exception is returned, not thrown,
        // so callers throw it themselves.
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append(fromClass.getSimpleName()).append(":").append(number).append(" -> ").append(toClass.getSimpleName());
        final BsOverflowException exception = new BsOverflowException(sb.toString());
        return exception;
    }

    /**
     * バイト型に変更
     * @param number　元数字
     * @return　結果
     * @throws Exception
     */
    public static Byte toByte(final Number number) throws Exception {

        if (number == null) {
            return null;
        }
        @SuppressWarnings("rawtypes")
        final Class fromClass = number.getClass();
        @SuppressWarnings("rawtypes")
        final Class toClass = Byte.class;

        final byte minValue = Byte.MIN_VALUE;
        final byte maxValue = Byte.MAX_VALUE;
        if (Integer.class.equals(fromClass)) {
            final int value = number.intValue();
            // Each source type is checked against the target range before narrowing, so
            // out-of-range values throw instead of wrapping silently. Any other Number type, such
            // as BigDecimal, skips the check and is narrowed by byteValue.
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Long.class.equals(fromClass)) {
            final long value = number.longValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Short.class.equals(fromClass)) {
            // Short needs a check here because its range is wider than byte.
            final short value = number.shortValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Double.class.equals(fromClass)) {
            // NaN fails both comparisons and passes the check, so it narrows to 0.
            final double value = number.doubleValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Float.class.equals(fromClass)) {
            final float value = number.floatValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        }
        return number.byteValue();
    }

    /**
     * Short型に変更
     * @param number　元数字
     * @return　結果
     * @throws Exception
     */
    public static Short toShort(final Number number) throws Exception {

        if (number == null) {
            return null;
        }
        @SuppressWarnings("rawtypes")
        final Class fromClass = number.getClass();
        @SuppressWarnings("rawtypes")
        final Class toClass = Short.class;

        final short minValue = Short.MIN_VALUE;
        final short maxValue = Short.MAX_VALUE;
        if (Integer.class.equals(fromClass)) {
            final int value = number.intValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Long.class.equals(fromClass)) {
            final long value = number.longValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Double.class.equals(fromClass)) {
            final double value = number.doubleValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Float.class.equals(fromClass)) {
            final float value = number.floatValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        }
        return number.shortValue();
    }

    /**
     * Integer型に変更
     * @param number　元数字
     * @return　結果
     * @throws Exception
     */
    public static Integer toInteger(final Number number) throws Exception {

        if (number == null) {
            return null;
        }
        @SuppressWarnings("rawtypes")
        final Class fromClass = number.getClass();
        @SuppressWarnings("rawtypes")
        final Class toClass = Integer.class;

        final int minValue = Integer.MIN_VALUE;
        final int maxValue = Integer.MAX_VALUE;
        // Byte and Short always fit in int, so only the wider types are checked.
        if (Long.class.equals(fromClass)) {
            final long value = number.longValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Double.class.equals(fromClass)) {
            final double value = number.doubleValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Float.class.equals(fromClass)) {
            final float value = number.floatValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        }
        return number.intValue();
    }

    /**
     * Long型に変更
     * @param number　元数字
     * @return　結果
     * @throws Exception
     */
    public static Long toLong(final Number number) throws Exception {

        if (number == null) {
            return null;
        }
        @SuppressWarnings("rawtypes")
        final Class fromClass = number.getClass();
        @SuppressWarnings("rawtypes")
        final Class toClass = Long.class;

        final long minValue = Long.MIN_VALUE;
        final long maxValue = Long.MAX_VALUE;
        // Integral sources always fit in a long. For a double, Long.MAX_VALUE is promoted to 2^63,
        // so 2^63 itself passes the check and clamps in longValue.
        if (Double.class.equals(fromClass)) {
            final double value = number.doubleValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        } else if (Float.class.equals(fromClass)) {
            final float value = number.floatValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        }
        return number.longValue();
    }

    /**
     * Float型に変更
     * @param number　元数字
     * @return　結果
     * @throws Exception
     */
    public static Float toFloat(final Number number) throws Exception {

        if (number == null) {
            return null;
        }
        @SuppressWarnings("rawtypes")
        final Class fromClass = number.getClass();
        @SuppressWarnings("rawtypes")
        final Class toClass = Float.class;

        // Float.MIN_VALUE は最小の正の値なので、下限には -Float.MAX_VALUE を使う
        final float minValue = -Float.MAX_VALUE;
        final float maxValue = Float.MAX_VALUE;
        // Only Double can exceed the float range. A finite double above Float.MAX_VALUE throws,
        // while infinity is rejected by the same comparison.
        if (Double.class.equals(fromClass)) {
            final double value = number.doubleValue();
            if ((minValue > value) || (maxValue < value)) {
                throw createOverflowException(fromClass, toClass, number);
            }
        }
        return number.floatValue();
    }

    /**
     * String型をバイト型に変更
     * @param src　データー元
     * @return　結果
     */
    public static Byte parseByte(final String src) {

        // decode accepts "0x", "#" and a leading '0' as radix markers. Stripping the leading zeros
        // earlier means "010" parses as decimal 10.
        return Byte.decode(numberPreParse(src));
    }

    /**
     * String型をバイト型に変更
     * エラー時：Default値へ
     * @param src　データー元
     * @return　結果
     */
    public static Byte parseByte(final Object src, final Byte defaultValue) {

        try {
            // Any failure, including a null src (NullPointerException) or an out-of-range value,
            // gives defaultValue.
            return parseByte(src.toString());
        } catch (final Exception ex) {
            return defaultValue;
        }
    }

    /**
     * String型をShort型に変更
     * @param src　データー元
     * @return　結果
     */
    public static Short parseShort(final String src) {

        return Short.decode(numberPreParse(src));
    }

    /**
     * String型をShort型に変更
     * エラー時:defaultValue
     * @param src　データー元
     * @param defaultValue　Default値
     * @return　結果
     */
    public static Short parseShort(final Object src, final Number defaultValue) {

        try {
            return parseShort(src.toString());
        } catch (final Exception ex) {
            if (defaultValue != null) {
                return defaultValue.shortValue();
            }
            return null;

        }
    }

    /**
     * String型をInteger型に変更
     * @param src　データー元
     * @return　結果
     */
    public static Integer parseInteger(final String src) {

        return Integer.decode(numberPreParse(src));
    }

    /**
     * String型をInteger型に変更
     * エラー時:defaultValue
     * @param src　データー元
     * @param defaultValue　Default値
     * @return　結果
     */
    public static Integer parseInteger(final Object src, final Integer defaultValue) {

        try {
            return parseInteger(src.toString());
        } catch (final Exception ex) {
            return defaultValue;
        }
    }

    /**
     * String型をinteger型に変更
     * エラー時:defaultValue
     * @param src　データー元
     * @param defaultValue　Default値
     * @return　結果
     */
    public static int parseInt(final String src, final int defaultValue) {

        try {
            return parseInteger(src);
        } catch (final Exception ex) {
            return defaultValue;
        }
    }

    /**
     * String型をinteger型に変更
     * @param src　データー元
     * @return 結果
     */
    public static int parseInt(final String src) {

        return parseInteger(src);
    }

    /**
     * String型をLong型に変更
     * @param src　データー元
     * @return　結果
     */
    public static Long parseLong(final String src) {

        return Long.decode(numberPreParse(src));
    }

    /**
     * String型をLong型に変更
     * srcがNullEmpty(BsStringUtil:true)、エラー時:defaultValueへ
     * @param src　データー元
     * @param defaultValue　Default値
     * @return　結果
     */
    public static Long parseLong(final Object src, final Number defaultValue) {

        try {
            return parseLong(src.toString());
        } catch (final Exception ex) {
            if (defaultValue != null) {
                return defaultValue.longValue();
            }
            return null;
        }
    }

    /**
     * String型をFloat型に変換
     * @param src　データー元
     * @return　結果
     */
    public static Float parseFloat(final String src) {

        // The value goes through double and is then narrowed, so out-of-range values become
        // infinity.
        final Double doubleValue = parseDouble(src);
        return doubleValue.floatValue();
    }

    /**
     * String型をFloat型に変換
     * @param src　データー元
     * @param scale　少数点以下の桁数
     * @param defaultValue　Default値
     * @return　結果
     */
    public static Float parseFloat(final Object src, final Integer scale, final Number defaultValue) {

        try {
            BigDecimal bigDec = parseBigDecimal(src.toString());
            if (scale != null) {
                // The scale is applied with HALF_UP before narrowing, so 1.25 at scale 1 becomes
                // 1.3.
                bigDec = bigDec.setScale(scale, BigDecimal.ROUND_HALF_UP);
            }
            return bigDec.floatValue();
        } catch (final Exception ex) {
            if (defaultValue != null) {
                return defaultValue.floatValue();
            }
            return null;
        }
    }

    /**
     * String型をDouble型に変換
     * @param src　データー元
     * @return　結果
     */
    public static Double parseDouble(final String src) {

        return Double.parseDouble(numberPreParse(src));
    }

    /**
     * String型をDouble型に変換
     * @param src　データー元
     * @param scale　少数点以下の桁数
     * @param defaultValue 　Default値
     * @return　結果
     */
    public static Double parseDouble(final Object src, final Integer scale, final Number defaultValue) {

        try {
            BigDecimal bigDec = parseBigDecimal(src.toString());
            if (scale != null) {
                bigDec = bigDec.setScale(scale, BigDecimal.ROUND_HALF_UP);
            }
            return bigDec.doubleValue();
        } catch (final Exception ex) {
            if (defaultValue != null) {
                return defaultValue.doubleValue();
            }
            return null;
        }
    }

    /**
     *  String型をDouble型に変換
     * @param src　データー元
     * @param defaultValue　Default値
     * @return　結果
     */
    public static Double parseDouble(final Object src, final Number defaultValue) {

        return parseDouble(src, null, defaultValue);
    }

    /**
     * String型をBigDecimal型に変換
     * @param src　データー元
     * @return　結果
     * @throws Exception
     */
    public static BigDecimal parseBigDecimal(final String src) throws Exception {

        // The digits are read as they stand, not through double, so long digit strings keep every
        // digit. Tabs and line ends around them are trimmed as Double.parseDouble does, and
        // trailing zeros of the fraction are dropped, so "1.50" gives 1.5.
        BigDecimal bigDec = new BigDecimal(numberPreParse(src).trim()).stripTrailingZeros();
        if (isInteger(bigDec)) {
            // Whole values are rescaled to 0, so "5.0" gives 5 and "1200" not 1.2E+3. The call takes
            // no rounding mode, which is fine because the fractional part is zero.
            bigDec = bigDec.setScale(0);
        }
        return bigDec;
    }

    /**
     * String型をBigDecimal型に変換
     * @param src　データー元
     * @param scale　少数点以下の桁数
     * @param shift　小数点を左へ移動する桁数
     * @return　結果
     * @throws Exception
     */
    public static BigDecimal toBigDecimal(final String src, final Integer scale, final Integer shift) throws Exception {

        BigDecimal bigDec = parseBigDecimal(src);
        // The point is shifted before rounding. For example "12345" with shift 2 and scale 1 gives
        // 123.45, which rounds to 123.5.
        if ((shift != null) && (shift != 0)) {
            bigDec = bigDec.movePointLeft(shift);
        }
        if (scale != null) {
            bigDec = bigDec.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }
        return bigDec;
    }

    /**
     * String型をBigDecimal型に変換
     * @param src　データー元
     * @param scale　少数点以下の桁数
     * @return　結果
     * @throws Exception
     */
    public static BigDecimal toBigDecimal(final String src, final Integer scale) throws Exception {

        return toBigDecimal(src, scale, null);
    }

    /**
     * BigDecimalを返す、Null時はDefault値から生成
     * @param bigDec　データー元
     * @param defaultValue　Default値
     * @return　結果
     * @throws Exception
     */
    public static BigDecimal toBigDecimal(final BigDecimal bigDec, final Number defaultValue) throws Exception {

        if (bigDec != null) {
            return bigDec;
        }
        // A null defaultValue throws when bigDec is also null. Its text must be
        // BigDecimal-parsable, so NaN or infinity throw.
        return new BigDecimal(defaultValue.toString());
    }

    /**
     * String型をBigDecimal型に変換
     * @param src　データー元
     * @param integerPartDigit 整数部桁数
     * @param decimalDigit　少数点以下の桁数
     * @param roundingMode　丸めBigDecimal.ROUND_HALF_DOWN/BigDecimal.ROUND_HALF_UP他
     * @return　結果
     * @throws Exception
     */
    public static BigDecimal toBigDecimal2(final String src, final int integerPartDigit, final int decimalDigit, final int roundingMode) throws Exception {

        BigDecimal bigDec = parseBigDecimal(src);
        // A negative decimalDigit leaves the scale unchanged. An integerPartDigit of 0 or less
        // leaves the integer part untrimmed.
        if (decimalDigit >= 0) {
            bigDec = bigDec.setScale(decimalDigit, roundingMode);
        }
        if (integerPartDigit > 0) {
            // The integer part is cut from the toString text. For example 12345.67 with
            // integerPartDigit 3 keeps the rightmost three digits and gives 345.67.
            final int pointPos = bigDec.toString().indexOf(pointStr);
            String upper = null;
            String lower = null;
            if (pointPos >= 0) {
                upper = bigDec.toString().substring(0, pointPos);
                lower = bigDec.toString().substring(pointPos);
            } else {
                upper = bigDec.toString();
                lower = "";
            }
            // The minus sign is set aside before the cut, so -1234 with 3 digits gives -234.
            final String sign = upper.startsWith("-") ? "-" : "";
            upper = upper.substring(sign.length());
            if (upper.length() > integerPartDigit) {
                upper = upper.substring(upper.length() - integerPartDigit);
            }
            bigDec = new BigDecimal(sign + upper + lower);
        }
        return bigDec;
    }

    /**
     * 整数か判定
     * @param bigDec　変換元
     * @return　true/false
     * @throws Exception
     */
    public static boolean isInteger(final BigDecimal bigDec) throws Exception {

        final BigDecimal decimal = bigDec.remainder(BigDecimal.ONE);
        // The test goes through doubleValue, so a fraction too small for a double reads as zero
        // and the value counts as an integer.
        if (decimal.doubleValue() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Number前処理
     * 前後空白、桁区切り文字、先頭の0を除去
     * @param src　変換元
     * @return　変換結果文字列
     */
    public static String numberPreParse(final String src) {

        // Null or empty input gives null, which makes every parse method built on this throw. The
        // default-value overloads catch that and return their default.
        if (BsStringUtil.isEmpty(src)) {
            return null;
        }

        // The grouping separator removed here is the one of the default locale at class load time.
        // In a locale whose separator is '.', this would strip the decimal point.
        final StringBuilder sb = new StringBuilder(BsStringUtil.replace(BsStringUtil.strip(src), Character.toString(decimalFormatSymbols.getGroupingSeparator()), null));
        if (BsStringUtil.isEmpty(sb)) {
            return null;
        }
        // Hex ("0x"/"0X") and "#" forms are returned before leading zeros are stripped, so
        // Integer.decode and friends still see the radix prefix. A single character never takes
        // this path.
        int start = 0;
        if ((sb.charAt(0) == '-') || (sb.charAt(0) == '+')) {
            start = 1;
        }
        if (sb.length() > start + 1) {
            if (sb.charAt(start) == '0') {
                if ((sb.charAt(start + 1) == 'x') || (sb.charAt(start + 1) == 'X')) {
                    return sb.toString();
                }
            } else if (sb.charAt(start) == '#') {
                return sb.toString();
            }
        }
        int pos = start - 1;
        int count = 0;
        char aChar = '\0';
        while (true) {
            pos = pos + 1;
            if (pos >= sb.length()) {
                break;
            }
            aChar = sb.charAt(pos);
            if (aChar != '0') {
                break;
            }
            count++;
        }
        // Leading zeros are removed so decode does not read the rest as octal. For example "0012"
        // becomes "12". An all-zero string keeps one zero, so "000" becomes "0" and not empty.
        if (count > 0) {
            if ((start + count) < sb.length()) {
                sb.delete(start, start + count);
            } else {
                sb.delete(start, (start + count) - 1);
            }
        }
        return sb.toString();
    }

    /**
     * int の値から minを得る
     * @param values 値
     * @return 結果
     */
    public static int min(final int... values) {

        // With no values the result is Integer.MAX_VALUE. For the double variant it is
        // Double.MAX_VALUE.
        int resValue = Integer.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            resValue = Math.min(resValue, values[i]);
        }
        return resValue;
    }

    /**
     * double の値から minを得る
     * @param values 値
     * @return 結果
     */
    public static double min(final double... values) {

        double resValue = Double.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            resValue = Math.min(resValue, values[i]);
        }
        return resValue;
    }

    /**
     * int の値から max を得る
     * @param values 値
     * @return 結果
     */
    public static int max(final int... values) {

        int resValue = Integer.MIN_VALUE;
        for (int i = 0; i < values.length; i++) {
            resValue = Math.max(resValue, values[i]);
        }
        return resValue;
    }

    /**
     * double の値から max を得る
     * @param values 値
     * @return 結果
     */
    public static double maxDouble(final double... values) {

        // The start is -Double.MAX_VALUE, the lowest finite value, because Double.MIN_VALUE is
        // positive. With no values that start value is the result.
        double resValue = -Double.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            resValue = Math.max(resValue, values[i]);
        }
        return resValue;
    }

    /**
     * int の値から Sum を得る
     * @param values 値
     * @return 結果
     */
    public static int sumInteger(final int... values) {

        int resValue = 0;
        for (int i = 0; i < values.length; i++) {
            // The sum wraps silently on overflow. Use addMax for a saturating add.
            resValue = resValue + values[i];
        }
        return resValue;
    }

    /**
     * double の値から Sum を得る
     * @param values 値
     * @return 結果
     */
    public static double sumDouble(final double... values) {

        double sumValue = 0;
        for (int i = 0; i < values.length; i++) {
            sumValue = sumValue + values[i];
        }
        return sumValue;
    }

    /**
     * Integer配列をint配列に変換する
     * @param values 値
     * @return 結果
     */
    public static int[] toPrimitive(final Integer... values) {

        final int[] resValue = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            resValue[i] = toPrimitive(values[i]);
        }
        return resValue;
    }

    /**
     * Integer を int に変換する
     * @param values 値
     * @return 結果
     */
    public static int toPrimitive(final Integer values) {

        // A null element maps to 0.
        int resValue = 0;
        if (values != null) {
            resValue = values;
        }
        return resValue;
    }

    /**
     * Double配列をdouble配列に変換する
     * @param values 値
     * @return 結果
     */
    public static double[] toPrimitive(final Double... values) {

        final double[] resValue = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            resValue[i] = toPrimitive(values[i]);
        }
        return resValue;
    }

    /**
     * Double を double に変換する
     * @param values 値
     * @return 結果
     */
    public static double toPrimitive(final Double values) {

        double resValue = 0;
        if (values != null) {
            resValue = values;
        }
        return resValue;
    }

    /**
     * intとIntegerの混合処理を解除する
     * @param intArray　int の配列
     * @return Integerの配列
     */
    public static Integer[] toIntegerArray(final int[] intArray) {

        final Integer[] integerArray = new Integer[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            integerArray[i] = intArray[i];
        }
        return integerArray;
    }

    /**
     * Number から int配列に変換
     * @param numberArray　Number の配列
     * @return int配列
     */
    public static int[] toIntArray(final Number[] numberArray) {

        final int[] newArray = new int[numberArray.length];
        for (int i = 0; i < numberArray.length; i++) {
            final Number number = numberArray[i];
            // A null element throws NullPointerException.
            newArray[i] = number.intValue();
        }
        return newArray;
    }

    /**
     * Number から int配列に変換
     * @param numberCollection　コレクション
     * @return int配列
     */
    public static int[] toIntArray(final Collection<? extends Number> numberCollection) {

        final int[] newArray = new int[numberCollection.size()];
        int index = 0;
        for (final Number number : numberCollection) {
            newArray[index] = number.intValue();
            index++;
        }
        return newArray;
    }

    /**
     * long型配列に変換
     * @param intArray　int型配列
     * @return　long型配列
     * @throws Exception
     */
    public static long[] toLongArray(final int[] intArray) throws Exception {

        final long[] longArray = new long[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            longArray[i] = intArray[i];
        }
        return longArray;
    }

    /**
     * Number から long配列に変換
     * @param numberCollection　コレクション
     * @return long配列
     */
    public static long[] toLongArray(final Collection<? extends Number> numberCollection) {

        final long[] newArray = new long[numberCollection.size()];
        int index = 0;
        for (final Number number : numberCollection) {
            newArray[index] = number.longValue();
            index++;
        }
        return newArray;
    }

    /**
     * プリミティブ用　toList
     * byte型の場合、ByteのListへ
     * @param array 任意の配列
     * @return List
     */
    public static List<Byte> toList(final byte... array) {

        return BsCollectionUtil.toList(array);
    }

    /**
     * プリミティブ用　toList
     * short型の場合、ShortのListへ　
     * @param array 任意の配列
     * @return List
     */
    public static List<Short> toList(final short... array) {

        return BsCollectionUtil.toList(array);
    }

    /**
     * プリミティブ用　toList
     * int型の場合、IntegerのListへ
     * @param array 任意の配列
     * @return List
     */
    public static List<Integer> toList(final int... array) {

        return BsCollectionUtil.toList(array);
    }

    /**
     * プリミティブ用　toList
     * long型の場合、LongのListへ
     * @param array 任意の配列
     * @return List
     */
    public static List<Long> toList(final long... array) {

        return BsCollectionUtil.toList(array);
    }

    /**
     * プリミティブ用　toList
     * float型の場合、FloatのListへ
     * @param array 任意の配列
     * @return List
     */
    public static List<Float> toList(final float... array) {

        return BsCollectionUtil.toList(array);
    }

    /**
     * プリミティブ用　toList
     * double型の場合、DoubleのListへ
     * @param array 任意の配列
     * @return List
     */
    public static List<Double> toList(final double... array) {

        return BsCollectionUtil.toList(array);
    }

    /**
     * 数値を書式付き文字列に変換
     * @param src 元文字列
     * @param decimalPlaces // 小数点以下の桁数（0以下：既定の書式）
     * @param groupingSize // 桁区切り(0：区切りなし）
     * @return 文字列
     * @throws Exception
     */
    public static String toString(final Object src, final int decimalPlaces, final int groupingSize) throws Exception {

        if (BsStringUtil.isEmpty(src)) {
            return null;
        }
        Number number = null;
        if (src instanceof Number) {
            number = (Number) src;
        } else {
            final BigDecimal bigDec = BsNumberUtil.parseBigDecimal(src.toString());
            number = bigDec;
        }
        final DecimalFormat decimalFormat = new DecimalFormat();
        // A decimalPlaces of 0 or less keeps the DecimalFormat defaults of up to 3 fraction
        // digits. A positive value fixes the digits exactly, so 1.5 with 2 gives "1.50".
        if (decimalPlaces > 0) {
            decimalFormat.setMaximumFractionDigits(decimalPlaces);
            decimalFormat.setMinimumFractionDigits(decimalPlaces);
        }
        // A grouping size of 0 turns off separators. The format is built per call and does not use
        // the shared static decimalFormat.
        decimalFormat.setGroupingSize(groupingSize);
        final FieldPosition fieldPosition = new FieldPosition(0);
        StringBuffer sb = new StringBuffer();
        sb = decimalFormat.format(number, sb, fieldPosition);
        return sb.toString();
    }

    /**
     * 数値を書式付き文字列に変換（桁区切りなし）
     * @param src 元文字列
     * @param decimalPlaces // 小数点以下の桁数（0以下：既定の書式）
     * @return 文字列
     * @throws Exception
     */
    public static String toString(final Object src, final int decimalPlaces) throws Exception {
        return toString(src, decimalPlaces, 0);
    }

    /**
     * 数値を書式付き文字列に変換（3桁区切り）
     * @param src 元文字列
     * @return 文字列
     * @throws Exception
     */
    public static String toString(final Object src) throws Exception {
        return toString(src, 0, groupingSize);
    }

    /**
     * 文字列に変換(変換パターン2)
     * @param value 値
     * @param decimalPlaces 小数点値位置
     * @param mode 丸めBigDecimalの定数
     * @return　変換文字列
     */
    public static String toString3(final double value, final int decimalPlaces, final int mode) throws Exception {

        // new BigDecimal(double) keeps the exact binary value, so a value like 2.675 (stored just
        // below it) rounds HALF_UP to 2.67 at 2 places. Compare parseBigDecimal, which reads the
        // digits of the string.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimalPlaces, mode);
        return bd.toString();
    }

    /**
     * 文字列に変換（四捨五入）
     * @param value 値
     * @param decimalPlaces 小数点値位置
     * @return　変換文字列
     */
    public static String toString(final double value, final int decimalPlaces) throws Exception {

        return toString3(value, decimalPlaces, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * BigDecimal をクローン
     * @param bigDecimal
     * @return clone
     */
    public static BigDecimal clone(final BigDecimal bigDecimal) {

        // Adding ZERO yields a BigDecimal equal in value and scale to the input.
        final BigDecimal newBigDecimal = bigDecimal.add(BigDecimal.ZERO);
        return newBigDecimal;
    }

    /**
     * HEX値に変換（複数引数）
     * @param valueArray 値の配列
     * @param toUpper 大文字表記
     * @param prefix プリフィックス
     * @param delimiter 区切り、NULL時は区切りなし
     * @return　HEX値
     * @throws Exception
     */
    public static String toHex(final long[] valueArray, final boolean toUpper, final String prefix, final String delimiter) throws Exception {

        final StringBuilder sb = new StringBuilder();
        long value = 0;
        String tmpStr = null;
        for (int i = 0; i < valueArray.length; i++) {
            // The delimiter goes in only once something has been written, so there is none before
            // the first value. A null or empty delimiter means no separator at all.
            if ((!BsStringUtil.isEmpty(delimiter)) && (sb.length() > 0)) {
                sb.append(delimiter);
            }
            value = valueArray[i];
            if (value < 0) {
                // Negative values are folded as 256 + value, so a signed byte prints as its
                // unsigned form. For example -1 gives 255 ("ff") and -128 gives 128 ("80"). Values
                // below -256 stay negative and print with a minus sign.
                value = 128 + (128 + value);
            }
            tmpStr = Long.toString(value, 16);
            if (!BsStringUtil.isEmpty(prefix)) {
                sb.append(prefix);
            }
            if (toUpper) {
                // Each value is left-padded to at least two hex digits, so 10 gives "0A". Values
                // above 255 print all their digits, unpadded and untruncated.
                sb.append(BsStringUtil.fillPrefix(tmpStr.toUpperCase(), 2, '0'));
            } else {
                sb.append(BsStringUtil.fillPrefix(tmpStr, 2, '0'));
            }
        }
        return sb.toString();
    }

    /**
     * HEX値に変換（int値）
     * @param valueArray 値の配列
     * @return　HEX値
     * @throws Exception
     */
    public static String toHex(final int[] valueArray) throws Exception {

        final long[] longArray = new long[valueArray.length];
        for (int i = 0; i < valueArray.length; i++) {
            longArray[i] = valueArray[i];
        }
        return toHex(longArray, true, "0x", BsUnicode.space.string);
    }

    /**
     * HEX値に変換（long値）
     * @param value 値
     * @return　HEX値
     * @throws Exception
     */
    public static String toHex(final long value) throws Exception {

        final long[] valueArray = new long[] {
            value
        };
        return toHex(valueArray, true, "0x", BsUnicode.space.string);
    }

    /**
     * HEX値に変換（Char値）
     * @param aChar 値
     * @return　HEX値
     * @throws Exception
     */
    public static String toHex(final char aChar) throws Exception {

        return toHex((long) aChar);
    }

    /**
     * HEX値に変換（Byte値）
     * @param byteArray　バイト配列
     * @param toUpper 大文字表記
     * @param prefix プリフィックス
     * @param delimiter 区切り
     * @return　HEX値
     * @throws Exception
     */
    public static String toHex(final byte[] byteArray, final boolean toUpper, final String prefix, final String delimiter) throws Exception {

        final int[] intArray = BsByteUtil.toIntArray(byteArray);
        final long[] longArray = BsNumberUtil.toLongArray(intArray);
        return toHex(longArray, toUpper, prefix, delimiter);
    }

    /**
     * HEX値に変換
     * @param byteArray バイト配列
     * @param offSet オフセット
     * @param length 長さ
     * @return　HEX値
     * @throws Exception
     */
    public static String toHex(final byte[] byteArray, final int offSet, final int length) throws Exception {

        final int[] intArray = BsByteUtil.toIntArray(byteArray, offSet, length);
        final long[] longArray = BsNumberUtil.toLongArray(intArray);
        // Bytes print with an "x" prefix and comma separators, for example "x0A,xFF".
        return toHex(longArray, true, "x", ",");
    }

    /**
     * HEX値に変換
     * @param byteArray　バイト配列
     * @return　HEX値
     * @throws Exception
     */
    public static String toHex(final byte[] byteArray) throws Exception {

        return toHex(byteArray, 0, byteArray.length);
    }

    /**
     * 数値切捨て
     * @param scale　小数点以下の桁数
     * @param value 値
     * @return　変換値
     */
    public static BigDecimal roundingDown(final int scale, final long value) {

        BigDecimal bigDec = new BigDecimal(value);
        bigDec = bigDec.setScale(scale, RoundingMode.DOWN);
        return bigDec;
    }

    /**
     * 整数のクラスか
     * @param clazz　クラス
     * @return　Y/N
     * @throws Exception
     */
    public static boolean isIntegeraClass(@SuppressWarnings("rawtypes") final Class clazz) throws Exception {

        if (Byte.class.isAssignableFrom(clazz) || //
            Integer.class.isAssignableFrom(clazz) || //
            Short.class.isAssignableFrom(clazz) || //
            Long.class.isAssignableFrom(clazz)) {
            return true;
        }
        return false;
    }

    /**
     * 浮動小数点のクラスか
     * @param clazz　クラス
     * @return　Y/N
     * @throws Exception
     */
    public static boolean isFloatingaPointClass(@SuppressWarnings("rawtypes") final Class clazz) throws Exception {

        if (Float.class.isAssignableFrom(clazz) || //
            Double.class.isAssignableFrom(clazz)) {
            return true;
        }
        return false;
    }

    /**
     * 配列の全要素にセットする
     * @param setDec　セット値
     * @param bigDecArray　BigDecimal配列
     */
    public static void setValue(final BigDecimal setDec, final BigDecimal... bigDecArray) {

        for (int i = 0; i < bigDecArray.length; i++) {
            bigDecArray[i] = setDec;
        }
    }

    /**
     * ZEROをセットする
     * @param bigDecArray　BigDecimal配列
     */
    public static void setZero(final BigDecimal... bigDecArray) {

        setValue(BigDecimal.ZERO, bigDecArray);
    }

    /**
     * Long範囲内か
     * @param num 数値
     * @return Y/N
     */
    public static boolean isLongRange(final Number num) throws Exception {

        // longValue is always within the long range, so this is true for any non-null value.
        // Values beyond the range have already been narrowed by longValue.
        if ((num != null) && ((Long.MIN_VALUE <= num.longValue()) && (num.longValue() <= Long.MAX_VALUE))) {
            return true;
        }
        return false;
    }

    /**
     * Int範囲内か
     * @param num 数値
     * @return Y/N
     */
    public static boolean isIntRange(final Number num) throws Exception {

        // Narrowing through longValue means fractions are truncated, and a huge double clamps to
        // the long range before the check.
        if ((num != null) && ((Integer.MIN_VALUE <= num.longValue()) && (num.longValue() <= Integer.MAX_VALUE))) {
            return true;
        }
        return false;
    }

    /**
     * Short範囲内か
     * @param number 数値
     * @return Y/N
     */
    public static boolean isShortRange(final Number number) {

        if ((number != null) && ((Short.MIN_VALUE <= number.longValue()) && (number.longValue() <= Short.MAX_VALUE))) {
            return true;
        }
        return false;
    }

    /**
     * Int型の丸め処理
     * （変換はBigDecimalを利用）
     * @param value
     * @return
     */
    public static int toIntRoundHalfUp(final double value) {

        // The exact binary value of the double is rounded, so 0.5 becomes 1 and -0.5 becomes -1.
        // Results outside the int range wrap in intValue.
        final BigDecimal bigDecimal = new BigDecimal(value);
        final BigDecimal scaled = bigDecimal.setScale(0, RoundingMode.HALF_UP);
        return scaled.intValue();
    }

    /**
     * Null以外選択
     * @param numbers
     * @return
     */
    public static Number choiceNotNull(final Number... numbers) throws Exception {

        for (final Number number : numbers) {
            if (number != null) {
                return number;
            }
        }
        return null;
    }

    /**
     *  正負の符号を出力する
     * @param value 値
     * @param pulusOmission プラスの場合、省略出力
     * @throws Exception
     */
    public static String getSignSymbol(final double value, final boolean pulusOmission) throws Exception {

        String str = null;
        // Zero and -0.0 give a plus sign, since signum returns the zero itself. NaN gives a minus
        // sign, since its signum is NaN and compares false.
        if (Math.signum(value) >= 0) {
            if (pulusOmission) {
                str = "";
            } else {
                str = PLUS;
            }
        } else {
            str = MINUS;
        }
        return str;
    }

    /**
     * Dump表記で文字列を出力する
     * @param src 値
     * @return ダンプ
     */
    public static StringBuilder dump(final String src) {

        final StringBuilder sb = new StringBuilder();
        final char[] charArray = src.toCharArray();
        sb.append("dump(" + src + "): ");
        for (int i = 0; i < charArray.length; i++) {
            // Each char prints as its UTF-16 code unit in hex, unpadded, so 'A' gives "41".
            sb.append(Integer.toString(charArray[i], 16) + " ");
        }
        return sb;
    }

    /**
     * 空か判定
     * @return
     */
    public static boolean isEmpty(final int... values) {

        if (values == null) {
            return true;
        }
        if (values.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * 空か判定
     * @param values
     * @return
     */
    public static boolean isEmpty(final short... values) {

        if (values == null) {
            return true;
        }
        if (values.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * マイナスの値を0にする
     * @param value 値
     * @return 結果
     */
    public static int minusToZero(final int value) {

        return Math.max(0, value);
    }

    /**
     * 2値比較
     * @param d1
     * @param d2
     * @return 比較結果(Comparison)
     */
    public static int compare(final long d1, final long d2) {

        // Equality is checked first, so only the other two outcomes depend on the ordering.
        if (d1 == d2) {
            return BsCompareUtil.Comparison.equals.value;
        } else {
            if (d1 < d2) {
                return BsCompareUtil.Comparison.small.value;
            } else {
                return BsCompareUtil.Comparison.big.value;
            }
        }
    }

    /**
     * 2値比較
     * @param number1
     * @param number2
     * @return 比較結果(Comparison)
     */
    public static int compareLong(final Number number1, final Number number2) {

        // Null sorts as smaller than any number, and two nulls are equal.
        if (number1 == null) {
            if (number2 == null) {
                return BsCompareUtil.Comparison.equals.value;
            } else {
                return BsCompareUtil.Comparison.small.value;
            }
        } else {
            if (number2 == null) {
                return BsCompareUtil.Comparison.big.value;
            } else {
                return compare(number1.longValue(), number2.longValue());
            }
        }
    }

    /**
     * 2値比較
     * @param d1
     * @param d2
     * @return 比較結果(Comparison)
     */
    public static int compare(final double d1, final double d2) {

        // A NaN on either side is never equal or smaller, so it reports big.
        if (d1 == d2) {
            return BsCompareUtil.Comparison.equals.value;
        } else {
            if (d1 < d2) {
                return BsCompareUtil.Comparison.small.value;
            } else {
                return BsCompareUtil.Comparison.big.value;
            }
        }
    }

    /**
     * double値2値比較
     * @param number1
     * @param number2
     * @return 比較結果
     */
    public static int compareDouble(final Number number1, final Number number2) {

        if (number1 == null) {
            if (number2 == null) {
                return BsCompareUtil.Comparison.equals.value;
            } else {
                return BsCompareUtil.Comparison.small.value;
            }
        } else {
            if (number2 == null) {
                return BsCompareUtil.Comparison.big.value;
            } else {
                return compare(number1.doubleValue(), number2.doubleValue());
            }
        }

    }

    /**
     * 数字だけ取り出す
     * @param src
     * @return 結果
     * @throws Exception
     */
    public static StringBuilder extractNumber(final CharSequence src) throws Exception {

        final StringBuilder sb = new StringBuilder();
        if (src == null) {
            return sb;
        }
        int pos = -1;
        char aChar = '\0';
        while (true) {
            pos = pos + 1;
            if (pos >= src.length()) {
                break;
            }
            aChar = src.charAt(pos);
            if ((aChar >= '0') && (aChar <= '9')) {
                sb.append(aChar);
            }
        }
        return sb;
    }

    /**
     * 数字（と「,」）だけか
     * @param src
     * @return 結果
     * @throws Exception
     */
    public static boolean isNumber(final CharSequence src) throws Exception {

        if (src == null) {
            return false;
        }
        int pos = -1;
        char aChar = '\0';
        while (true) {
            pos = pos + 1;
            if (pos >= src.length()) {
                break;
            }
            aChar = src.charAt(pos);
            // Only ASCII digits and ',' pass, so signs, '.' and spaces return false. Empty input
            // returns true.
            if ((((aChar < '0') || (aChar > '9')) //
                && (aChar != ','))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 加算結果、Maxの場合、Max値戻し
     * @param x １項
     * @param y ２項
     * @return 結果
     */
    public static int addMax(final int x, final int y) {

        // The value starts at MAX, so an overflow in either direction returns Integer.MAX_VALUE,
        // even when the sum goes below MIN_VALUE.
        int result = Integer.MAX_VALUE;
        try {
            result = Math.addExact(x, y);
        } catch (final Exception e) {
            // オーバーフロー時は例外発生、結果はMax
        }
        return result;
    }

    /**
     * 加算結果、Maxの場合、Max値戻し
     * @param x １項
     * @param y ２項
     * @return 結果
     */
    public static long addMax(final long x, final long y) {

        long result = Long.MAX_VALUE;
        try {
            result = Math.addExact(x, y);
        } catch (final Exception e) {
            // オーバーフロー時は例外発生、結果はMax
        }
        return result;
    }

    /**
     * バイト型⇒（unsigned）intへ
     * @param aByte byte 値
     * @return int変換値
     */
    public static int byteToInt(final byte aByte) {

        // The mask gives the unsigned value 0 to 255, so (byte)-1 becomes 255.
        return aByte & 0xFF;
    }

    /**
     * バイト型配列⇒（unsigned）int配列へ
     * @param bytes バイト配列
     * @return int変換値
     */
    public static int[] bytesToIntArray(final byte[] bytes) {

        final int[] intArray = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            intArray[i] = BsNumberUtil.byteToInt(bytes[i]);
        }
        return intArray;
    }

}
