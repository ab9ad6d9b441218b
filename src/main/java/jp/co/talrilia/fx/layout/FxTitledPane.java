/*
 * Builds a titled panel with a top bar above a bordered content area. The constructor creates the
 * top bar, the content pane and the tool box, then init places the tool box at the bar's right,
 * the bar at this pane's top and the content pane at its center. The setters then fill those
 * slots: the title goes to the bar's center, the icon to its left, and the caller's node to the
 * content pane's center. Passing null for the title or icon takes the current one off the bar.
 */
package jp.co.talrilia.fx.layout;

import javafx.geometry.Dimension2D;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.skin.FxSkinDefault;
import jp.co.talrilia.fx.skin.FxSkinUtil;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * <pre>
 * TitledPaneのクラス
 * </pre>
 */
public class FxTitledPane extends FxBorderPane {

	// トップボーダーペイン
	public BorderPane topBorderPane;

	// コンテントベースペイン
	protected BorderPane contentBasePane;

	// ツールHBox
	public HBox toolHBox;

	// フォントサイズデフォルト
	double fontSizeDefault = 12;

	// トップボーダーパディング
	double topBorderPadding = 0.0;

	// コンテントパディング
	double contentPadding = 3;

	/**
	 * <pre>
	 * コンストラクタ
	 * </pre>
	 * @throws Exception
	 */
	public FxTitledPane() throws Exception {
		this.topBorderPane = new BorderPane();
		this.contentBasePane = new BorderPane();
		this.toolHBox = new HBox();

		// init must run after the three fields are assigned, because it places them and styles
		// contentBasePane, which would still be null before the assignments.
		this.init();
	}

	/**
	 * <pre>
	 * 初期化
	 * </pre>
	 * @throws Exception
	 */
	protected void init() throws Exception {
		this.topBorderPane.setRight(this.toolHBox);
		this.setTop(this.topBorderPane);

		FxSkinDefault fxSkin = FxSkinUtil.getSkin();

		// 境界色
		Color borderColor = fxSkin.getBaseBrightColor();
		// The border color comes from the current skin, so it is read once here and does not
		// follow later skin changes.
		String style = FxCssUtil.css_border(1, 3, borderColor);

		// コンテントベースペイン境界
		this.contentBasePane.setStyle(style);
		this.contentBasePane.setPadding(new Insets(this.contentPadding));

		this.setCenter(this.contentBasePane);
	}

	/**
	 * <pre>
	 * タイトルノードを設定
	 * </pre>
	 * @throws Exception
	 */
	public void setTitleNode(Node node) throws Exception {
		if(node != null) {
			this.topBorderPane.setCenter(node);
		} else {
			// A null node clears the title slot by removing the current center child; if no title
			// is shown, nothing happens.
			Node currentCenter = this.topBorderPane.getCenter();
			if(currentCenter != null) {
				this.topBorderPane.getChildren().remove(currentCenter);
			}
		}
	}

	/**
	 * <pre>
	 * タイトル設定
	 * </pre>
	 * @throws Exception
	 */
	public void setTitle(String title, double fontFSize) throws Exception {

		// タイトルテキスト
		Text text = new Text();
		text.setTextAlignment(TextAlignment.LEFT);
		text.setLineSpacing(2d);
		text.setText(title);
		FxSkinDefault fxSkin = FxSkinUtil.getSkin();
		text.setFill(fxSkin.getTextColor());
		Font font = Font.font(FxFontUtil.defaultFontName, FontWeight.BOLD, FontPosture.REGULAR, fontFSize);
		text.setFont(font);

		HBox hBox = new HBox();
		hBox.setPadding(new Insets(2, 1, 0, 6));
		hBox.getChildren().add(text);

		// The height is that of a one-line text field in the title font plus topBorderPadding,
		// which is 0 by default, so the bar keeps its height even when the text is short.
		Dimension2D dim = FxUtil.getTextFieldSize(font, 1);
		dim = new Dimension2D(dim.getWidth(), dim.getHeight() + this.topBorderPadding);
		hBox.setPrefHeight(dim.getHeight());

		this.setTitleNode(hBox);
	}

	/**
	 * <pre>
	 * タイトル設定
	 * </pre>
	 * @throws Exception
	 */
	public void setTitle(String title) throws Exception {
		// Uses fontSizeDefault, which is 12 unless changed.
		this.setTitle(title, this.fontSizeDefault);
	}

	/**
	 * <pre>
	 * アイコンノードを設定
	 * </pre>
	 * @throws Exception
	 */
	public void setIconNode(Node node) throws Exception {
		if(node != null) {
			this.topBorderPane.setLeft(node);
		} else {
			Node currentLeft = this.topBorderPane.getLeft();
			if(currentLeft != null) {
				this.topBorderPane.getChildren().remove(currentLeft);
			}
		}
	}

	/**
	 * <pre>
	 * コンテントノードを取得
	 * </pre>
	 * @return
	 * @throws Exception
	 */
	public Node getContentNode() throws Exception {
		// Returns null until setContentNode has placed a node.
		return this.contentBasePane.getCenter();
	}

	/**
	 * <pre>
	 * コンテントノードを設定
	 * </pre>
	 * @param contentNode
	 * @throws Exception
	 */
	public void setContentNode(Node contentNode) throws Exception {
		this.contentBasePane.setCenter(contentNode);
	}
}
