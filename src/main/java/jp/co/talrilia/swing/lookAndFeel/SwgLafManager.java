/*
 * Process-wide manager for the Swing look and feel and the application font, reached through
 * getInstance. setTheme maps a theme name to a UIManager look and feel, and for Metal variants it
 * installs a Metal theme first. It then reapplies the stored font, refreshes the given component
 * tree, records the name and notifies listeners. setFontSize rebuilds the Monospaced font at the
 * new size, applies it and notifies listeners. Registered SwgLafEventHandler objects receive the
 * current font size and theme name through lafChanged, which runs after every successful change.
 */
package jp.co.talrilia.swing.lookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.swing.lookAndFeel.general.theme.SwgAquaMetalTheme;
import jp.co.talrilia.swing.lookAndFeel.general.theme.SwgBigContrastMetalTheme;
import jp.co.talrilia.swing.lookAndFeel.general.theme.SwgCharcoalTheme;
import jp.co.talrilia.swing.lookAndFeel.general.theme.SwgContrastMetalTheme;
import jp.co.talrilia.swing.lookAndFeel.general.theme.SwgDemoMetalTheme;
import jp.co.talrilia.swing.lookAndFeel.general.theme.SwgEmeraldMetalTheme;
import jp.co.talrilia.swing.lookAndFeel.general.theme.SwgGreenMetalTheme;
import jp.co.talrilia.swing.lookAndFeel.general.theme.SwgKhakiMetalTheme;
import jp.co.talrilia.swing.lookAndFeel.general.theme.SwgRubyTheme;

/**
 * <pre>
 * ＬＯＯＫ・アンド・ＦＥＥＬマネージャクラス
 *
 *   フォントサイズの設定を制御するクラス
 * </pre>
 *
 */
public class SwgLafManager extends BsLoggableObject {

	/**
	 * The holder's static field is initialised on the first getInstance call, so the single
	 * instance is created lazily by class initialisation.
	 */
	private static final class SingletonHolder {

		private static final SwgLafManager instance = new SwgLafManager();
	}

	/** LookAndFeelイベントハンドラリスト */
	protected List<SwgLafEventHandler> lafEventHandlerList = new ArrayList<SwgLafEventHandler>();

	/** デフォルトフォントサイズ */
	public static final int FONT_SIZE_DEFAULT = 12;

	/** フォントサイズ */
	protected int fontSize = FONT_SIZE_DEFAULT;

	/** フォント */
	public Font font;

	/** テーマ名称 */
	protected static String themeName;

	/**
	 * Shared colours exposed as public fields; this class does not read them itself.
	 */
	public Color textField_EditablBg = Color.WHITE;

	public Color textField_NotEditablBg = new Color(220, 220, 220);

	public Color consoleBgColor = new Color(27, 49, 75);

	public Color consoleFgColor = new Color(85, 170, 170);// 薄青

	public Color errorFgColor = Color.RED;

	/**
	 * Builds the initial Monospaced plain font at FONT_SIZE_DEFAULT (12).
	 */
	private SwgLafManager() {

		this.font = new Font("Monospaced", Font.PLAIN, this.fontSize);
	}

	/**
	 * インスタンスを返す
	 * @return
	 */
	public static SwgLafManager getInstance() {

		return SingletonHolder.instance;
	}

	/**
	 * フォントサイズを変更する<br>
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) throws Exception {

		// The size is not validated. The font is rebuilt from it and applied globally, but unlike
		// setTheme the component tree is not refreshed here.
		this.fontSize = fontSize;
		this.font = new Font("Monospaced", Font.PLAIN, this.fontSize);
		SwgLafUtil.setFont(this.font);
		this.lafChanged();
	}

	/**
	 * フォントサイズを取得する<br>
	 * @return
	 */
	public int getFontSize() {

		return this.fontSize;
	}

	/**
	 * テーマ名を取得する<br>
	 * @return
	 */
	public String getThemeName() {

		// The name is static, so it is shared by all callers and stays null until setTheme first
		// finishes.
		return SwgLafManager.themeName;
	}

