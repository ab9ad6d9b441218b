/*
 * Maps spreadsheet cell format numbers to Java date formats and renders dates with them, turning
 * Japanese era names into era codes. CellDateFormat pairs each known format number with a
 * SimpleDateFormat, and getFormt and contains search it linearly. formt formats the date with the
 * matched pattern, falling back to NONE, then rewrites era output. The static locale selects the
 * Japanese imperial calendar, so the GGGG patterns print era names.
 */
package jp.co.talrilia.poi.excel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil_JP;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogUtil;

public final class PiexCellFormatUtil {
	private PiexCellFormatUtil() {
	}

	/** セルスタイルフォーマット */
	enum CellDateFormat {
		/** なし */
		NONE(-1, new SimpleDateFormat("yyyy/MM/dd")),
		/** 日付(yyyy/m/d) */
		FORMAT_14(14, new SimpleDateFormat("yyyy/M/d")),
		FORMAT_56(56, new SimpleDateFormat("M月d日", locale)),
		FORMAT_57(57, new SimpleDateFormat("GGGGyy/M/d", locale)),
		FORMAT_58(58, new SimpleDateFormat("GGGGyy年M月d日", locale)),
		FORMAT_176(176, new SimpleDateFormat("GGGGyy/M/d", locale)),
		/**
		 * This pattern ends with a tab character, which appears at the end of the formatted text.
		 */
		FORMAT_178(178, new SimpleDateFormat("yyyy年M月d日\t", locale)),;
		private int formatNo;
		private DateFormat dateFormat;

		CellDateFormat(final int formatNo, final DateFormat dateFormat) {
			this.formatNo = formatNo;
			this.dateFormat = dateFormat;
		}

		public DateFormat getDateFormat() {
			return dateFormat;
		}

		public int getFormatNo() {
			return formatNo;
		}
	}

	/**
	 * Linear search; any number not listed, such as 22, yields NONE and so the yyyy/MM/dd pattern.
	 */
	public static CellDateFormat getFormt(int formatId) {
		for (CellDateFormat elm : CellDateFormat.values()) {
			if (elm.getFormatNo() == formatId) {
				return elm;
			}
		}
		return CellDateFormat.NONE;
	}

	/**
	 * Also returns true for -1, since NONE carries that number.
	 */
	public static boolean contains(int formatNo) {
		for (CellDateFormat cellDateFormat : CellDateFormat.values()) {
			if (cellDateFormat.getFormatNo() == formatNo) {
				return true;
			}
		}
		return false;
	}

	public static String formt(Date date, int formatNo) {
		BsLogUtil.debug("formt:.date=" + date + " formatNo=" + formatNo);
		CellDateFormat cellDateFormat = getFormt(formatNo);
		DateFormat dateFormat = cellDateFormat.getDateFormat();
		String str = dateFormat.format(date);
		BsLogUtil.debug("str=" + str);
		// For each era whose name appears, slashes become periods, then the era name is swapped
		// for era.getCode(); an era name that does not appear leaves the text unchanged.
		for (BsTimeUtil_JP.Era era : BsTimeUtil_JP.Era.values()) {
			if (str.indexOf(era.name()) >= 0) {
				str = BsStringUtil
						.replace(str, BsUnicode.solidus.string, BsStringUtil.period_str)
						.toString();
			}
			str = BsStringUtil.replace(str, era.name(), era.getCode()).toString();
		}
		return str;
	}

	/**
	 * The third "JP" variant makes Java use the Japanese imperial calendar for formats built with
	 * this locale.
	 */
	static Locale locale = new Locale("ja", "JP", "JP");

}
