package jp.co.talrilia.rmi.common;

import java.nio.charset.Charset;

import jp.co.talrilia.base.core.BsConstants;

/**
 * RMI通信用定数定義クラス
 *
 */
public final class RmiConstants {
	// 使用禁止
	private RmiConstants() {

	}

	/**
	 * 文字セット
	 */
	public static final Charset charset = BsConstants.charset;

	/**
	 * パケットタイプ:リクエスト
	 */
	public static final byte PTI_request = 11;

	/**
	 * パケットタイプ:レスポンス
	 */
	public static final byte PTI_respons = 12;

	/**
	 * パケットタイプ:Notice
	 */
	public static final byte PTI_notice = 13;

	/**
	 * データ引数：ハンドルID
	 */
	public static final String DMK_handleId = "hId";

	/**
	 * データ引数：データすべて送信した
	 */
	public static final String DMK_endOfData = "eod";

	/**
	 * データ引数：実行結果
	 */
	public static final String DMK_result = "result";

	/**
	 * データ引数：ロガーハンドルID
	 */
	public static final String DMK_loggerHandleId = "lhId";

	/**
	 * データ引数：例外
	 */
	public static final String DMK_exception = "exception";

	/**
	 * データ引数：シーケンスデータ
	 */
	public static final String DMK_seqDataPrefix = "data";

	/**
	 * データ引数：テーブル列情報
	 */
	public static final String DMK_tableColumnList = "tableColumnList";

	/**
	 * データ引数：テーブル行数
	 */
	public static final String DMK_tableRowSize = "tb_rs";

	/**
	 * データ引数：テーブル行情報
	 */
	public static final String DMK_tableRowList = "tb_rl";

	/**
	 * データ引数：テーブル列検索条件
	 */
	public static final String DMK_tableContext = "tb_ctx";

	/**
	 * RMIプロトコル名：100
	 */
	public static final String PROTCOL_rmix_100 = "rmix_100";

	/**
	 * ロガープロトコル名：100
	 */
	public static final String PROTCOL_logger_100 = "logger_100";

	/**
	 * 応答状態ID：True
	 */
	public static final int RSI_true = 1;

	/**
	 * 応答状態ID：False
	 */
	public static final int RSI_false = 2;

	/**
	 * 応答状態ID：例外が発生した
	 */
	public static final int RSI_exception = -9;

	/**
	 * 応答状態ID：処理を開始した
	 */
	public static final int RSI_processStart = 21;

	/**
	 * 応答状態ID：処理中
	 */
	public static final int RSI_processing = 22;

	/**
	 * 応答状態ID：対象処理が存在しない
	 */
	public static final int RSI_processNotExist = 23;

	/**
	 * 応答状態ID：リダイレクト
	 */
	public static final int RSI_redirect = 71;

	/**
	 * 応答状態ID：代行不能
	 */
	public static final int RSI_nonAgent = 91;

	/**
	 * 互換性検証結果：互換性あり
	 */
	public static final int VERCHK_compatible = 1;

	/**
	 * 互換性検証結果：最新バージョンあり
	 */
	public static final int VERCHK_hasUpdator = 2;

	/**
	 * 互換性検証結果：互換性無し
	 */
	public static final int VERCHK_noUpdator = 9;

}
