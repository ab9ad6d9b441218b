/*
 * Defines the base JavaFX skin: it derives colors from the Swing look-and-feel defaults, walks
 * node trees to attach effects and form styles, and turns CSS templates on the classpath into
 * scene stylesheets. The three base colors and the text color are computed on first use and cached
 * in fields, so later calls return the same values. setCss(Scene) loads five template files. For
 * each one, setCss(scene, dir, fileName) reads the bytes and runs the overridable convCss, which
 * replaces ${...} tokens and then calls conv_table. It then stores the result in the internal URL
 * handler's map and adds an internal: URL to the scene. Subclasses change colors by overriding the
 * getters, convCss or conv_table.
 */
package jp.co.talrilia.fx.skin;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.net.BsURLStreamHandler;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxColorUtil;
import jp.co.talrilia.fx.util.FxEffectUtil;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.swing.SwgTableViewUtil;

/**
 * JavaFXのデフォルトスキン設定.
 * 
 */
public class FxSkinDefault {

    /** 基本背景色置換ワード. */
    public static final String $_baseBg = "${baseBg}";
    /** 基本暗い背景色置換ワード. */
    public static final String $_baseBgDark = "${baseBgDark}";
    /** 基本明るい背景色置換ワード. */
    public static final String $_baseBgBright = "${baseBgBright}";
    
    /** デフォルトフォントサイズ. */
    public static final String $_fontSize1 = "${fontSize1}";
    /** デフォルトフォントファミリー. */
    public static final String $_fontFamily1 = "${fontFamily1}";
    /** デフォルトフォント名. */
    public static final String $_fontName1 = "${fontName1}";
    /** デフォルトフォント太さ. */
    public static final String $_fontWeight1 = "${fontWeight1}";
    
    /** ラベル前景色置換ワード. */
    public static final String $_labelFg = "${labelFg}";
    
    /** テキストフィールド背景色置換ワード. */
    public static final String $_textFieldBg = "${textFieldBg}";
    /** テキストフィールド前景色置換ワード. */
    public static final String $_textFieldFg = "${textFieldFg}";
    /** テキストフィールド読取専用背景色置換ワード. */
    public static final String $_textFieldReadonlyBg = "${textFieldReadonlyBg}";
    /** テキストフィールド読取専用前景色置換ワード. */
    public static final String $_textFieldReadonlyFg = "${textFieldReadonlyFg}";
    /** テキストフィールドエフェクト置換ワード. */
    public static final String $_textFieldEffect = "${textFieldEffect}";
    
    /** ボタン背景色置換ワード. */
    public static final String $_buttonBg = "${buttonBg}";
    
    /** テーブルグリッド色置換ワード. */
    public static final String $_tableGridColor = "${tableGridColor}";
    /** テーブルヘッダー背景色置換ワード. */
    public static final String $_tableHeaderBg = "${tableHeaderBg}";
    /** テーブルヘッダー前景色置換ワード. */
    public static final String $_tableHeaderFg = "${tableHeaderFg}";
    /** テーブル奇数行背景色置換ワード. */
    public static final String $_tableRowOddBg = "${tableRowOddBg}";
    /** テーブル偶数行背景色置換ワード. */
    public static final String $_tableRowEvenBg = "${tableRowEvenBg}";
    /** テーブル選択行背景色置換ワード. */
    public static final String $_tableRowSelectedBg = "${tableRowSelectedBg}";
    /** テーブル選択行前景色置換ワード. */
    public static final String $_tableRowSelectedFg = "${tableRowSelectedFg}";
    /** テーブルホバー行背景色置換ワード. */
    public static final String $_tableRowHoverBg = "${tableRowHoverBg}";

	/** 基本背景色. */
    private Color baseBg;
    /** 基本背景色(暗い). */
    private Color baseBgDark;
    /** 基本背景色(明るい). */
    private Color baseBgBright;

    /** 文字色. */
    private Color textColor;
	
