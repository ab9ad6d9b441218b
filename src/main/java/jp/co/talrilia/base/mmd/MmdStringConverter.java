package jp.co.talrilia.base.mmd;

/**
 * MMDのデータを文字列に変換する
 */
public interface MmdStringConverter extends MmdValueConverter {

	/**
	 * 文字列に変換
	 *
	 * @param mmdField フィールド情報
	 * @param value 変換対象値
	 * @return 変換後文字列
	 * @throws Exception 例外
	 */
	String toString(MmdField mmdField, Object value) throws Exception;

}
