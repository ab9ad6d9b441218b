package jp.co.talrilia.pdf;

/**
 * 文字幅 クラス
 */
public abstract class CidFontWItem {
	/** 配列文字列の取得
	 * @return 配列文字列 */
	public abstract String getArrayString();

	/** 文字幅の取得
	 * @param c 文字
	 * @return 文字幅 */
	protected abstract int getWidth(char c);
}
