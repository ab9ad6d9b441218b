/*
 * Holds the metrics and flags of one font and writes them as a PDF font descriptor dictionary.
 * Callers fill the fields through the setters before the object is written, and getObjectDetail
 * reads them all in one pass, so values set later are not in the output. Fields left unset are
 * written as 0, except the bounding box, which starts at 0 0 1000 1000.
 */
package jp.co.talrilia.pdf.object;

import java.nio.charset.StandardCharsets;

/**
 * フォントディスクリプタ（フォントの寸法と性質）。
 */
public class PdfFontDescriptor extends PdfObject {

	private static final long serialVersionUID = -2587101862624373779L;

	/** フォント名 */
	protected String fontName;
	/** フラグ（4: Symbolic, 2: Serif, 262144: ForceBold など） */
	protected int flags;
	/** 外接矩形 [llx lly urx ury] */
	protected int[] fontBBox = { 0, 0, 1000, 1000 };
	/** 傾き */
	protected int italicAngle;
	/** アセント */
	protected int ascent;
	/** ディセント */
	protected int descent;
	/** 大文字の高さ */
	protected int capHeight;
	/** 縦線の太さ */
	protected int stemV;

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Replaces the whole array instead of editing the default one, so the four values are always
	 * written in llx lly urx ury order.
	 */
	public void setFontBBox(int llx, int lly, int urx, int ury) {
		this.fontBBox = new int[] { llx, lly, urx, ury };
	}

	public void setItalicAngle(int italicAngle) {
		this.italicAngle = italicAngle;
	}

	public void setAscent(int ascent) {
		this.ascent = ascent;
	}

	public void setDescent(int descent) {
		this.descent = descent;
	}

	public void setCapHeight(int capHeight) {
		this.capHeight = capHeight;
	}

	public void setStemV(int stemV) {
		this.stemV = stemV;
	}

	@Override
	protected byte[] getObjectDetail() {
		String str = "<<\r\n"
				+ "/Type /FontDescriptor\r\n"
				+ "/FontName /" + fontName + "\r\n"
				+ "/Flags " + flags + "\r\n"
				+ "/FontBBox [" + fontBBox[0] + " " + fontBBox[1] + " " + fontBBox[2] + " " + fontBBox[3] + "]\r\n"
				+ "/ItalicAngle " + italicAngle + "\r\n"
				+ "/Ascent " + ascent + "\r\n"
				+ "/Descent " + descent + "\r\n"
				+ "/CapHeight " + capHeight + "\r\n"
				+ "/StemV " + stemV + "\r\n"
				+ ">>\r\n";
		return str.getBytes(StandardCharsets.US_ASCII);
	}
}
