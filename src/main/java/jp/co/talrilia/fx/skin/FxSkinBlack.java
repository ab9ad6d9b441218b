/*
 * Gives a dark variant of the default skin: the three base colors are fixed instead of being read
 * from Swing look-and-feel defaults, and the styling walk also paints container backgrounds.
 * setStyle recurses from any node through pane children, scroll content, split items, tab contents
 * and flow-pane node units. Containers get a gradient or flat background, and buttons other than
 * checkboxes get a drop shadow. setCss loads five stylesheet templates through the inherited
 * loader, which hands each one to the overridden convCss and conv_table to fill its ${...} tokens
 * with this skin's colors and fonts. Java versions other than 1.8 are refused.
 */
package jp.co.talrilia.fx.skin;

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
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxColorUtil;
import jp.co.talrilia.fx.util.FxEffectUtil;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.swing.SwgTableViewUtil;

public class FxSkinBlack extends FxSkinDefault {
	/** {@inheritDoc} */
	public Color getBaseColor1() throws Exception {
	    // Constant, so unlike the parent no Swing default is looked up or cached here.
	    return Color.BLACK;
	}

	/** {@inheritDoc} */
    public Color getBaseDarkColor() throws Exception {
        // Fixed dark shade, used as the flat background of scroll, split and tab panes and as the
        // start color of the pane gradient.
        return Color.web("#0A0A0A");
    }

    /** {@inheritDoc} */
    public Color getBaseBrightColor() throws Exception {
        // Fixed bright shade, which ends the pane gradient and also fills the table header
        // background in conv_table.
        return Color.web("#333333");
    }

	/** {@inheritDoc} */
    public void setStyle(Node node) throws Exception {
		// Pane is tested before the control branches, so a pane gets its own background first and
		// then each child is styled recursively.
		if (node instanceof Pane) {
			Pane pane = (Pane) node;

			// 背景色設定
			String style = FxCssUtil.css_backgroundColor_linearGradient(getBaseDarkColor(), getBaseBrightColor(), 4);
			FxCssUtil.addProperty(node, style);

			setStyle(pane.getChildren());

			// A flow pane gets both passes: its children above and, here, the FxNodeUnit entries
			// in nodeUnitList.
			if (node instanceof FxFlowPane) {
				FxFlowPane flowPane = (FxFlowPane) node;
				setStyle_NodeUnit(flowPane.nodeUnitList);
			}

		} else if (node instanceof ScrollPane) {
			ScrollPane scrollPane = (ScrollPane) node;
			// 背景色設定
			String style = FxCssUtil.css_backgroundColor(getBaseDarkColor());
			FxCssUtil.addProperty(node, style);

			// An empty ScrollPane passes null on, and null matches no instanceof branch, so that
			// call does nothing.
			setStyle(scrollPane.getContent());
        } else if (node instanceof SplitPane) {
            SplitPane splitPane = (SplitPane)node;
            // 背景色設定
            String style = FxCssUtil.css_backgroundColor(getBaseDarkColor());
            FxCssUtil.addProperty(node, style);

            setStyle(splitPane.getItems());
        } else if (node instanceof TabPane) {
			TabPane tabPane = (TabPane)node;
			// 背景色設定
            String style = FxCssUtil.css_backgroundColor(getBaseDarkColor());
            FxCssUtil.addProperty(node, style);

            List<Tab> tabList = tabPane.getTabs();
            // Only tab contents are styled, and a tab with null content reaches setStyle(null),
            // which matches no branch.
            for (int i = 0; i < tabList.size(); i++){
            	Tab tab = tabList.get(i);
                setStyle(tab.getContent());
            }
            return;
        } else if (node instanceof Labeled) {
			// CheckBox is also a ButtonBase, so it is excluded here and gets no drop shadow; every
			// other button does.
			if (node instanceof ButtonBase) {
				if (node instanceof CheckBox) {
					
				} else {
					ButtonBase buttonBase = (ButtonBase) node;
					buttonBase.setEffect(FxEffectUtil.createDropShadowForButton());
				}
            } else if (node instanceof TitledPane) {
                TitledPane titledPane = (TitledPane) node;
                titledPane.getContent();
            }

		} else if (node instanceof TextField) {
			TextField textField = (TextField) node;
			// Text inputs get the shared form style rather than a background.
			FxCssUtil.setStyle_form_01(textField);
		} else if (node instanceof TextArea) {
			TextArea textArea = (TextArea) node;
			FxCssUtil.setStyle_form_01(textArea);
		} else if (node instanceof PasswordField) {
			PasswordField passwordField = (PasswordField) node;
			FxCssUtil.setStyle_form_01(passwordField);
		} else if (node instanceof ComboBox) {
			ComboBox comboBox = (ComboBox) node;
		}
	}

	/** {@inheritDoc} */
    public void setStyle(Collection<? extends Node> nodeCollection) throws Exception {
		// Each element goes back through the type dispatch, so recursion depth follows the node
		// tree; a null collection throws NullPointerException.
		for (Node node : nodeCollection) {
			setStyle(node);
		}
	}

	/** {@inheritDoc} */
    public void setStyle(FxNodeUnit nodeUnit) throws Exception {
		Node leftNode = nodeUnit.getLeftNode();
		if (leftNode != null) {
			setStyle(leftNode);
		}

		// Right nodes are passed on without a null check, and setStyle(Node) ignores null.
		for (int i = 0; i < nodeUnit.getRightNodeList().size(); i++) {
			Node rightNode = nodeUnit.getRightNodeList().get(i);
			setStyle(rightNode);
		}
	}

