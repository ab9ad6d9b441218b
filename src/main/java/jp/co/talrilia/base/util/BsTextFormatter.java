package jp.co.talrilia.base.util;

import java.io.Serializable;

/**
 * テキストのフォーマットを行うデフォルトクラスです。
 * 文字列に対し何の変換も行わず、そのままの文字列を返します。
 * カスタマイズして使用してください。
 *
 */
@SuppressWarnings("all")
public class BsTextFormatter implements Serializable {

	private static final long serialVersionUID = 6551049252291298265L;

	/**
	 * コンストラクタ
	 */
	public BsTextFormatter() {
		//Nothing to do
	}

	/**
	 * 文字列のフォーマットを行い、フォーマット後の文字列を呼び戻します。
	 * @param src フォーマット対処の文字列
	 * @return フォーマット後文字列
	 */
	public String format(CharSequence src) throws Exception {
		// Null passes through as null rather than as an empty string.
		if (src == null) {
			return null;
		}

		// Subclasses override this to change the text; the default returns it unchanged.
		return src.toString();
	}

}
