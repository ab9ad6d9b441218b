package jp.co.talrilia.base.mmd;

/**
 * MMDの値を変換する
 */
public interface MmdValueConverter {

	/**
	 * 値を変換
	 *
	 * @param mmdField フィールド情報
	 * @param value 変換対象値
	 * @return 変換後の値
	 * @throws Exception 例外
	 */
	Object convertValue(MmdField mmdField, Object value) throws Exception;

}
