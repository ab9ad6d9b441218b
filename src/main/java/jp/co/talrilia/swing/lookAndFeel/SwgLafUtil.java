package jp.co.talrilia.swing.lookAndFeel;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * ＬＯＯＫ・アンド・ＦＥＥＬ ユーティリティ
 */
public class SwgLafUtil {

	/**
	 * コンストラクタ
	 */
	private SwgLafUtil() {
	}

	/**
	 * 既定のテーマ名を返す。
	 * @return テーマ名
	 */
	public static String getDefaultThemeName() {
		return SwgLafConstants.THEME_Nimbus;
	}

	/**
	 * すべての部品の既定フォントを指定のフォントにする。
	 * <p>UIManager の既定値のうちフォントの項目をすべて置き換える（Nimbus は defaultFont から派生させる）。</p>
	 * @param font フォント
	 */
	public static void setFont(Font font) {
		// The font is wrapped as a FontUIResource so the replaced entries still pass the
		// instanceof test below, and a later call replaces them again.
		FontUIResource fontUIResource = new FontUIResource(font);
		setFont(UIManager.getLookAndFeelDefaults(), fontUIResource);
		// Both tables are changed so the font holds in whichever one a component reads. The change
		// reaches only components created or updated afterwards.
		setFont(UIManager.getDefaults(), fontUIResource);
		// Nimbus derives its fonts from defaultFont, so this key is set even when the loops found
		// no such entry.
		UIManager.getLookAndFeelDefaults().put("defaultFont", fontUIResource);
	}

	/**
	 * 既定値表のフォントの項目を置き換える。
	 * @param uiDefaults 既定値表
	 * @param font フォント
	 */
	protected static void setFont(UIDefaults uiDefaults, FontUIResource font) {
		// The keys are copied first, because putting values while walking the table would change
		// it under the iteration.
		List<Object> fontKeyList = new ArrayList<Object>();
		for (Object key : uiDefaults.keySet()) {
			// get resolves lazy values, so fonts not yet built are matched too. Plain Font values
			// are left alone.
			if (uiDefaults.get(key) instanceof FontUIResource) {
				fontKeyList.add(key);
			}
		}
		for (Object key : fontKeyList) {
			uiDefaults.put(key, font);
		}
	}
}
