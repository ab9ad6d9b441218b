/*
 * Creates export conditions filled with default settings and holds a list of charset names offered
 * for selection. `createExportCondition` builds an empty condition and passes it through
 * `setDefault`.
 */
package jp.co.talrilia.poi;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.poi.excel.PiexExportCondition;

/**
 * ユーティリティ
 */
public final class PoiUtil {

	/**
	 * Static-only helper; not instantiable.
	 */
	private PoiUtil() {
	}

	/**
	 * エクスポート条件にデフォルト値を設定する
	 *
	 * @param condition
	 *            CSVエクスポート時の処理条件を設定
	 */
	public static void setDefault(PiexExportCondition condition) {
		// Overwrites each listed field regardless of earlier values. The result is a header row,
		// comma fields, the platform line separator also after the last row, quotes only when
		// needed, and UTF-8 with BOM.
		condition.headerEnabled = true;
		condition.fieldSeparator = PoiConstants.FieldSeparator.COMMA.separator;
		condition.lineSeparator = BsRuntimeUtil.lineSeparator;
		condition.lineSeparatorLast = true;
		condition.quotationMarkPolicy = PoiConstants.QuotationMarkPolicy.necessary;
		condition.encoding = BsCharsetNames.UTF_8.value;
		condition.bomEnabled = true;
		condition.locale = Locale.getDefault();
		condition.codeMapEnabled = true;
		condition.notVisibleEnabled = false;
	}

	/**
	 * デフォルト値を設定したエクスポート条件の生成
	 *
	 * @return エクスポート条件
	 */
	public static PiexExportCondition createExportCondition() {
		PiexExportCondition retval = new PiexExportCondition();
		setDefault(retval);
		return retval;
	}

	/**
	 * Filled once by the static block below.
	 */
	public static List<String> charsetListDefault = new ArrayList<String>();

	static {
		charsetListDefault.add(BsCharsetNames.UTF_8.value);
		charsetListDefault.add(BsCharsetNames.MS932.value);
		charsetListDefault.add(BsCharsetNames.SJIS.value);
		charsetListDefault.add(BsCharsetNames.EUC_JP.value);
		charsetListDefault.add(BsCharsetNames.Windows_31J.value);
		// The platform default charset is appended only when its name is not already listed.
		// Because `contains` is case-sensitive, a name differing only in case would be added
		// again.
		Charset defaultCharset = Charset.defaultCharset();
		if (!charsetListDefault.contains(defaultCharset.name())) {
			charsetListDefault.add(defaultCharset.name());
		}
	}

}
