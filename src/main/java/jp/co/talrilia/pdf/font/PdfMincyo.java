/*
 * A Japanese CID font built on CIDFontType0: it fixes the base font name and the Adobe-Japan1
 * character collection, and fills the font descriptor with fixed metrics. Subclasses can pass a
 * different name, flags and stem width through the protected constructor while keeping the same
 * collection, width and metrics.
 */
package jp.co.talrilia.pdf.font;

import jp.co.talrilia.pdf.CIDFontType0;

/**
 * 明朝体（Ryumin-Light、Adobe-Japan1）。フォントは埋め込まず、表示側の日本語フォントで描かれる。
 * 文字幅は全角（1000）。
 */
public class PdfMincyo extends CIDFontType0 {

	private static final long serialVersionUID = -6131813853004437446L;

	/** フォント名 */
	protected static final String FONT_NAME = "Ryumin-Light";

	/**
	 * コンストラクタ
	 */
	public PdfMincyo() {
		this(FONT_NAME, 6, 54);
	}

	/**
	 * コンストラクタ
	 * @param baseFont フォント名
	 * @param flags フォントディスクリプタのフラグ
	 * @param stemV 縦線の太さ
	 */
	protected PdfMincyo(String baseFont, int flags, int stemV) {
		super();
		setbaseFont(baseFont);
		setCidSystemInfo("<< /Registry (Adobe) /Ordering (Japan1) /Supplement 2 >>");
		setDW(1000);

		// The descriptor's font name is the same baseFont passed to setbaseFont, so a subclass's
		// name reaches both places.
		fontDescriptor.setFontName(baseFont);
		fontDescriptor.setFlags(flags);
		fontDescriptor.setFontBBox(-170, -331, 1024, 903);
		fontDescriptor.setItalicAngle(0);
		fontDescriptor.setAscent(752);
		fontDescriptor.setDescent(-271);
		fontDescriptor.setCapHeight(742);
		fontDescriptor.setStemV(stemV);
	}

	@Override
	public String getBaseFont() {
		// Returns the name given to setbaseFont; PdfProducer's Type0Font builds its BaseFont and
		// resource entry from this value.
		return getbaseFont();
	}
}
