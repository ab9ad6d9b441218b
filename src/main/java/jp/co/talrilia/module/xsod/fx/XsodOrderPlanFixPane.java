/*
 * Popup that lists orders, either to confirm planned orders or to show order history. setData
 * builds one row pane per order and lays them out in a single column. In confirm mode, the fix
 * button sends all listed orders to the controller and closes the popup. History mode drops the
 * fix button and turns the cancel button into a close button.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodOrder;

// 注文確認
public class XsodOrderPlanFixPane extends FxBorderPane {

	/**
	 * The mode is read once in initComponent, so it cannot change after construction.
	 */
	public static final int MODE_orderPlanFix = 1;
	public static final int MODE_orderHistory = 2;
	
	FxBorderPane borderPane = new FxBorderPane();
	Pane listBasePane = new Pane();
	HBox topBox = XsodUiFactory.getInstance().createHBox();
	HBox bottomBox = XsodUiFactory.getInstance().createHBox();
	Button fixButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().はい.toString());
	Button cancelButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().いいえ.toString());
	
	int mode;
	/**
	 * Holds the rows in display order; the fix button sends orders in this same order.
	 */
	List<XsodOrderRowPane> orderRowPaneList = new ArrayList<>();
	
	public XsodOrderPlanFixPane(int mode) throws Exception {
		this.mode = mode;
		initComponent();
	}

	protected void initComponent() throws Exception {
		
		Text titleText = new Text();
		titleText.setFill(Color.BLACK);
		titleText.setStrokeWidth(1.5);
		titleText.setStroke(Color.BLACK);
		titleText.setFont(XsodUiFactory.getInstance().defaultFont);
		titleText.setText(XsodWords.getInstance().次の注文を確定しますか.toString());
		topBox.setAlignment(Pos.CENTER);
		topBox.getChildren().addAll(titleText);
		borderPane.setTop(topBox);

		bottomBox.setAlignment(Pos.CENTER);
		borderPane.setBottom(bottomBox);
		
		fixButton.setOnAction(actionEventHandler);
		bottomBox.getChildren().addAll(fixButton);
		
		cancelButton.setOnAction(actionEventHandler);
		bottomBox.getChildren().addAll(cancelButton);
		
		// 注文履歴は見るだけ（確定ボタンなし）
		if (mode == MODE_orderHistory) {
			// In history mode the title, the button set and the cancel label are all replaced.
			titleText.setText(XsodWords.getInstance().注文履歴.toString());
			bottomBox.getChildren().remove(fixButton);
			cancelButton.setText(XsodWords.getInstance().閉じる.toString());
		}
		
		borderPane.setCenter(listBasePane);

		// The content is wrapped in an azure background node.
		StackPane baseStackPane = XsodUiFactory.getInstance().createBackgrondNode(borderPane, Color.AZURE);
		setCenter(baseStackPane);
	}
	
	public void setData(Collection<XsodOrder> orderCollection) throws Exception {
		// Rows from any earlier call are dropped, so calling again replaces the list instead of
		// adding to it.
		orderRowPaneList.clear();
		
		for (XsodOrder order : orderCollection) {
			XsodOrderRowPane orderRowPane = new XsodOrderRowPane(2);
			orderRowPane.setData(order);
			orderRowPaneList.add(orderRowPane);
		}
		
		dispOrderList();
	}
	
	/**
	 * Rows are placed at x = 400, 200 wide, at y = i × (row height + 8). With a row height of 40,
	 * rows start at 0, 48 and 96.
	 */
	protected void dispOrderList() throws Exception {
		// Clears the old children first, so a second setData call does not leave old rows behind.
		listBasePane.getChildren().clear();
		
		final double x = 400;
		final double rowSpace = 8;
		for ( int i=0; i<orderRowPaneList.size(); i++ ) {
			XsodOrderRowPane orderRowPane = orderRowPaneList.get(i);
			double y = i * (XsodUiFactory.getInstance().orderPlanRowHeight+rowSpace);
			FxUtil.setLocation(listBasePane, orderRowPane, x, y, 200, XsodUiFactory.getInstance().orderPlanRowHeight);
		}
	}
	
	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		// Collects each row's order, hands the whole list to the controller in one call, then
		// closes the customer popup.
		if ( ev.getSource() == fixButton ) {
			List<XsodOrder> orderList = new ArrayList<>();
			for ( int i=0; i < orderRowPaneList.size(); i++ ) {
				XsodOrderRowPane orderRowPane = orderRowPaneList.get(i);
				orderList.add(orderRowPane.order);
			}
			
			// 確定
			XsodController.getInstance().addOrderFix(orderList);
			XsodDesktop.getInstance().customerPane.removePopup();
		}
		else if ( ev.getSource() == cancelButton ) {
			// Cancel or close only removes the popup; no orders are sent.
			XsodDesktop.getInstance().customerPane.removePopup();
		}
	}
	
}
