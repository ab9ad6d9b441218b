/*
 * Builds the customer screen as layers in one StackPane: a background pane at the bottom, then
 * borderPane1, whose bottom holds the button bar and whose centre holds whatever content is
 * current. The constructor places the category, menu detail and order list panes into borderPane2
 * and shows it as the first content. setContentNode swaps that centre. setPopupNode pushes a
 * dimmed popup layer above everything, and removePopup takes it away again.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxBorderPane2;
import jp.co.talrilia.fx.util.FxEffectUtil;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * お客様用パネル。
 */
public class XsodCustomerPane extends FxBorderPane {
	
	// インスタンス変数
	// レイヤー構造(下から順に)
	StackPane stackPane = new StackPane();
	/**
	 * Bottom layer of stackPane. setBackground fills it, and it is added to stackPane before
	 * borderPane1 so it draws beneath all other content.
	 */
	Pane imagePane = new Pane();//背景用
	BorderPane borderPane1 = new BorderPane();
	BorderPane borderPane2 = new BorderPane();
	XsodCustomerTopPane customerTopPane = new XsodCustomerTopPane();
	XsodCategory1Pane category1Pane = new XsodCategory1Pane();
	XsodCategoryPane2 category2Pane = new XsodCategoryPane2();
	XsodMenuDetailPane menuDetailPane = new XsodMenuDetailPane();
	XsodOrderPlanListPane orderPlanListPane = new XsodOrderPlanListPane();
	/**
	 * Both order plan panes are the same type and differ only in the int passed to the
	 * constructor.
	 */
	XsodOrderPlanFixPane orderPlanFixPane = new XsodOrderPlanFixPane(1);
	XsodOrderPlanFixPane orderHistoryPane = new XsodOrderPlanFixPane(2);
	XsodBillFixPane billFixPane = new XsodBillFixPane();
	XsodCallingPane callingPane = new XsodCallingPane();
	/**
	 * Null until setPopupNode runs. It holds only the most recently shown popup, and that single
	 * node is what removePopup takes away.
	 */
	StackPane popupStackPane;

	/**
	 * コンストラクタ。
	 * @throws Exception
	 */
	public XsodCustomerPane() throws Exception {
		// ボタンエリアなど。
		customerTopPane.setPrefHeight(XsodUiFactory.getInstance().seatsTopHeight);
		// The button bar sits in borderPane1 itself, so it stays visible when setContentNode
		// replaces the centre.
		borderPane1.setBottom(customerTopPane);
		//背景など
		stackPane.getChildren().add(imagePane);
		setBackground();
		// Added after imagePane so it draws on top of the background. Popups added later draw on
		// top of both.
		stackPane.getChildren().add(borderPane1);
		setCenter(stackPane);
		
		// 1つ目のカテゴリ部分。上。
		category1Pane.setPrefHeight(XsodUiFactory.getInstance().category1Height);
		borderPane2.setTop(category1Pane);
		// 2つ目のカテゴリ。左部分。
		category2Pane.setPrefWidth(XsodUiFactory.getInstance().category2Width);
		borderPane2.setLeft(category2Pane);
		// 詳細。真ん中。
		borderPane2.setCenter(menuDetailPane);
		// 注文リスト。右。
		orderPlanListPane.setPrefWidth(480);
		borderPane2.setRight(orderPlanListPane);
		// Gives 10 pixels of space on every side of the category, detail and order list layout.
		FxUtil.setInsets(borderPane2, 10);
		// Shows the menu layout as the first content. The same node can be passed back to
		// setContentNode later to return to it.
		setContentNode(borderPane2);
	}
	
	/**
	 * コンテンツを表示します。
	 * @param contentsNode 表示するノード
	 * @throws Exception
	 */
	public void setContentNode(Node contentsNode) throws Exception {
		// Replaces any earlier centre node. A node that is replaced still lives on in its field
		// and can be shown again.
		borderPane1.setCenter(contentsNode);
		// コンテンツの周囲に背景色用の空間を確保
		FxUtil.setInsets(borderPane1, XsodUiFactory.getInstance().categorySpacing);
		// コンテンツ自体の余白はなし。
		final Insets BACKGROUND_SHADOW_INSETS = new Insets(0, 0, 0, 0);
		// Sets the content node's own margin to zero, so the only space around it is the
		// categorySpacing insets on borderPane1.
		BorderPane.setMargin(contentsNode, BACKGROUND_SHADOW_INSETS);
	}
	
	/**
	 * ポップアップを重ねて表示します。
	 * @param contentsNode ポップアップに表示するノード
	 * @throws Exception
	 */
	public void setPopupNode(Node contentsNode) throws Exception {
		// popup.
		FxBorderPane2 dummyBorderPane1 = new FxBorderPane2();
		double size = 120;
		// One value is given for all four sides, so the border is the same on every side of the
		// popup.
		dummyBorderPane1.setBorderSize(size, size, size, size);
		BorderPane dummyBorderPane2 = new BorderPane();
		dummyBorderPane2.setCenter(contentsNode);
		// The popup content gets a fully opaque crimson backing, and a drop shadow is added on the
		// next line.
		StackPane baseStackPane = XsodUiFactory.getInstance().createBackgrondNode(dummyBorderPane2, Color.CRIMSON, 1.0);
		baseStackPane.setEffect(FxEffectUtil.createDropShadow());
		dummyBorderPane1.setCenter(baseStackPane);
		// 半透明の黒で背後を覆う
		popupStackPane = XsodUiFactory.getInstance().createBackgrondNode(dummyBorderPane1, Color.BLACK, 0.6);
		// Added last, so in the StackPane it sits above the background and the content.
		stackPane.getChildren().addAll(popupStackPane);
	}
	
	/**
	 * ポップアップを閉じます。
	 * @throws Exception
	 */
	public void removePopup() throws Exception {
		// Removes only the node stored by the last setPopupNode call.
		stackPane.getChildren().remove(popupStackPane);
	}
	
	/**
	 * 背景画像の表示。
	 * @throws Exception
	 */
	private void setBackground() throws Exception {
		Z_XsodJBackgroundPane backgroundPane = new Z_XsodJBackgroundPane();
		imagePane.getChildren().add(backgroundPane);
	}

}
