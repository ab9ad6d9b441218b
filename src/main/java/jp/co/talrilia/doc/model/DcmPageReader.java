package jp.co.talrilia.doc.model;

import jp.co.talrilia.doc.DcmPage;

/**
 * 帳票のページを読み出す側のインターフェース（DcmBook、DcmBookFile、DcmBookFileOld）。
 */
public interface DcmPageReader {

	/**
	 * 書類タイトルを取得します。
	 * @return タイトル
	 * @throws Exception 例外
	 */
	String getTitle() throws Exception;

	/**
	 * 作者名を取得します。
	 * @return 作者名
	 * @throws Exception 例外
	 */
	String getAuthor() throws Exception;

	/**
	 * ページを取得します。
	 * @param pageIndex ページのインデックス（0から）
	 * @return ページ
	 * @throws Exception 例外
	 */
	DcmPage getPage(int pageIndex) throws Exception;

	/**
	 * ページ数を取得します。
	 * @return ページ数
	 */
	int getPageCount();

	/**
	 * 背景ページが有効か。
	 * @return 有効な場合 true
	 */
	boolean isBgPageEnabled();

	/**
	 * 背景ページを取得します。
	 * @param pageName 背景ページ名
	 * @return 背景ページ。無い場合は null
	 * @throws Exception 例外
	 */
	DcmPage getBgPage(String pageName) throws Exception;

	/**
	 * 読み出しを終え、使っている資源を解放します。
	 * @throws Exception 例外
	 */
	void close() throws Exception;
}