	/** テキストフィールド読取専用背景色. */
    private Color textFieldReadonlyBg = Color.web("#DADADA");
    
    /** テキストフィールド読取専用前景色. */
    private Color textFieldReadonlyFg = Color.BLACK;
    
    /** テキストフィールド不透明度. */
    double textFieldOpacity = 1.0;
    
    /** テーブル不透明度. */
    double tableOpacity = 0.6;
    
	/**
	 * コンストラクタ.
	 */
	public FxSkinDefault() {
	}

	/**
	 * 基本背景色.
	 * @return 基本背景色
	 * @throws Exception 例外
	 */
	public Color getBaseColor1() throws Exception {
		// Lazy init: Panel.background is read on the first call, and once the field is non-null it
		// is not read again, even if the look-and-feel changes later.
		if (baseBg == null) {
            baseBg = FxSkinUtil.getColorByKey("Panel.background");
		}
		return baseBg;
	}

	/**
	 * 基本暗い背景色.
	 * @return 基本暗い背景色
	 * @throws Exception 例外
	 */
	public Color getBaseDarkColor() throws Exception {
		if (baseBgDark == null) {
			// Derived from getBaseColor1, which a subclass may override, with offset -10 passed to
			// colorChange; the bright color uses +15 from the same base.
			baseBgDark = FxColorUtil.colorChange(getBaseColor1(), -10);
		}
		return baseBgDark;
	}
	
	/**
	 * 基本明るい背景色.
	 * @return 基本明るい背景色
	 * @throws Exception 例外
	 */
	public Color getBaseBrightColor() throws Exception {
        if (baseBgBright == null) {
            FxSkinUtil.getColorByKey("Panel.background");
            // Computed from getBaseColor1 on the first call and cached like the dark color.
            baseBgBright = FxColorUtil.colorChange(getBaseColor1(), 15);
        }
		return baseBgBright;
	}

	/**
	 * 文字色.
	 * @return 文字色
	 * @throws Exception 例外
	 */
	public Color getTextColor() throws Exception {
		if (textColor == null) {
            // Read from Panel.foreground on first use; a missing key yields black through
            // FxSkinUtil.
            textColor = FxSkinUtil.getColorByKey("Panel.foreground");
		}
		return textColor;
	}

	/**
	 * テキストフィールド読取専用背景色.
	 * @return テキストフィールド読取専用背景色
	 * @throws Exception 例外
	 */
	public Color getTextFieldReadonlyBg() throws Exception {
		// convCss reads the field directly, so overriding this getter does not change the
		// generated CSS.
		return textFieldReadonlyBg;
	}
	
