package jp.co.talrilia.base.util;

/**
 *
 * XXXXXXXXXXに関する単語
 * (子クラスはXXXXXXXXXXの提供)<br>
 * <br>
 *
 * ※単語とはプログラム上で利用される汎用的な単語で<br>
 *
 */
public abstract class BsAbstractWords {
	/**
	 * 国際規格 ISO 639
	 *
	 */
	private BsISO.ISO_639 iso639;


	/**
	 * ISO 639 を取得
	 *
	 */
	public BsISO.ISO_639 getIso639() {
		return iso639;
	}

	/**
	 * ISO 639 を設定
	 *
	 */
	public void setIso639(BsISO.ISO_639 iso639) {
		this.iso639 = iso639;
	}
}
