/*
 * Converts Swing look-and-feel color defaults to JavaFX colors for the skins and holds one shared
 * FxSkinDefault instance.
 */
package jp.co.talrilia.fx.skin;

import javafx.scene.paint.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import jp.co.talrilia.fx.util.FxColorUtil;

/**
 * スキンユーティリティ.
 *
 */
public class FxSkinUtil {

	/** JavaFX用スキン設定定義. */
	static FxSkinDefault fxSkin = new FxSkinDefault();
	
    /**
     * コンストラクタ.
     */
    private FxSkinUtil() {
    }
    
    /**
     * キー値から色情報の取得.
     * @param uiKey UIキー
     * @return 色
     * @throws Exception 例外
     */
    public static Color getColorByKey(String uiKey) throws Exception {
        // A missing key yields black, and a value that is not a java.awt.Color throws
        // ClassCastException.
        UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();
        Object value = uiDefaults.get(uiKey);
        if (value == null) {
            value = java.awt.Color.BLACK;
        }
        java.awt.Color awtColor = (java.awt.Color) value;
        Color color = FxColorUtil.convFromAwt(awtColor);
        return color;
    }

	/**
	 * スキン設定取得.
	 * @return スキン設定
	 * @throws Exception 例外
	 */
	public static FxSkinDefault getSkin() throws Exception {
		// Returns the same instance on every call, created when the class initializes.
		return fxSkin;
	}
}
