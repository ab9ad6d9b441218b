package jp.co.talrilia.base.log;

/**
 * ログ定数クラス
 */
public final class BsLogConstants {

	/**
	 * ログレベル
	 * <p>
	 * id は重大なものほど小さい。ロガーは「メッセージの id &lt;= 設定レベルの id」のときに出力する
	 * (OFF は何も出力せず、ALL はすべて出力する)。
	 */
	public enum LogLevel {
		/** 出力なし */
		OFF(0),
		/** 致命的エラー */
		FATAL(1),
		/** エラー */
		ERROR(2),
		/** 警告 */
		WARN(3),
		/** 情報 */
		INFO(4),
		/** デバッグ */
		DEBUG(5),
		/** トレース */
		TRACE(6),
		/** すべて出力 */
		ALL(7);

		/** 識別値 */
		public final int id;

		/**
		 * Comparisons use these fixed ids, not ordinal(), so new levels must keep the ids in
		 * severity order.
		 */
		private LogLevel(int id) {
			this.id = id;
		}
	}

	/**
	 * コンストラクタ
	 */
	private BsLogConstants() {
	}
}
