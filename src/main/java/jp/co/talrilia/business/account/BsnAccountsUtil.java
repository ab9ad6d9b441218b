package jp.co.talrilia.business.account;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 会計のユーティリティ。
 */
public final class BsnAccountsUtil {

	/**
	 * 消費税率(標準税率)の改定。施行日(yyyyMMdd)の昇順。
	 * 施行日以降はその税率(%)が適用される。最初の施行日より前は0%。
	 */
	static final int[][] CONSUMPTION_TAX_RATES = {
			{ 19890401, 3 },
			{ 19970401, 5 },
			{ 20140401, 8 },
			{ 20191001, 10 },
	};

	private BsnAccountsUtil() {
	}

	/**
	 * 基準日に適用される消費税率(%)を返す。
	 *
	 * @param yyyyMMdd 基準日
	 * @return 税率(%)
	 */
	static int getConsumptionTaxRate(int yyyyMMdd) {
		int rate = 0;
		// Every entry is checked, so the last one on or before the date wins; this needs ascending
		// dates. Example: 20190930 gives 8, 20191001 gives 10.
		for (int[] entry : CONSUMPTION_TAX_RATES) {
			if (yyyyMMdd >= entry[0]) {
				rate = entry[1];
			}
		}
		return rate;
	}

	/**
	 * 消費税額(外税)を計算する。端数は切り捨て。
	 *
	 * @param amount 税抜金額
	 * @param yyyyMMdd 基準日(この日に適用される標準税率で計算する)
	 * @param scale 小数点以下の桁数
	 * @return 消費税額
	 */
	public static BigDecimal calcConsumptionTax(long amount, int yyyyMMdd, int scale) {
		// A rate of 10 becomes 0.10. Example: amount 1999 with scale 0 gives 199.9, which becomes
		// 199. Negative amounts are also truncated toward zero.
		BigDecimal rate = BigDecimal.valueOf(getConsumptionTaxRate(yyyyMMdd)).movePointLeft(2);
		return BigDecimal.valueOf(amount).multiply(rate).setScale(scale, RoundingMode.DOWN);
	}
}