	/**
	 * Node配下スタイル設定.
	 * @param node Node
	 * @throws Exception 例外
	 */
    public void setStyle(Node node) throws Exception {
        // FxFlowPane is tested before Pane, so this method styles a flow pane only through its
        // nodeUnitList and does not walk its children list.
        if (node instanceof Labeled) {
            if (node instanceof ButtonBase) {
                // CheckBox is a ButtonBase, so this empty branch keeps it free of the button drop
                // shadow.
                if (node instanceof CheckBox) {

                } else {
                    ButtonBase buttonBase = (ButtonBase) node;
                    buttonBase.setEffect(FxEffectUtil.createDropShadowForButton());
                }
            } else if (node instanceof TitledPane) {
                TitledPane titledPane = (TitledPane) node;
                // Null content is skipped, so only a real content node is walked.
                if (titledPane.getContent() != null) {
                    setStyle(titledPane.getContent());
                }
            }
        } else if (node instanceof TextField) {
            TextField textField = (TextField) node;
            // TextField, TextArea and PasswordField all get the same form style from FxCssUtil.
            FxCssUtil.setStyle_form_01(textField);
        } else if (node instanceof TextArea) {
            TextArea textArea = (TextArea) node;
            FxCssUtil.setStyle_form_01(textArea);
        } else if (node instanceof PasswordField) {
            PasswordField passwordField = (PasswordField) node;
            FxCssUtil.setStyle_form_01(passwordField);
        } else if (node instanceof ComboBox) {
            ComboBox comboBox = (ComboBox) node;
        } else if (node instanceof FxFlowPane) {
            FxFlowPane flowPane = (FxFlowPane)node;
            // Styles each unit's left node and right nodes through setStyle(FxNodeUnit).
            setStyle_NodeUnit(flowPane.nodeUnitList);
        } else if (node instanceof Pane) {
            Pane pane = (Pane) node;
            // Recurses into direct children through the collection overload.
            setStyle(pane.getChildren());
        } else if (node instanceof ScrollPane) {
            ScrollPane scrollPane = (ScrollPane)node;
            if (scrollPane.getContent() != null) {
                setStyle(scrollPane.getContent());
            }
        } else if (node instanceof SplitPane) {
            SplitPane splitPane = (SplitPane)node;

            // Split items are styled, but no background is added, unlike in the dark skin.
            setStyle(splitPane.getItems());
        } else if (node instanceof TabPane) {
			TabPane tabPane = (TabPane)node;
            List<Tab> tabList = tabPane.getTabs();
            // Tabs with null content are skipped.
            for (int i = 0; i < tabList.size(); i++) {
                Tab tab = tabList.get(i);
                if (tab.getContent() != null) {
                    setStyle(tab.getContent());
                }
            }
            return;
		}
	}

	/**
	 * Node配下スタイル設定.
     * @param nodeCollection 配下Node
	 * @throws Exception 例外
	 */
	public void setStyle(Collection<? extends Node> nodeCollection) throws Exception {
		// Each element goes back through the type dispatch, so recursion depth equals tree depth;
		// a null collection throws NullPointerException.
		for (Node node : nodeCollection) {
			setStyle(node);
		}
	}

	/**
	 * Node配下スタイル設定.
	 * @param nodeUnit Node配下スタイル設定
	 * @throws Exception 例外
	 */
	public void setStyle(FxNodeUnit nodeUnit) throws Exception {
		// The left node and each right node are null-checked, and the right list is fetched again
		// on every pass of the loop.
		Node leftNode = nodeUnit.getLeftNode();
		if (leftNode != null) {
			setStyle(leftNode);
		}

		for (int i = 0; i < nodeUnit.getRightNodeList().size(); i++) {
			Node rightNode = nodeUnit.getRightNodeList().get(i);
			if (rightNode != null) {
			    setStyle(rightNode);
			}
		}
	}

	/**
	 * Node配下スタイル設定.
     * @param nodeUnitCollection Node配下スタイル設定
	 * @throws Exception 例外
	 */
    public void setStyle_NodeUnit(Collection<? extends FxNodeUnit> nodeUnitCollection) throws Exception {
        // Each unit is expanded to its left and right nodes.
        for (FxNodeUnit nodeUnit : nodeUnitCollection) {
            setStyle(nodeUnit);
        }
	}
	
