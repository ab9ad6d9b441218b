package jp.co.talrilia.module.xsod.fx;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import jp.co.talrilia.module.xsod.common.XsodConstants;

/**
 * セルフオーダー画面の寸法・フォントと部品の生成。<br>
 * 寸法とフォントはウィンドウサイズから決まるため、{@link #setWindowSize(double, double)} は画面を作る前に呼ぶ
 * （XsodDesktop#init）。呼ぶまでは 1920x1080 の値。
 */
public class XsodUiFactory {

	/**
	 * The holder class creates the instance lazily on first getInstance(); class initialization
	 * makes that creation thread-safe.
	 */
	private static final class SingletonHolder {
		private static final XsodUiFactory instance = new XsodUiFactory();
	}

	/**
	 * 唯一のインスタンスを取得する。
	 * @return インスタンス
	 */
	public static XsodUiFactory getInstance() {
		return SingletonHolder.instance;
	}

	/** ウィンドウの幅 */
	public double windowWidth;
	/** ウィンドウの高さ */
	public double windowHeight;

	/** 標準のフォント（ボタン・見出し・数量） */
	public Font defaultFont;
	/** 注文行の商品名のフォント */
	public Font orderPlanFont;

	/** 下部のボタンエリアの高さ */
	public double seatsTopHeight;
	/** 大分類エリアの高さ */
	public double category1Height;
	/** 中分類エリアの幅 */
	public double category2Width;
	/** 各エリアの周囲の余白 */
	public double categorySpacing;

	/** 商品ボタンの幅 */
	public double menuDetailWidth;
	/** 商品ボタンの高さ */
	public double menuDetailHeight;

	/** 注文行の高さ */
	public double orderPlanRowHeight;
	/** 注文予定の最大行数 */
	public int orderPlanMax;

	/** ボタンボックスの内側の余白 */
	public Insets insets1;
	/** ボタンボックスのボタンの間隔 */
	public double buttonSpacing1;
	/** 言語（国旗）ボタンの画像の幅 */
	public double langButtonWidth;

	private XsodUiFactory() {
		// Until setWindowSize is called again, all sizes match a 1920x1080 window.
		setWindowSize(XsodConstants.SIZE_1920x1080[0], XsodConstants.SIZE_1920x1080[1]);
	}

	/**
	 * ウィンドウサイズを設定し、そこから寸法とフォントを決める。<br>
	 * 高さ 1080 で標準フォント 27pt、注文行 60、商品ボタン 346x389、注文予定 10 行。
	 * @param width 幅
	 * @param height 高さ
	 */
	public void setWindowSize(double width, double height) {
		windowWidth = width;
		windowHeight = height;

		// At height 1080 this gives 27pt (1080 / 40) and the order row font 20pt (1080 / 54).
		defaultFont = Font.font(null, FontWeight.BOLD, Math.round(height / 40));
		orderPlanFont = Font.font(null, FontWeight.NORMAL, Math.round(height / 54));

		// At 1080x1920 these give 81, 100 and 259.
		seatsTopHeight = Math.round(height * 0.075);
		category1Height = Math.round(height * 0.093);
		category2Width = Math.round(width * 0.135);
		categorySpacing = 10;

		menuDetailWidth = Math.round(width * 0.18);
		// At 1920x1080 this gives 346 x 389 (345.6 and 388.8 rounded).
		menuDetailHeight = Math.round(height * 0.36);

		orderPlanRowHeight = 60;
		// This is the same 8 that XsodOrderPlanFixPane uses as the gap between order rows.
		double rowSpace = 8;
		// 注文予定エリアの高さ（上下のボタン・見出しの分 200 を除く）に入る行数
		double listHeight = height - seatsTopHeight - category1Height - 200;
		// At height 1080: 1080 - 81 - 100 - 200 = 699, and 699 / 68 gives 10 rows. Math.max keeps
		// at least one row in small windows.
		orderPlanMax = Math.max(1, (int) (listHeight / (orderPlanRowHeight + rowSpace)));

		// Components read these values when they are created, so those made before a later
		// setWindowSize keep the old sizes.
		insets1 = new Insets(10);
		buttonSpacing1 = 20;
		langButtonWidth = 64;
	}

	/**
	 * 標準のボタン。
	 * @param text 表示文字列
	 * @return ボタン
	 */
	public Button createButton(String text) {
		Button button = new Button(text);
		button.setFont(defaultFont);
		// At height 1080 the minimum height is 56.7 (81 * 0.7).
		button.setMinHeight(seatsTopHeight * 0.7);
		return button;
	}

	/**
	 * 分類選択用の大きいボタン。中分類エリアの幅に合わせる。
	 * @param text 表示文字列
	 * @return ボタン
	 */
	public Button createButton2(String text) {
		Button button = new Button(text);
		button.setFont(defaultFont);
		button.setWrapText(true);
		// At width 1920 this gives 219 (259 - 40).
		button.setPrefWidth(category2Width - 40);
		button.setMinHeight(category1Height - 20);
		return button;
	}

	/**
	 * ボタン等を横に並べるボックス。
	 * @return ボックス
	 */
	public HBox createHBox() {
		HBox box = new HBox();
		box.setPadding(insets1);
		box.setSpacing(buttonSpacing1);
		return box;
	}

	/**
	 * ボタン等を縦に並べるボックス。
	 * @return ボックス
	 */
	public VBox createVBox() {
		VBox box = new VBox();
		box.setPadding(insets1);
		box.setSpacing(buttonSpacing1);
		return box;
	}

	/**
	 * 標準フォントのテキスト。
	 * @param text 文字列（null 可）
	 * @return テキスト
	 */
	public Text createText(String text) {
		Text textNode = new Text(text);
		textNode.setFont(defaultFont);
		return textNode;
	}

	/**
	 * ノードを背景色付きの StackPane に入れる（不透明度 0.8、角丸）。
	 * @param node ノード
	 * @param color 背景色
	 * @return StackPane
	 */
	public StackPane createBackgrondNode(Node node, Color color) {
		return createBackgrondNode(node, color, 0.8);
	}

	/**
	 * ノードを背景色付きの StackPane に入れる。不透明度は背景色にだけ掛かり、ノードには掛からない。
	 * @param node ノード
	 * @param color 背景色
	 * @param opacity 背景色の不透明度（0.0～1.0）
	 * @return StackPane
	 */
	public StackPane createBackgrondNode(Node node, Color color, double opacity) {
		StackPane stackPane = new StackPane(node);
		// The given opacity replaces the color's own alpha and affects only the background fill.
		Color fillColor = Color.color(color.getRed(), color.getGreen(), color.getBlue(), opacity);
		stackPane.setBackground(new Background(new BackgroundFill(fillColor, new CornerRadii(8), Insets.EMPTY)));
		return stackPane;
	}
}
