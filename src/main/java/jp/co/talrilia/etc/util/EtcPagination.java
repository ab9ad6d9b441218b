package jp.co.talrilia.etc.util;

import java.util.List;

/**
 * ページング処理のヘルパー
 *
 */
public class EtcPagination {
	
	/** ページ内の標準件数 */
	public static final int DEFAULT_COUNT = 25;
	
	/** 一ページあたりのデータ件数（標準25件） */
	public int countPerPage = DEFAULT_COUNT;
	
	/** データ件数 */
	private int dataCount;
	
	/** ページ数 */
	private int pageCount;
	
	/** ページ番号 */
	private int pageNum;

	/** 要求ページ番号 */
	private int pageNumReq;
	
	/** このページの開始データID（基点0） */
	private int startId;
	
	/** このページの最終データID（基点0） */
	private int endId;
	
	/**
	 * データ件数を取得.
	 * @return データ件数
	 */
	public int getDataCount() throws Exception {
		return this.dataCount;
	}

	/**
	 * データ件数を登録.
	 * @param dataCount データ件数
	 */
	public void setDataCount(final int dataCount) throws Exception {
		this.dataCount = dataCount;
		// Rounds up, e.g. 51 rows at 25 per page gives 3 pages; 0 rows gives 0 pages.
		this.pageCount = (int) Math.ceil((double) dataCount / this.countPerPage);
		// Re-applies the stored request so pageNum, startId and endId follow the new count.
		setPageNumReq(pageNumReq);
	}

	/**
	 * ページ数を取得.
	 * @return ページ数
	 */
	public int getPageCount() throws Exception {
		return this.pageCount;
	}

	/**
	 * ページ番号を取得. 
	 * 要求時のページ番号をぺージ数の範囲内に収めた値を算出する。
	 * @return ページ番号
	 */
	public int getPageNum() throws Exception {
		return this.pageNum;
	}

	
	/**
	 * 要求されたページ番号を取得.
	 * @return 要求されたページ番号
	 */
	public int getPageNumReq() throws Exception {
		return pageNumReq;
	}
	
	/**
	 * 要求されたページ番号を登録.
	 * @param pageNumReq 要求ページ番号
	 */
	public void setPageNumReq(final int pageNumReq) {
		this.pageNumReq = pageNumReq;
		// Clamps to 1..pageCount; with no pages pageNum becomes 0 and the ids become -1.
		this.pageNum = Math.min(this.pageCount, Math.max(pageNumReq, 1));
		if (this.pageNum > 0) {
			this.startId = (this.pageNum - 1) * this.countPerPage;
		    this.endId = this.startId + this.countPerPage - 1;
		    // The last page ends at the final row, e.g. page 3 of 51 rows is ids 50 to 50.
		    this.endId = Math.min(this.endId, this.dataCount - 1);
		} else {
			this.startId = -1;
			this.endId = -1;
		}
	}

	
	
	/**
	 * 開始データID（0基点）を取得.
	 * @return 開始データID
	 */
	public int getStartId() throws Exception {
		return this.startId;
	}

	/**
	 * 終了データID（0基点）を取得.
	 * @return 終了データID
	 */
	public int getEndId() throws Exception {
		return this.endId;
	}
	
	/**
	 * リストに対するsubList相当の部分リストを取得する.
	 * @param list もとのリスト
	 * @return 部分リスト
	 */
	protected <T >List<T> subList(final List<T> list) throws Exception {
		// A negative startId means no pages, and the whole list is returned.
		if (this.startId >= 0) {
			List<T> subList = list.subList(this.startId, this.endId + 1);
			return subList;
		} else {
			return list;
		}
	}
	
	/**
	 * 部分リストに等しい新しいリストを作成.
	 * @param list もとのリスト
	 * @return 部分リスト
	 * @throws Exception 例外
	 */
	public <T> List<T> newList(final List<T> list) throws Exception {
		List<T> subList = subList(list);
		@SuppressWarnings("unchecked")
		List<T> newList = (List<T>)(list.getClass().newInstance());
		newList.addAll(subList);
		return newList;
	}
}
