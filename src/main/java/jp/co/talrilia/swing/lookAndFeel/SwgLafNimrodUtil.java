package jp.co.talrilia.swing.lookAndFeel;

import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * NimROD ＬＯＯＫ・アンド・ＦＥＥＬ ユーティリティ
 * <p>
 * Stand-in: the NimROD look and feel (com.nilo.plaf.nimrod) is not on this build's class path (the
 * pom has no NimROD dependency and none was found among the Maven Central packages listed for this
 * project), so a NimROD theme cannot be applied. setTheme says so in the log and shows the plain
 * Metal look and feel instead.
 * </p>
 */
public class SwgLafNimrodUtil {

	/**
	 * コンストラクタ
	 */
	private SwgLafNimrodUtil() {
	}

	/**
	 * NimROD のテーマを設定する（NimROD がないため Metal で代用する）。
	 * @param themeName テーマ名
	 * @throws Exception
	 */
	public static void setTheme(String themeName) throws Exception {
		// themeName only goes into this message and does not change what is shown.
		BsLogUtil.warning("NimROD look and feel is not available; theme '" + themeName
				+ "' is shown with the Metal look and feel.");
		// The theme is set before the look and feel is installed, because Metal reads the current
		// theme at install time. Resetting it also drops any theme an earlier call left in place.
		MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
		UIManager.setLookAndFeel(new MetalLookAndFeel());
	}
}