	/**
	 * CSS変換.
	 * @param bytes CSS
	 * @return 変換済CSS
	 * @throws Exception 例外
	 */
	protected String convCss(byte[] bytes) throws Exception {
		// Bytes are decoded with the platform default charset, the same charset setCss uses when
		// it stores the result back as bytes. Tokens end with a closing brace, so ${baseBg} does
		// not match inside ${baseBgDark}.
		String css = new String(bytes);
		
		// 基本背景色
		css = BsStringUtil.replace(css, $_baseBg, FxCssUtil.toRgba(getBaseColor1()));
		css = BsStringUtil.replace(css, $_baseBgDark, FxCssUtil.toRgba(getBaseDarkColor()));
		css = BsStringUtil.replace(css, $_baseBgBright, FxCssUtil.toRgba(getBaseBrightColor()));

		// デフォルトフォント
		FxFontUtil.getDefaultFont();
		// getDefaultFont is called before the static name and weight fields are read, and the size
		// token becomes the default font size followed by px.
		css = BsStringUtil.replace(css, $_fontSize1, FxFontUtil.getDefaultFontSize() + "px");
		css = BsStringUtil.replace(css, $_fontFamily1, FxFontUtil.defaultFontName);
		css = BsStringUtil.replace(css, $_fontName1, FxFontUtil.defaultFontName);
		css = BsStringUtil.replace(css, $_fontWeight1, FxFontUtil.defaultFontWeight.name());
		
        // ラベル
        Color labelFg = FxSkinUtil.getColorByKey("Label.foreground");
        // Label color comes from the Swing Label.foreground default, or black when it is missing.
        css = BsStringUtil.replace(css, $_labelFg, FxCssUtil.toRgba(labelFg));
        
		// テキストフィールド
        Color textFieldBg = Color.WHITE;
        // The white text-field background is passed through setOpacity with textFieldOpacity,
        // which starts at 1.0.
        textFieldBg = FxColorUtil.setOpacity(textFieldBg, textFieldOpacity);
        css = BsStringUtil.replace(css, $_textFieldBg, FxCssUtil.toRgba(textFieldBg));
        Color textFieldFg = Color.BLACK;
        css = BsStringUtil.replace(css, $_textFieldFg, FxCssUtil.toRgba(textFieldFg));
        
        // The read-only colors come from the fields, not from getTextFieldReadonlyBg.
        css = BsStringUtil.replace(css, $_textFieldReadonlyBg, FxCssUtil.toRgba(textFieldReadonlyBg));
        css = BsStringUtil.replace(css, $_textFieldReadonlyFg, FxCssUtil.toRgba(textFieldReadonlyFg));
        css = BsStringUtil.replace(css, $_textFieldEffect, FxCssUtil.createInnershadow());
        
		// ボタン
		css = BsStringUtil.replace(css, $_buttonBg, "linear-gradient(#aaaaaa, #999999)");


		// conv_table runs on the same string after all other tokens have been replaced; subclasses
		// override it for their table colors.
		css = conv_table(css);

		return css;
	}


	/**
	 * テーブルCSS変換.
	 * @param css CSS
	 * @return 変換済CSS
	 * @throws Exception 例外
	 */
	protected String conv_table(String css) throws Exception {
        // Table.background seeds the odd and even row shades; a missing key falls back to black,
        // and a value that is not a java.awt.Color throws ClassCastException at the cast below.
        UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();
        // 背景色
        Object value = uiDefaults.get("Table.background");
        if (value == null) {
            value = java.awt.Color.BLACK;
        }
        java.awt.Color tableBg = (java.awt.Color)value;
        
        Color tempColor = FxSkinUtil.getColorByKey("Table.gridColor");
        tempColor = Color.WHITE;
        tempColor = FxColorUtil.setOpacity(tempColor, tableOpacity);
        // The grid color substituted is white with tableOpacity, 0.6, applied before conversion to
        // rgba.
        css = BsStringUtil.replace(css, $_tableGridColor, FxCssUtil.toRgba(tempColor));

        tempColor = FxSkinUtil.getColorByKey("TableHeader.background");
        // The header background keeps the look-and-feel color but gets the table opacity; the
        // header foreground below is left as read.
        tempColor = FxColorUtil.setOpacity(tempColor, tableOpacity);
        css = BsStringUtil.replace(css, $_tableHeaderBg, FxCssUtil.toRgba(tempColor));

        tempColor = FxSkinUtil.getColorByKey("TableHeader.foreground");
        css = BsStringUtil.replace(css, $_tableHeaderFg, FxCssUtil.toRgba(tempColor));
        
        // Odd and even row shades are derived from tableBg by SwgTableViewUtil, converted to
        // JavaFX colors, then given the table opacity.
        tempColor = FxColorUtil.convFromAwt(SwgTableViewUtil.toRowOddBg(tableBg));
        tempColor = FxColorUtil.setOpacity(tempColor, tableOpacity);
        css = BsStringUtil.replace(css, $_tableRowOddBg, FxCssUtil.toRgba(tempColor));

        tempColor = FxColorUtil.convFromAwt(SwgTableViewUtil.toRowEvenBg(tableBg));
        tempColor = FxColorUtil.setOpacity(tempColor, tableOpacity);
        css = BsStringUtil.replace(css, $_tableRowEvenBg, FxCssUtil.toRgba(tempColor));

        tempColor = Color.web("#b0e0e6");
        tempColor = FxColorUtil.setOpacity(tempColor, tableOpacity);
        // The selected row background is a fixed web color with the table opacity; its foreground
        // comes from Table.focusCellForeground.
        css = BsStringUtil.replace(css, $_tableRowSelectedBg, FxCssUtil.toRgba(tempColor));

        tempColor = FxSkinUtil.getColorByKey("Table.focusCellForeground");
        css = BsStringUtil.replace(css, $_tableRowSelectedFg, FxCssUtil.toRgba(tempColor));
        
        tempColor = Color.LIGHTSLATEGRAY;
        tempColor = FxColorUtil.setOpacity(tempColor, tableOpacity);
        // The hover background is light slate gray with the table opacity.
        css = BsStringUtil.replace(css, $_tableRowHoverBg, FxCssUtil.toRgba(tempColor));
		
		return css;
	}

