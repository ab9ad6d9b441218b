package jp.co.talrilia.fx.table;

/**
 * セルアクセサ
 */
public interface FxCellAccessor {

	/**
	 * セルの値を取得します
	 * @param columnId カラムID
	 * @return セルの値
	 */
	public Object getCellValue(int columnId);

	/**
	 * セルの値を設定します
	 * @param columnId カラムID
	 * @param value セルの値
	 */
	public void setCellValue(int columnId, Object value);

}
