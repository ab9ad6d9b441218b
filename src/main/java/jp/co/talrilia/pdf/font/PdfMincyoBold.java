/*
 * Bold Mincho font: passes the parent font name with ",Bold" appended and adds the 262144
 * ForceBold flag to 6.
 */
package jp.co.talrilia.pdf.font;

/**
 * 明朝体の太字（Ryumin-Light,Bold。表示側で太字にする）。
 */
public class PdfMincyoBold extends PdfMincyo {

	private static final long serialVersionUID = 2470567719567287341L;

	/**
	 * コンストラクタ
	 */
	public PdfMincyoBold() {
		// 262144: ForceBold
		super(FONT_NAME + ",Bold", 6 | 262144, 108);
	}
}
