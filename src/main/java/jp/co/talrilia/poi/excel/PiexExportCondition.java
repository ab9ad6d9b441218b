/*
 * Holds the settings for writing sheet data as delimited text: separators, line endings, BOM and
 * header output, encoding, quoting policy, locale, and switches for code mapping and hidden
 * columns. The constructor calls clear, which resets every field through PoiUtil.setDefault, and
 * clone returns a shallow field-by-field copy.
 */
package jp.co.talrilia.poi.excel;

import java.io.Serializable;
import java.util.Locale;

import jp.co.talrilia.poi.PoiConstants;
import jp.co.talrilia.poi.PoiUtil;

public class PiexExportCondition implements Serializable, Cloneable {

	private static final long serialVersionUID = 2830665005842209804L;

	/** フィールド区切り */
	public String fieldSeparator;
	/** 最終行の改行有無 */
	public boolean lineSeparatorLast;
	/** 改行格式 */
	public String lineSeparator;

	/** BOM出力有無 */
	public boolean bomEnabled;
	/** Excelヘッダ出力有無 */
	public boolean headerEnabled;

	/** コードマッピングEnabled */
	public boolean codeMapEnabled;

	/** エンコード形式 */
	public String encoding;
	/** あるフィールドにおいて含めるべき区切り文字・改行などの有無を元に文字列で囲む条件を判断する */
	public PoiConstants.QuotationMarkPolicy quotationMarkPolicy;

	/** ロケール */
	public Locale locale;

	/** 非表示カラムEnabled */
	public boolean notVisibleEnabled;

	public PiexExportCondition() {
		clear();
	}

	public void clear() {
		PoiUtil.setDefault(this);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
