package jp.co.talrilia.module.impt.common;

import java.util.List;

/**
 * インポートデータの解析イベントを受け取るハンドラ。<br>
 * 解析クラス（{@link ImptAbstractParser} の子クラス）に登録すると、解析の開始・1行ごと・終了と、文字の変換エラーが通知される。
 */
public interface ImptParseEventHandler {

	/**
	 * 解析を開始した。
	 * @throws Exception 例外
	 */
	void parseStarted() throws Exception;

	/**
	 * 1行を解析した。
	 * @param page ページ（シート）番号
	 * @param rowNo ページ内の行番号（1から）
	 * @param totalCnt 全体での行番号（1から）
	 * @param valueList 列の値（空の値は null）
	 * @throws Exception 例外
	 */
	void parsedRow(int page, int rowNo, int totalCnt, List<String> valueList) throws Exception;

	/**
	 * 解析を終了した。
	 * @throws Exception 例外
	 */
	void parseFinished() throws Exception;

	/**
	 * 値を文字に変換できなかった。
	 * @param page ページ（シート）番号
	 * @param rowNo ページ内の行番号
	 * @param totalCnt 全体での行番号
	 * @param columnIndex 列の位置
	 * @param bytes 変換できなかったバイト列
	 * @param t 原因
	 * @throws Exception 例外
	 */
	void characterDecodingException(int page, int rowNo, int totalCnt, int columnIndex, byte[] bytes, Throwable t) throws Exception;
}
