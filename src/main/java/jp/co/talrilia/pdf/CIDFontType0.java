package jp.co.talrilia.pdf;

import jp.co.talrilia.pdf.object.PdfFont;
import jp.co.talrilia.pdf.object.PdfFontDescriptor;

/**
 * 日本語用PDFフォントクラスCIDFontType0
 */
public abstract class CIDFontType0 extends PdfFont {
	/** フォントディスクリプタ (必須) */
	protected PdfFontDescriptor	fontDescriptor	= new PdfFontDescriptor();
	/** フォントディスクリプタの取得
	 * @return フォントディスクリプタ */
	protected PdfFontDescriptor getFontDescriptor() {
		return fontDescriptor;
	}

	/** (省略可能)文字幅のデフォルト値　省略した場合は1000が使用される */
	protected int							DW;
	/** (省略可能)文字幅のデフォルト値の取得
	 * @return DW */
	protected int getDW() {
		return DW;
	}

	/** (省略可能)文字幅　省略した場合はすべての文字幅はDWの設定値になる */
	protected CidFontWItem[]	fontArray;

	/** テーブル
	 * @return テーブル */
	protected String getW() {
		// The result is a PDF array: each item's text on its own CRLF-terminated line, so a null
		// fontArray yields "[]" followed by CRLF.
		StringBuilder sb = new StringBuilder("[");
		if (fontArray != null) {
			for (int i = 0; i < fontArray.length; i++) {
				sb.append(fontArray[i].getArrayString());
				sb.append("\r\n");
			}
		}
		sb.append("]\r\n");
		return sb.toString();
	}

	/** (必須) CIDシステム情報 */
	protected String cidSystemInfo;
	/** CIDシステム情報の取得
	 * @return CIDシステム情報 */
	protected String getCidSystemInfo() {
		return cidSystemInfo;
	}

	/** (必須)フォント名　フォントプログラムのPostScript名 */
	protected String baseFont;
	/** フォント名　フォントプログラムのPostScript名の取得
	 * @return フォント名　フォントプログラムのPostScript名 */
	protected String getbaseFont() {
		return baseFont;
	}

	/**
	 * コンストラクタ
	 */
	public CIDFontType0() {
		super();
		// 基本フォント指定
		setSubType("CIDFontType0");
	}

	/** DWの設定
	 * @param value DW */
	protected void setDW(int value) {
		this.DW = value;
	}

	/** CIDシステム情報の設定
	 * @param value CIDシステム情報 */
	protected void setCidSystemInfo(String value) {
		this.cidSystemInfo = value;
	}

	/** フォント名の設定
	 * @param value フォント名 */
	protected void setbaseFont(String value) {
		baseFont = value;
	}

	@Override
	protected int getCharWidth(char ch) {
		// Every character gets the default width DW; fontArray is not consulted, so widths written
		// in /W do not affect this measurement.
		return DW;
	}

	/** 文字幅の取得
	 * @param index インデックス
	 * @return 文字幅 */
	protected int getCharWidth(int index) {
		return DW;
	}

	@Override
	protected byte[] getObjectDetail() {
		// /DW is always written, so an unset DW emits 0 rather than leaving the reader's default
		// of 1000 in effect.
		String buffer = "<<\r\n"	+
				"/Type /Font\r\n"	+
				"/Subtype /" + getSubType() + "\r\n"	+
				"/BaseFont /" + getBaseFont() + "\r\n"	+
				"/FontDescriptor " + new Integer(fontDescriptor.getObjectId())
				.toString() + " 0 R\r\n"	+
				"/CIDSystemInfo " + getCidSystemInfo() + "\r\n"	+
				"/DW " + new Integer(getDW()).toString() + "\r\n"	+
				"/W " + getW() + "\r\n"	+
				">>\r\n";

		return buffer.getBytes();
	}

	@Override
	public void setOwner(PdfProducer pdf) {
		super.setOwner(pdf);
		// The descriptor is a separate PDF object, so it needs the same owner as this font to be
		// written into the same document.
		fontDescriptor.setOwner(pdf);
	}
}
