/*
 * Button bar for the kitchen screen: a top button on the left and merchandise list, category list,
 * sales list and web camera buttons on the right. Every button leads to actionPerformed. The top
 * and camera buttons swap the content of the desktop's kitchen pane, while the three list buttons
 * each open a newly made window with show(null, false).
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.event.ActionEvent;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.module.wcam.fx.WcamCameraBoderPane;
import jp.co.talrilia.module.xsod.common.XsodWords;

/**
 * トップエリア。トップに戻るボタンとか切り替わるとかそんなかんじ
 */
public class XsodKitchenTopPane extends FxBorderPane {
	
	/// インスタンス変数。
	BorderPane borderPane = new BorderPane();
	Button topButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().トップ.toString());
	Button merchandiseListButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().商品リスト.toString());
	Button categoryListButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().カテゴリリスト.toString());
	Button salesListButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().売上リスト.toString());
	Button webCameraButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().WEBカメラ.toString());
	HBox leftBox = XsodUiFactory.getInstance().createHBox();
	HBox rightBox = XsodUiFactory.getInstance().createHBox();
	
	/**
	 * コンストラクタ
	 */
	public XsodKitchenTopPane() throws Exception {
		initComponent();
	}

	/**
	 * コンポーネント初期化。
	 * @throws Exception
	 */
	protected void initComponent() throws Exception {
		// TOP
		topButton.setOnAction(actionEventHandler);
		// The top button is the only item in the left box.
		leftBox.getChildren().add(topButton);
		borderPane.setLeft(leftBox);
		// Padding and spacing come from the UI factory, the same values the customer bar uses.
		rightBox.setPadding(XsodUiFactory.getInstance().insets1);
		rightBox.setSpacing(XsodUiFactory.getInstance().buttonSpacing1);
		merchandiseListButton.setOnAction(actionEventHandler);
		rightBox.getChildren().add(merchandiseListButton);
		categoryListButton.setOnAction(actionEventHandler);
		rightBox.getChildren().add(categoryListButton);
		salesListButton.setOnAction(actionEventHandler);
		rightBox.getChildren().add(salesListButton);
		webCameraButton.setOnAction(actionEventHandler);
		rightBox.getChildren().add(webCameraButton);
		
		borderPane.setRight(rightBox);
		// 空白部分に背景も表示する。
		Parent baseParent = XsodUiFactory.getInstance().createBackgrondNode(borderPane, Color.AQUA);
		setCenter(baseParent);
	}
	
	/**
	 * ボタン押下時の処理。
	 * @param ev イベント
	 * @throws Exception
	 */
	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		// The base handler runs first, before any screen change.
		super.actionPerformed(ev);
		if (ev.getSource() == topButton) {
			// 注文リストに戻す
			XsodKitchenPane kitchenPane = XsodDesktop.getInstance().kitchenPane;
			// Brings back borderPane2, which still holds currentOrderListPane, and the Timer keeps
			// refreshing that list.
			kitchenPane.setContentNode(kitchenPane.borderPane2);
		} else if (ev.getSource() == merchandiseListButton) {
			// 商品一覧表示
			XsodMerchandiseListPane merchandiseListPane = new XsodMerchandiseListPane();
			// A new list pane is made on every click.
			merchandiseListPane.show(null, false);
		} else if (ev.getSource() == categoryListButton) {
			// 商品カテゴリ一覧表示
			XsodCategoryListPane categoryListPane = new XsodCategoryListPane();
			categoryListPane.show(null, false);
		} else if (ev.getSource() == salesListButton) {
			// 売り上げ一覧表示
			XsodSalseListPane salseListPane = new XsodSalseListPane();
			salseListPane.show(null, false);
		} else if (ev.getSource() == webCameraButton) {
			// Webカメラ起動
			WcamCameraBoderPane cameraPane = new WcamCameraBoderPane();
			// Replaces the order list with the camera view; トップ brings the order list back.
			XsodDesktop.getInstance().kitchenPane.setContentNode(cameraPane);
		}
	}

}