	/**
	 * Scene設定.
	 * @param scene Scene
	 * @throws Exception 例外
	 */
	public void setCss(Scene scene) throws Exception {
		String dir = null;
		// Every runtime resolves to the css_v1_8 folder here, whereas the dark skin overrides this
		// method and rejects other versions.
		if (BsRuntimeUtil.isJava_1_8()) {
			dir = "css_v1_8";
		} else {
		    dir = "css_v1_8";
		}
		// Files are added in this order, so later sheets follow earlier ones in the scene's
		// stylesheet list.
		setCss(scene, dir, "base.css");
		setCss(scene, dir, "tableView.css");
		setCss(scene, dir, "treeView.css");
		setCss(scene, dir, "tab.css");
		setCss(scene, dir, "contextMenu.css");
	}
	
	/**
	 * CSS設定.
	 * @param scene Scene
	 * @param dir CSSフォルダ
	 * @param fileName ファイル名
	 * @throws Exception 例外
	 */
	protected void setCss(Scene scene, String dir, String fileName) throws Exception {
		// Set up before an internal: URL is built and added for this file.
		BsNetUtil.setupInternalProtocol();
		
		// The URL is the internal enum name, a colon and the bare file name, so base.css gives
		// internal:base.css; the folder is not part of it.
		String url = BsNetUtil.Protocol.internal.name() + ":" + fileName;
		String path = dir + "/" + fileName;

		// A relative path resolves against this class's package, so css_v1_8/base.css is looked up
		// as jp/co/talrilia/fx/skin/css_v1_8/base.css on the classpath.
		InputStream is = FxSkinDefault.class.getResourceAsStream(path);
		byte[] bytes = BsStreamUtil.readWithClose(is);
		// When no bytes are read, a warning is logged and no stylesheet is added; the caller's
		// other files still load because each call is separate.
		if (bytes == null) {
            BsLogUtil.warning("bytes is null. path=" + path);
			return;
		}
		// this.convCss dispatches to a subclass override, so the dark skin's token values are used
		// even though this loader is inherited.
		String css = this.convCss(bytes);
		// CSS is stored under the bare file name, so a later call with the same file name replaces
		// the earlier entry.
		BsURLStreamHandler.getInstance().map.put(fileName, css.toString().getBytes());
		// The URL is added only after its map entry has been stored.
		scene.getStylesheets().add(url);
	}

}
