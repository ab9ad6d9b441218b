package jp.co.talrilia.base.log;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogConstants.LogLevel;

/**
 * ログヘルパークラス
 *
 * @classification Helperクラス
 */
public final class BsLogHelper {
	/** スペースの置き換え文字 */
	public static final char SPACE_REPLSE = BsUnicode.MIDDLE_DOT.char_;
	/** 全角スペースの置き換え文字 */
	public static final char SPACE_REPLSE_FULLWIDTH = BsUnicode.FULLWIDTH_中黒点.char_;

	/**
	 * コンストラクタ
	 */
	private BsLogHelper() {
	}

	/**
	 * 整数フォーマット
	 *
	 * @param dataId
	 *                  フォーマット対象整数
	 * @return フォーマット後整数
	 * @throws Exception
	 */
	public static String integer(int dataId) throws Exception {
		// Left-pads the number to 14 characters with middle dots rather than spaces.
		return BsStringUtil.fillPrefix(BsNumberUtil.toString(dataId), 14, SPACE_REPLSE);
	}

	/**
	 * 整数フォーマット
	 *
	 * @param dataId
	 *                  フォーマット対象整数
	 * @return フォーマット後整数
	 * @throws Exception
	 */
	public static String integer10(int dataId) throws Exception {
		return BsStringUtil.fillPrefix(BsNumberUtil.toString(dataId), 10, SPACE_REPLSE);
	}

	/**
	 * 長整数フォーマット
	 *
	 * @param dataId
	 *                  フォーマット対象長整数
	 * @return フォーマット後長整数
	 * @throws Exception
	 */
	public static String long_(long dataId) throws Exception {
		return BsStringUtil.fillPrefix(BsNumberUtil.toString(dataId), 14, SPACE_REPLSE);
	}

	/**
	 * カウントフォーマット
	 *
	 * @param cnt
	 *                  カウント
	 * @param sum
	 *                  合計数
	 * @return フォーマット文字列
	 * @throws Exception
	 */
	public static String count(long cnt, long sum) throws Exception {
		StringBuilder sb = new StringBuilder();
		String cntStr = BsNumberUtil.toString(cnt);
		String sumStr = BsNumberUtil.toString(sum);

		// Pads the count to the width of the total, e.g. cnt 7, sum 120 gives "  7/120".
		sb.append(BsStringUtil.fillPrefix(cntStr, sumStr.length(), BsUnicode.space.char_));
		sb.append("/");
		sb.append(sumStr);
		return sb.toString();
	}

	/**
	 * カウントフォーマット(括弧付き)
	 *
	 * @param cnt
	 *                  カウント
	 * @param sum
	 *                  合計数
	 * @param percentFlag
	 *                  パーセント表示
	 * @param decimalDigit
	 *                  少数点表示桁
	 * @return カウントフォーマット文字列(括弧付き)
	 * @throws Exception
	 */
	public static String countBrackets(long cnt, long sum, boolean percentFlag, int decimalDigit) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(count(cnt, sum));
		sb.append("]");
		if (percentFlag) {
			// A sum of 0 yields Infinity or NaN rather than an exception.
			double percent = ((double) cnt / (double) sum) * 100;
			sb.append(" ");
			String percentStr = String.format("%." + decimalDigit + "f", percent);
			// Pads to at least 5 characters, e.g. " 5.00"; longer values are left as they are.
			sb.append(BsStringUtil.fillPrefix(percentStr, 5, BsUnicode.space.char_));
			sb.append("%");
		}
		return sb.toString();
	}

	/**
	 * パーセントログ
	 *
	 * @param cnt
	 *                         カウント
	 * @param sum
	 *                         合計数
	 * @param unit
	 *                         出力単位
	 * @param logger
	 *                         ロガー
	 * @param logLevel
	 *                         ログレベル
	 * @param prefix
	 *                         プレフィックス
	 * @throws Exception
	 */
	public static void percentLog(long cnt, long sum, long unit, BsLogger logger, LogLevel logLevel, String prefix) throws Exception {
		// Logs the first item, the last, and every unit-th item; a unit of 0 throws
		// ArithmeticException.
		if ((cnt == 1) || (cnt == sum) || ((cnt % unit) == 0)) {
			if (prefix == null) {
				prefix = "";
			}
			Object log = prefix + countBrackets(cnt, sum, true, 2);
			BsLogUtil.output(logger, logLevel, log);
		}
	}

	/**
	 * パーセントログ(合計なし)
	 *
	 * @param cnt
	 *                         カウント
	 * @param unit
	 *                         出力単位
	 * @param logger
	 *                         ロガー
	 * @param logLevel
	 *                         ログレベル
	 * @param prefix
	 *                         プレフィックス
	 * @throws Exception
	 */
	public static void percentLog(long cnt, long unit, BsLogger logger, LogLevel logLevel, String prefix) throws Exception {

		// Same rule without a total: the first item and every multiple of unit.
		if ((cnt == 1) || ((cnt % unit) == 0)) {
			if (prefix == null) {
				prefix = "";
			}
			Object log = prefix + "[" + cnt + "]";
			BsLogUtil.output(logger, logLevel, log);
		}
	}
}