    /** {@inheritDoc} */
    public void setStyle_NodeUnit(Collection<? extends FxNodeUnit> nodeUnitCollection) throws Exception {
        for (FxNodeUnit nodeUnit : nodeUnitCollection) {
            setStyle(nodeUnit);
        }
    }

	/** {@inheritDoc} */
    @Override
	protected String convCss(byte[] bytes) throws Exception {
		// Bytes are decoded with the platform default charset. Tokens end with a closing brace, so
		// replacing ${baseBg} cannot touch ${baseBgDark} or ${baseBgBright}, and the order of
		// these calls does not matter.
		String css = new String(bytes);

		// 基本背景色
		css = BsStringUtil.replace(css, $_baseBg, FxCssUtil.toRgba(getBaseColor1()));
		css = BsStringUtil.replace(css, $_baseBgDark, FxCssUtil.toRgba(getBaseDarkColor()));
		css = BsStringUtil.replace(css, $_baseBgBright, FxCssUtil.toRgba(getBaseBrightColor()));

		// デフォルトフォント
		FxFontUtil.getDefaultFont();
		// getDefaultFont is called before the static defaultFontName and defaultFontWeight fields
		// are read, and the size is a fixed 9pt rather than the parent's computed px value.
		css = BsStringUtil.replace(css, $_fontSize1, "9pt");
		css = BsStringUtil.replace(css, $_fontFamily1, FxFontUtil.defaultFontName);
		css = BsStringUtil.replace(css, $_fontName1, FxFontUtil.defaultFontName);
		css = BsStringUtil.replace(css, $_fontWeight1, FxFontUtil.defaultFontWeight.name());

		// ラベル
		css = BsStringUtil.replace(css, $_labelFg, FxCssUtil.toRgba(Color.WHITE));
		
		// テキストフィールド
		css = BsStringUtil.replace(css, $_textFieldBg, FxCssUtil.toRgba(Color.BLACK));
        // Text fields use fixed named colors instead of look-and-feel values.
        css = BsStringUtil.replace(css, $_textFieldFg, FxCssUtil.toRgba(Color.AQUA));
        css = BsStringUtil.replace(css, $_textFieldReadonlyBg, FxCssUtil.toRgba(Color.CORAL));
        css = BsStringUtil.replace(css, $_textFieldReadonlyFg, FxCssUtil.toRgba(Color.WHITE));
        css = BsStringUtil.replace(css, $_textFieldEffect, FxCssUtil.createInnershadow());
		
		// ボタン
		css = BsStringUtil.replace(css, $_buttonBg, "linear-gradient(#AAAAAA, #999999)");
        
        // Table tokens are filled last, by the overridden conv_table below.
        css = conv_table(css);

		return css;
	}

    /** {@inheritDoc} */
    @Override
    protected String conv_table(String css) throws Exception {
        // Panel.background, not Table.background as in the parent, seeds the odd and even row
        // colors; a missing key falls back to black, and a value that is not a java.awt.Color
        // throws ClassCastException at the cast.
        UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();
        // JPanel背景色
        Object value = uiDefaults.get("Panel.background");
        if (value == null) {
            value = java.awt.Color.BLACK;
        }
        java.awt.Color panelbackgroundColor = (java.awt.Color)value;
        
        Color tableGridColor = FxSkinUtil.getColorByKey("Table.gridColor");
        css = BsStringUtil.replace(css, $_tableGridColor, FxCssUtil.toRgba(tableGridColor));
        
        // The header background reuses the bright base color instead of a look-and-feel key.
        css = BsStringUtil.replace(css, $_tableHeaderBg, FxCssUtil.toRgba(getBaseBrightColor()));
        Color tmpColor = FxSkinUtil.getColorByKey("TableHeader.foreground");
        css = BsStringUtil.replace(css, $_tableHeaderFg, FxCssUtil.toRgba(tmpColor));
        
        // Row colors are derived from the panel color by SwgTableViewUtil and converted from AWT
        // to JavaFX before substitution.
        tmpColor = FxColorUtil.convFromAwt(SwgTableViewUtil.toRowOddBg(panelbackgroundColor));
        css = BsStringUtil.replace(css, $_tableRowOddBg, FxCssUtil.toRgba(tmpColor));
        
        tmpColor = FxColorUtil.convFromAwt(SwgTableViewUtil.toRowEvenBg(panelbackgroundColor));
        css = BsStringUtil.replace(css, $_tableRowEvenBg, FxCssUtil.toRgba(tmpColor));
        
        tmpColor = FxColorUtil.convFromAwt(SwgTableViewUtil.toRowSelectedBg(panelbackgroundColor));
        tmpColor = Color.web("#003856");
        css = BsStringUtil.replace(css, $_tableRowSelectedBg, FxCssUtil.toRgba(tmpColor));
        
        tmpColor = FxColorUtil.convFromAwt(SwgTableViewUtil.toRowSelectedFg(panelbackgroundColor));
        tmpColor = Color.web("#53A8A6");
        css = BsStringUtil.replace(css, $_tableRowSelectedFg, FxCssUtil.toRgba(tmpColor));
        
        return css;
    }

    /** {@inheritDoc} */
    @Override
    public void setCss(Scene scene) throws Exception {
        String dir = null;
        // Only Java 1.8 is accepted, and the five files are added to the scene's stylesheets in
        // this order.
        if (BsRuntimeUtil.isJava_1_8()) {
            dir = "css_v1_8";
            
            setCss(scene, dir, "base.css");
            setCss(scene, dir, "tableView.css");
            setCss(scene, dir, "treeView.css");
            setCss(scene, dir, "tab.css");
            setCss(scene, dir, "contextMenu.css");
        } else {
            // Any other runtime gets a plain Exception before any stylesheet is added.
            throw new Exception("Not Supported Java Version.");
        }
    }

}