	/**
	 * テーマを設定する<br>
	 * @param themeName テーマ名
	 */
	public void setTheme(Component component, String themeName) throws Exception {

		// A null themeName throws NullPointerException at the first equals check below.
		this.getLogger().debug("setLookAndFeelMode:themeName=" + themeName);

		if (themeName.equals(SwgLafConstants.THEME_Motif)) {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_GTK)) {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Nimbus)) {

			// Java 9 and later load Nimbus by its javax.swing class name; earlier runtimes use the
			// com.sun name.
			if (BsRuntimeUtil.getJavaMajorVersion() >= 9) {
				UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
			} else {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
			}
			// These overrides must follow setLookAndFeel, because getLookAndFeelDefaults returns
			// the defaults of the look and feel now installed.
			UIManager.getLookAndFeelDefaults().put("TextField.contentMargins", new Insets(2, 6, 2, 6));
			UIManager.getLookAndFeelDefaults().put("Table.cellNoFocusBorder", new Insets(0, 0, 0, 0));
			UIManager.getLookAndFeelDefaults().put("Table.focusCellHighlightBorder", new Insets(0, 0, 0, 0));

		} else if (themeName.equals(SwgLafConstants.THEME_Macintosh)) {
			UIManager.setLookAndFeel("apple.laf.AquaLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Windows)) {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal)) {
			// The Metal theme is set before MetalLookAndFeel is installed, because Metal builds
			// its defaults from the current theme when it is installed.
			MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal_Aqua)) {
			MetalLookAndFeel.setCurrentTheme(new SwgAquaMetalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal_Emerald)) {
			MetalLookAndFeel.setCurrentTheme(new SwgEmeraldMetalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal_Ruby)) {
			MetalLookAndFeel.setCurrentTheme(new SwgRubyTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal_Green)) {
			MetalLookAndFeel.setCurrentTheme(new SwgGreenMetalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal_Khaki)) {
			MetalLookAndFeel.setCurrentTheme(new SwgKhakiMetalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal_Charcoal)) {
			MetalLookAndFeel.setCurrentTheme(new SwgCharcoalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal_Contrast)) {
			MetalLookAndFeel.setCurrentTheme(new SwgContrastMetalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal_Font18)) {
			MetalLookAndFeel.setCurrentTheme(new SwgDemoMetalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.equals(SwgLafConstants.THEME_Metal_BigContrast)) {
			MetalLookAndFeel.setCurrentTheme(new SwgBigContrastMetalTheme());
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		} else if (themeName.startsWith("")) {
			// Nimrodを使用して拡張したテーマの場合
			SwgLafNimrodUtil.setTheme(themeName);

		} else {
			String msg = "Not supported theme. '" + themeName + "'";
			throw new Exception(msg);
		}

		final UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();
		uiDefaults.get("TextField[Enabled].borderPainter");
		// The font is applied after the switch, since installing a look and feel replaces the UI
		// defaults that hold the fonts.
		SwgLafUtil.setFont(this.font);
		// Rebuilds the UI delegates of the existing components under the given component so they
		// show the new look and feel.
		SwingUtilities.updateComponentTreeUI(component);
		// Recorded only after the switch succeeds. A look and feel that fails to load throws
		// before this line, so the previous name is kept.
		SwgLafManager.themeName = themeName;
		this.lafChanged();
	}

	/**
	 * LookAndFeel変更イベントハンドラを追加する
	 * @param eventHandler
	 * @return
	 */
	public boolean addLafEventHandler(SwgLafEventHandler eventHandler) {

		// ArrayList.add always returns true and accepts duplicates, so a handler added twice is
		// notified twice.
		return this.lafEventHandlerList.add(eventHandler);
	}

	/**
	 * LookAndFeel変更イベントハンドラを削除する
	 * @param eventHandler
	 * @return
	 */
	public boolean removeLafEventHandler(SwgLafEventHandler eventHandler) {

		// Removes only the first matching entry, and returns false if the handler was not
		// registered.
		return this.lafEventHandlerList.remove(eventHandler);
	}

	/**
	 * 登録されている全イベントハンドラにLookAndFeel変更を通知する
	 * @throws Exception
	 */
	public void lafChanged() throws Exception {

		// Notifies a snapshot array, so handlers may add or remove handlers during notification
		// without disturbing the loop.
		SwgLafEventHandler[] lafEventHandlers = this.lafEventHandlerList.toArray(new SwgLafEventHandler[0]);
		for (int i = 0; i < lafEventHandlers.length; i++) {
			this.getLogger().debug("lafChanged：lafEventHandlers=" + lafEventHandlers);
			// A failing handler is logged and skipped, so the remaining handlers are still
			// notified.
			try {
				lafEventHandlers[i].lafChanged(this.fontSize, themeName);
			} catch (Exception ex) {
				this.getLogger().error(ex);
			}
		}
	}
}
