/*
 * Constants used by the look-and-feel code: the names of the themes that SwgLafManager.setTheme
 * accepts, grouped into arrays of platform and Metal variants, and UIManager default keys or key
 * fragments for panels, labels, text fields, buttons and tables. The class holds only static final
 * values, and its private constructor stops it from being instantiated.
 */
package jp.co.talrilia.swing.lookAndFeel;

public class SwgLafConstants {

	public static final String THEME_Nimbus = "Nimbus";

	public static final String THEME_Motif = "Motif";

	public static final String THEME_GTK = "GTK";

	public static final String THEME_Macintosh = "Macintosh";

	public static final String THEME_Windows = "Windows";

	/**
	 * The non-Metal theme names, each mapped to its own look-and-feel class in
	 * SwgLafManager.setTheme.
	 */
	public static final String[] themeNames = { THEME_Nimbus, THEME_Motif, THEME_GTK, THEME_Macintosh, THEME_Windows };

	public static final String THEME_Metal = "Metal";

	public static final String THEME_Metal_Aqua = "Metal(Aqua)";

	public static final String THEME_Metal_Emerald = "Metal(Emerald)";

	public static final String THEME_Metal_Green = "Metal(Green)";

	public static final String THEME_Metal_Ruby = "Metal(Ruby)";

	public static final String THEME_Metal_Khaki = "Metal(Khaki)";

	public static final String THEME_Metal_Charcoal = "Metal(Charcoal)";

	public static final String THEME_Metal_Contrast = "Metal(Contrast)";

	public static final String THEME_Metal_Font18 = "Metal(Font18)";

	public static final String THEME_Metal_BigContrast = "Metal(BigContrast)";

	/**
	 * Lists eight Metal variants. It leaves out Font18 and BigContrast, which setTheme still
	 * accepts.
	 */
	public static final String[] metalThemeNames = { THEME_Metal, THEME_Metal_Aqua, THEME_Metal_Emerald,
			THEME_Metal_Green, THEME_Metal_Ruby, THEME_Metal_Khaki, THEME_Metal_Charcoal, THEME_Metal_Contrast, };

	/**
	 * Key suffixes to append to a component prefix, e.g. UIKEY_Panel_ plus this gives
	 * "Panel.background", the same as UIKEY_Panel_background.
	 */
	public static final String UIKEY_background = ".background";

	public static final String UIKEY_foreground = ".foreground";

	/**
	 * State fragment written in the bracketed form of keys such as
	 * "TextField[Enabled].borderPainter".
	 */
	public static final String UIKEY_disabled = "[Disabled]";

	public static final String UIKEY_Panel_ = "Panel";

	public static final String UIKEY_Panel_background = "Panel.background";

	public static final String UIKEY_Panel_foreground = "Panel.foreground";

	public static final String UIKEY_Label = "Label";

	public static final String UIKEY_Label_background = "Label.background";

	public static final String UIKEY_Label_foreground = "Label.foreground";

	public static final String UIKEY_TextField = "TextField";

	public static final String UIKEY_TextField_background = "TextField.background";

	public static final String UIKEY_TextField_foreground = "TextField.foreground";

	public static final String UIKEY_TextField_disabled_background = "TextField.disabledBackground";

	public static final String UIKEY_Button_ = "Button";

	public static final String UIKEY_Button__foreground = "Button.foreground";

	public static final String UIKEY_Table_background = "Table.background";

	public static final String UIKEY_Table_gridColor = "Table.gridColor";

	public static final String UIKEY_Table_focusCellBackground = "Table.focusCellBackground";

	public static final String UIKEY_Table_focusCellForeground = "Table.focusCellForeground";

	public static final String UIKEY_Table_focusCellHighlightBorder = "Table.focusCellHighlightBorder";

	public static final String UIKEY_TableHeader_background = "TableHeader.background";

	public static final String UIKEY_TableHeader_foreground = "TableHeader.foreground";

	/**
	 * Prevents instantiation.
	 */
	private SwgLafConstants() {
	}
}
