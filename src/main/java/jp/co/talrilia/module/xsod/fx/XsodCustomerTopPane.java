/*
 * Builds the customer screen's button bar. On the left are a top button and one flag button for
 * each entry of XsodConstants.langArray. On the right are bill, order history and call-staff
 * buttons plus a read-only text field. Every button shares actionEventHandler, which leads to
 * actionPerformed; that method matches the event source to a button and calls the matching
 * XsodController method. updateStaus enables the history and bill buttons only while the
 * controller has an order session.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.international.FxxFlagImageHelper;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;

/**
 * トップエリア。トップに戻るボタンとか切り替わるとかそんなかんじ
 */
public class XsodCustomerTopPane extends FxBorderPane {
	
	/// インスタンス変数。
	BorderPane borderPane = new BorderPane();
	Button topButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().トップ.toString());
	/**
	 * Filled in initComponent in langArray order. Each button's userData holds its ISO_639 entry.
	 */
	List<Button> langButtonList;
	Button orderHistoryButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().注文履歴.toString());
	Button billButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().お会計.toString());
	Button callStaffButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().店員を呼ぶ.toString());
	FxTextField debugField = new FxTextField();
	HBox leftBox = XsodUiFactory.getInstance().createHBox();
	HBox rightBox = XsodUiFactory.getInstance().createHBox();
	
	/**
	 * コンストラクタ
	 */
	public XsodCustomerTopPane() throws Exception {
		// Runs after the field initializers, so all the buttons and boxes already exist.
		initComponent();
	}

	/**
	 * コンポーネント初期化。
	 * @throws Exception
	 */
	protected void initComponent() throws Exception {
		topButton.setOnAction(actionEventHandler);
		leftBox.getChildren().add(topButton);
		// 言語
		langButtonList = new ArrayList<Button>();
		// Makes one button per langArray entry. With an empty array, the left box holds only the
		// top button.
		for(int i=0;i<XsodConstants.langArray.length;i++) {
			BsISO.ISO_639 iso639 = XsodConstants.langArray[i];
			Button button = new Button();
			// Keeps the language on the button itself, so actionPerformed can read it back without
			// an index lookup.
			button.setUserData(iso639);
			Image image = FxxFlagImageHelper.getImageByLangCode(iso639.code);
			ImageView imageView = new ImageView(image);
			imageView.setImage(image);
			// The width is fixed by the UI factory, and setPreserveRatio makes the height follow
			// the flag image's aspect ratio.
			imageView.setFitWidth(XsodUiFactory.getInstance().langButtonWidth);
			imageView.setPreserveRatio(true);
			imageView.setSmooth(true);
			imageView.setCache(true);
			button.setGraphic(imageView);
			button.setOnAction(actionEventHandler);
			langButtonList.add(button);
			leftBox.getChildren().add(button);
		}
		borderPane.setLeft(leftBox);
		// お会計
		// 注文履歴
		// 店員を呼ぶ
		rightBox.setPadding(XsodUiFactory.getInstance().insets1);
		rightBox.setSpacing(XsodUiFactory.getInstance().buttonSpacing1);
		billButton.setOnAction(actionEventHandler);
		rightBox.getChildren().add(billButton);
		orderHistoryButton.setOnAction(actionEventHandler);
		rightBox.getChildren().add(orderHistoryButton);
		callStaffButton.setOnAction(actionEventHandler);
		rightBox.getChildren().add(callStaffButton);
		// デバッグ用
		debugField.setEditable(false);
		// Shows the session's table number, or the text "NULL" when there is no session (see
		// updateStaus).
		rightBox.getChildren().add(debugField);
		
		borderPane.setRight(rightBox);
		// 空白部分に背景も表示する。
		Parent baseParent = XsodUiFactory.getInstance().createBackgrondNode(borderPane, Color.AQUA);
		setCenter(baseParent);
		
		// Sets the first enabled state. It has to run after all the buttons above are created.
		updateStaus();
	}
	
	/**
	 * ボタン押下時の処理。
	 * @param ev イベント
	 * @throws Exception
	 */
	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		// The base handler runs first, before any controller call.
		super.actionPerformed(ev);
		if (ev.getSource() == topButton) {
			XsodController.getInstance().selectTop();
		} else if (ev.getSource() == orderHistoryButton) {
			XsodController.getInstance().orderHistory();
		} else if (ev.getSource() == billButton) {
			XsodController.getInstance().billRequest();
		} else if (ev.getSource() == callStaffButton) {
			XsodController.getInstance().callStaff();
		} else {
			// Any event that is not from one of the four named buttons ends up here. For example,
			// a click on the third flag reads langArray[2] from userData and passes its code to
			// setLangCode. Each source matches at most one button.
			for(int i=0;i<langButtonList.size();i++) {
				Button button = langButtonList.get(i);
				if (ev.getSource() == button) {
					BsISO.ISO_639 iso639 = (BsISO.ISO_639)button.getUserData();
					XsodController.getInstance().setLangCode(iso639.code);
				}
			}
		}
	}
	
	/**
	 * オーダー状態に応じて表示更新。
	 * @throws Exception
	 */
	public void updateStaus() throws Exception {
		// A null result here means there is no order session yet.
		XsodOrderSession orderSession = XsodController.getInstance().getOrderSession(false);
		if (orderSession == null) {
			// With no session, only history and bill are disabled. The top, language and
			// call-staff buttons stay usable.
			orderHistoryButton.setDisable(true);
			billButton.setDisable(true);
			debugField.setText("NULL");
		} else {
			orderHistoryButton.setDisable(false);
			billButton.setDisable(false);
			debugField.setText(orderSession.tableNumber);
		}
	}

}
