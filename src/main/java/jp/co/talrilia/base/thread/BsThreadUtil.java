package jp.co.talrilia.base.thread;

import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsReflectUtil;

/**
 *
 * スレッドに関するユーティリティ<br>
 * <br>
 *
 */
public final class BsThreadUtil {
	/**
	 * コンストラクタ(拡張不可)<br>
	 *<br>
	 */
	private BsThreadUtil() {
	}

	/**
	 * ルートスレッドグループを取得する。<br>
	 * この処理は、現在のスレッドが所属するルートスレッドグループを基準とします。<br>
	 * 現在のスレッドグループの親を順にとらえていき、親が存在しなくなった地点のスレッドグループを返します。<br>
	 * ※スレッドグループ：スレッドが所属するグループ
	 *
	 * @return ルートスレッドグループ
	 */
	public static ThreadGroup getRootThreadGroup(){
		// 現在のスレッドを取得
		Thread currentThread = Thread.currentThread();
		// 現在のスレッドグループを取得
		ThreadGroup tg = currentThread.getThreadGroup();

		while (true) {
			// 親を取得
			ThreadGroup parentTG = tg.getParent();
			// Only the topmost group has no parent, so the loop always ends.
			if (parentTG == null) {
				// 親が存在しない場合、現在のスレッドグループを最上位スレッドグループとする
				break;
			}
			// 親が存在する場合、現在のスレッドグループを繰り上げる
			tg = parentTG;
		}

		return tg;
	}

	/**
	 * スレッドのスタック情報をわかりやすく表示します<br>
	 * <br>
	 * ◆エントリーポイントの説明(クラス名#メソッド名[L行番])<br>
	 * 　・スタックの根本側からエントリーポイント分の要素を飛ばして出力します<br>
	 * ◆カウントの説明(クラス名#メソッド名[L行番]　←カウント→　クラス名#メソッド名[L行番])<br>
	 *
	 * 例：<br>
	 * AppManager#initSystem[L1313]/BsMonitor#lock[L19]/BsMonitor#unLock[L36]
	 *
	 * @param		elements		スタック情報
	 * @param		entryPoint		エントリーポイント
	 * @param 		cnt				カウント数
	 * @return						スレッドのスタック情報(わかりやすく表示)
	 */
	public static String toStackTree(StackTraceElement[] elements
			, int entryPoint
			, int cnt){
		StringBuilder sb = new StringBuilder();

		// エントリーポイントのオフセットが0未満の場合は0に設定
		int EP = entryPoint;
		// A negative entry point counts as 0, so output starts at the outermost frame.
		if (entryPoint < 0) {
			EP = 0;
		}

		// カウント数が0以下の場合は配列長を設定
		int cntInt = cnt;
		if (cntInt <= 0) {
			// Zero or a negative count means the whole stack.
			cntInt = elements.length;
		}

		try {
			for (int i = 0; i < cntInt; i++) {
				// Counts from the root end of the stack. For example, with 10 elements, EP 2 and
				// count 3, this reads indices 7, 6 and 5.
				int looper = elements.length - i - 1 - EP;
				StackTraceElement ste = elements[looper];

				if (i > 0) sb.append(BsUnicode.solidus.char_);
				sb.append(BsReflectUtil.extractClassName(ste.getClassName()));
				sb.append('#');
				sb.append(ste.getMethodName());
				sb.append("[L" + ste.getLineNumber() + "]");
			}

		} catch (Exception ex) {
			// When the index goes below 0, the loop ends here and the text built so far is
			// returned.
			BsLogUtil.error(ex);
		}

		return sb.toString();
	}

	/**
	 * 実行中のスレッドスタック情報をわかりやすく表示します<br>
	 * <br>
	 * ◆エントリーポイントの説明(クラス名#メソッド名[L行番])<br>
	 * 　・スタックの根本側からエントリーポイント分の要素を飛ばして出力します<br>
	 * ◆カウントの説明(クラス名#メソッド名[L行番]　←カウント→　クラス名#メソッド名[L行番])<br>
	 *
	 * 例：
	 * AppManager#initSystem[L1313]/BsMonitor#lock[L19]/BsMonitor#unLock[L36]
	 *
	 * @param 		entryPoint		エントリーポイントオフセット
	 * @param 		cnt				カウント数
	 * @return						実行中のスレッドスタック情報(わかりやすく表示)
	 */
	public static String getStackTree(int entryPoint, int cnt){
		StackTraceElement[] es = Thread.currentThread().getStackTrace();
		return toStackTree(es, entryPoint, cnt);
	}

	/**
	 * 実行中のスレッドスタック情報をわかりやすく表示します<br>
	 *
	 * @return						実行中のスレッドスタック情報(わかりやすく表示)
	 */
	public static String getStackTree(){
		// -1 for both values means the whole stack from the outermost frame.
		return getStackTree(-1, -1);
	}
}
