package jp.co.talrilia.doc.model;

import jp.co.talrilia.doc.DcmPage;

/**
 * 帳票のページを書き込む側のインターフェース（DcmBook、DcmBookFile、DcmBookFileOld）。
 */
public interface DcmPageWriter {

	/**
	 * 書類タイトルを設定します。
	 * @param title タイトル
	 * @throws Exception 例外
	 */
	void setTitle(String title) throws Exception;

	/**
	 * 作者名を設定します。
	 * @param author 作者名
	 * @throws Exception 例外
	 */
	void setAuthor(String author) throws Exception;

	/**
	 * ページを末尾に追加します。
	 * @param dcmPage ページ
	 * @return 実装ごとの位置（ページ数、または追加したインデックス）
	 * @throws Exception 例外
	 */
	int addPage(DcmPage dcmPage) throws Exception;

	/**
	 * 位置を指定してページを設定します。
	 * @param pageIndex ページのインデックス
	 * @param dcmPage ページ
	 * @throws Exception 例外
	 */
	void setPage(int pageIndex, DcmPage dcmPage) throws Exception;

	/**
	 * ページを削除します。
	 * @param pageIndex ページのインデックス
	 * @return 削除した場合 true
	 * @throws Exception 例外
	 */
	boolean removePage(int pageIndex) throws Exception;

	/**
	 * 背景ページの有効・無効を設定します。
	 * @param bgPageEnabled 有効な場合 true
	 * @throws Exception 例外
	 */
	void setBgPageEnabled(boolean bgPageEnabled) throws Exception;

	/**
	 * 背景ページを追加します。
	 * @param pageName 背景ページ名
	 * @param dcmPage 背景ページ
	 * @return 背景ページ数（未対応の場合は -1）
	 * @throws Exception 例外
	 */
	int addBgPage(String pageName, DcmPage dcmPage) throws Exception;
}
