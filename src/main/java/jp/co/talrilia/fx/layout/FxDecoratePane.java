/*
 * A decorated border pane with an optional HTML description at the top and a bottom area holding
 * an optional underline above a row of grouped controls. Buttons added through addButton or
 * createButton get the inherited actionEventHandler, so their actions reach actionPerformed, and
 * any exception goes to handleException. The bottom BorderPane is shared: underLineEnabled fills
 * its top and setControlPane fills its centre. setDescription takes this pane's own top, replacing
 * any earlier description.
 */
package jp.co.talrilia.fx.layout;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 ****************************************************************************************************
 ****************************************************************************************************
 ****************************************************************************************************
 */
public class FxDecoratePane extends FxBorderPane {
	// ====================================================================================================
	/**
	 * マージン.
	 */
	private double leftRightMargin = 2d;
	/**
	 * lineMargin sets the underline's side inset, which is doubled, and the description's padding
	 * and spacing.
	 */
	private double lineMargin = 8d;

	// ====================================================================================================
	/**
	 * 下段のペイン.
	 */
	private BorderPane bottomPane = new BorderPane();
	
	/**
	 * コントロールペイン.
	 */
	private FxControlPane controlPane;
	
	// ====================================================================================================
	// ----------------------------------------------------------------------------------------------------
	/**
	 * コンストラクタ.
	 * 
	 * @throws Exception 例外.
	 */
	public FxDecoratePane() throws Exception {
		// The padding is 0 at top and bottom and 2 on the left and right.
		this.setPadding(new Insets(0d, leftRightMargin, 0d, leftRightMargin));
		
		// コントロールペインを設定.
		this.setControlPane(new FxControlPane());
		
		// 下段ペインの設定.
		this.setBottom(bottomPane);
		
		FxUtil.setPaddingDefault(this);
	}
	
	// ====================================================================================================
	/**
	 * 下線を有効化.
	 * 
	 * @throws Exception 例外.
	 */
	public void underLineEnabled() throws Exception {
		// ダミーペインを作成.
		BorderPane dummyPane = new BorderPane();
		// Each side is inset by lineMargin * 2, which is 16, so the line stops short of both
		// edges.
		dummyPane.setPadding(new Insets(0d, lineMargin*2d, 0d, lineMargin*2d));
		Pane lineBasePane = new Pane();
		Line line = new Line();
		// All coordinates start at 0, so the line lies horizontally along the top of lineBasePane.
		FxUtil.setLine(line, 0d, 0d, 0d, 0d);
		// Binding endX to the base pane's width makes the line span it and keeps it spanning the
		// pane after a resize.
		line.endXProperty().bind(lineBasePane.widthProperty());
		// Each call builds a new line and replaces the previous underline in bottomPane's top
		// slot.
		lineBasePane.getChildren().add(line);
		
		// ペインのセンターに登録.
		dummyPane.setCenter(lineBasePane);

		// CSS用のIDを設定.
		line.setId("under-line");

		// 配置.
		bottomPane.setTop(dummyPane);
	}

	// ====================================================================================================
	/**
	 * コントロールパネル(FxControlPane)を取得.
	 * 
	 * @return コントロールパネル.
	 */
	public FxControlPane getControlPane() {
		// This returns whatever the last setControlPane call received; the constructor installs an
		// FxControlPane.
		return controlPane;
	}

	/**
	 * コントロールパネル(FxControlPane)を設定.
	 * 
	 * @param controlPane コントロールパネル.
	 */
	public void setControlPane(FxControlPane controlPane) {
		// Replacing the pane detaches the old one along with its controls. addControlNode then
		// adds to the new pane.
		this.controlPane = controlPane;
		
		// アタッチ.
		bottomPane.setCenter(controlPane);
	}

	// ====================================================================================================
	/**
	 * 説明を設定.
	 * 
	 * @param html HTMLコンテンツ.
	 * @param height 高さ.
	 * @throws Exception 例外.
	 */
	public void setDescription(String html, double height) throws Exception {
		// HTMLエンジンを作成.
		WebView webView = new WebView();
		WebEngine webEngine = webView.getEngine();
		// The HTML is given as content directly, so no URL is loaded.
		webEngine.loadContent(html);

		// HTML配置用ペインを作成.
		VBox vbox = new VBox();
		// Padding and spacing are both lineMargin (8).
		vbox.setPadding(new Insets(lineMargin));
		vbox.setSpacing(lineMargin);
		// A preferred width of 0 leaves the width to the BorderPane. The height adds lineMargin,
		// so a height of 60 gives 68.
		vbox.setPrefSize(0d, height+lineMargin);
		vbox.getChildren().add(webView);
		// The inner shadow is applied inline on the description box, so it does not depend on a
		// stylesheet.
		vbox.setStyle("-fx-effect: innershadow( three-pass-box , rgba(0,0,0,0.7) , 3, 0.0 , 0 , 2 )");

		// ボーダー上段にペインをアタッチ.
		setTop(vbox);
	}
	
	// ====================================================================================================
	/**
	 * 説明を設定.
	 * 
	 * <p>
	 * 高さ60で説明を配置.<br>
	 * 
	 * @param html HTMLコンテンツ.
	 * @throws Exception 例外.
	 */
	public void setDescription(String html) throws Exception {
		// The description box gets the default height of 60, which becomes a preferred height of
		// 68.
		setDescription(html, 60d);
	}

	// ====================================================================================================
	/**
	 * コントロールを追加.
	 * 
	 * @param node コントロール.
	 * @throws Exception 例外.
	 */
	public void addControlNode(Node node) throws Exception {
		// Controls added this way all go into the control pane's default group 0.
		controlPane.addControl(node);
	}

	// ====================================================================================================
	/**
	 * ボタンを追加.
	 * 
	 * @param buttonBase ボタン.
	 * @throws Exception 例外.
	 * @see ButtonBase
	 */
	public void addButton(ButtonBase buttonBase) throws Exception {
		// This replaces any onAction handler the button already has.
		buttonBase.setOnAction(actionEventHandler);
		addControlNode(buttonBase);
	}

	// ====================================================================================================
	/**
	 * ボタンを作成して追加.
	 * 
	 * @return 作成されたボタン.
	 * @throws Exception 例外.
	 */
	public FxButton createButton() throws Exception {
		FxButton button = new FxButton();
		// The handler is attached before the button is added, so every created button reports to
		// actionPerformed.
		button.setOnAction(actionEventHandler);
		addControlNode(button);
		return button;
	}


	// ====================================================================================================
	/**
	 * ボタンを作成して追加.
	 * 
	 * @param text ボタンに表示するテキスト.
	 * @return 作成されたボタン.
	 * @throws Exception 例外.
	 */
	public FxButton createButton(String text) throws Exception {
		FxButton button = createButton();
		// When BsStringUtil.isEmpty reports the text as empty, the button keeps whatever text
		// FxButton gives it.
		if (!BsStringUtil.isEmpty(text)) {
			button.setText(text);
		}
		return button;
	}

	// ====================================================================================================
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleException(Throwable throwable, Object src) {
		// Sends the exception on to the handler that SwgUtil returns.
		SwgUtil.getExceptionHandler().handleException(throwable, src);
	}
}
