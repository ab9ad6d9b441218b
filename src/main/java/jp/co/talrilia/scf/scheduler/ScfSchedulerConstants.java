/*
 * Holds the trigger ids: two enum-backed timer modes plus plain constants for the other triggers.
 * triggerIds lists all of them in one fixed order, which index lookups here and in
 * ScfSchedulerWords rely on.
 */
package jp.co.talrilia.scf.scheduler;

/**
 * スケジューラ定数
 * 
 */
public class ScfSchedulerConstants {
	/**
	 * コンストラクタ
	 */
	private ScfSchedulerConstants() {}

	/**
	 * タイマーモード
	 *
	 */
	public enum TimerMode {
		milliSecond(11),
		daily(21),
		;

		/**
		 * 識別値
		 */
		public final short id;
		
		/**
		 * コンストラクタ
		 * @param id 識別値
		 */
		private TimerMode(int id) {
			this.id = (short) id;
		}
		/**
		 * 識別値から取得
		 * @param id 識別値
		 * @return TimerMode
		 */
		public static TimerMode getById(int id) {

			for (TimerMode timerMode : TimerMode.values()) {
				if (timerMode.id == id) {
					return timerMode;
				}
			}
			// Unknown ids give null rather than an exception, so callers must handle null.
			return null;
		}
	}

	/**
	 * 起動条件なし
	 */
	public static final short TRIGGER_null			= -1;
	/**
	 * 週間
	 */
	public static final int TRIGGER_weekly			= 22;
	/**
	 * 月間
	 */
	public static final int TRIGGER_monthly			= 23;
	/**
	 * 年間
	 */
	public static final int TRIGGER_yearly			= 24;
	/**
	 * 起動条件：起動時実行に設定した場合
	 */
	public static final int TRIGGER_systemStart		= 31;

	public static final int triggerIds[]
			= new int[] {TRIGGER_null, TimerMode.milliSecond.id, TimerMode.daily.id,
			TRIGGER_weekly, TRIGGER_monthly, TRIGGER_yearly,
			TRIGGER_systemStart};

	/**
	 * トリガーのインデックス
	 * @param triggerId トリガーID
	 * @return インデックス
	 */
	public static int triggerIdToIndex(int triggerId) {
		// -1 means the id is absent; e.g. 22 gives 3, because triggerIds starts with TRIGGER_null,
		// 11 and 21.
		int idx = -1;
		for (int i = 0; i < triggerIds.length; i++) {
			if (triggerIds[i] == triggerId) {
				idx = i;
				break;
			}
		}
		return idx;
	}


}
