/*
 * Holds fixed PDF strings: the ".pdf" extension built from a period and the enum name, and the
 * creator and producer names stamped into documents.
 */
package jp.co.talrilia.pdf;

import jp.co.talrilia.base.core.BsStringUtil;

/** PDF関連の定数群 */
public class PdfConstants {
	/** 拡張子 */
	public enum FileExtention {
		pdf
	}

	/** コンストラクタ */
	private PdfConstants() {
	}

	/** 拡張子(".pdf") */
	public static final String	EXTENTION_dot_pdf	= BsStringUtil.period_str + FileExtention.pdf.name();
	/** クリエータ名称 (常に固定) */
	public static final String	CREATOR_NAME		= "Ex-PDF Creator Ver 1.0 beta";
	/** プロデューサ名称 (常に固定) */
	public static final String	PRODUCER_NAME		= "Ex-PDF Producer Ver 1.0 beta";
}
