package jp.co.talrilia.pdf.object;

/**
 * フォントの抽象クラス。<br>
 * PdfProducer は描画で使われたフォントをクラス名から作り（引数なしのコンストラクタ）、Type0 フォントの子孫として参照する。
 */
public abstract class PdfFont extends PdfObject {

	private static final long serialVersionUID = 5268357713694547052L;

	/** フォントの種類（/Subtype） */
	private String subType;

	/**
	 * フォントの種類を設定します。
	 * @param subType 例 "CIDFontType0"
	 */
	protected void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * フォントの種類を取得します。
	 * @return フォントの種類
	 */
	protected String getSubType() {
		return subType;
	}

	/**
	 * フォントプログラムの PostScript 名（/BaseFont）を取得します。
	 * @return フォント名
	 */
	public abstract String getBaseFont();

	/**
	 * 文字幅（1000 を文字の高さとする単位）を取得します。
	 * @param ch 文字
	 * @return 文字幅
	 */
	protected abstract int getCharWidth(char ch);
}
