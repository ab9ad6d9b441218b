package jp.co.talrilia.module.xweb.common;

/**
 * HTMLテーブルモデル
 *
 */
public interface HtmlTableModel {
	/**
	 * @return columnCount columnCount
	 * @throws Exception Throws Exception.
	 */
	int getColumnCount() throws Exception ;

	/**
	 * @return rowCount rowCount
	 * @throws Exception Throws Exception.
	 */
	int getRowCount() throws Exception ;

	/**
	 * @param columnId columnId
	 * @return headerValue headerValue
	 * @throws Exception Throws Exception.
	 */
	String getHeaderValue(int columnId) throws Exception ;

	/**
	 * @param rowId rowId
	 * @param columnId columnId
	 * @return cellValue cellValue
	 * @throws Exception Throws Exception.
	 */
	String getCellValue(int rowId, int columnId) throws Exception ;

	/**
	 * @param columnId columnId
	 * @return footerValue footerValue
	 * @throws Exception Throws Exception.
	 */
	default String getFooterValue(int columnId) throws Exception {
		return null;
	}

	/**
	 * @param columnId columnId
	 * @return width width
	 * @throws Exception Throws Exception.
	 */
	default String getWidth(int columnId) throws Exception {
		return null;
	}
}
