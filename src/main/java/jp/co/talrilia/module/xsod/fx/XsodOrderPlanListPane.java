/*
 * Collects planned order lines before they are confirmed. addOrder either merges a quantity into
 * the row already showing that merchandise code or appends a new plan-mode XsodOrderRowPane, up to
 * orderPlanMax rows. dispOrderList rebuilds the stacked layout from orderRowPaneList, which is the
 * only record of the rows shown, and sets whether both buttons are enabled. The cancel button
 * empties the plan, and the order button hands the rows' XsodOrder objects to
 * XsodController.confirmOrderFix.
 */
package jp.co.talrilia.module.xsod.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodOrder;

public class XsodOrderPlanListPane extends FxBorderPane {


	FxBorderPane borderPane = new FxBorderPane();
	HBox topBox = XsodUiFactory.getInstance().createHBox();
	HBox bottomBox = XsodUiFactory.getInstance().createHBox();
	Button cancelButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().注文をやめる.toString());
	Button nextButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().注文する.toString());
	Pane listBasePane = new Pane();
	/**
	 * Rows in display order. Each row holds the XsodOrder first passed for its merchandise code,
	 * so later merges change that same object's quantity.
	 */
	List<XsodOrderRowPane> orderRowPaneList = new ArrayList<XsodOrderRowPane>();




	public XsodOrderPlanListPane() throws Exception{
		initComponent();
		// Runs dispOrderList on the empty list, so both buttons start disabled.
		clear();
	}


	protected void initComponent() throws Exception{

		Text titleText = new Text();
		titleText.setFill(Color.VIOLET);
		titleText.setStrokeWidth(1.5);
		titleText.setStroke(Color.VIOLET);
		titleText.setUnderline(true);
		titleText.setFont(XsodUiFactory.getInstance().defaultFont);
		titleText.setText(XsodWords.getInstance().注文予定.toString()+"（最大"+XsodUiFactory.getInstance().orderPlanMax+"個まで）");
		topBox.setAlignment(Pos.CENTER);
		topBox.getChildren().addAll(titleText);
		borderPane.setTop(topBox);

		cancelButton.setOnAction(actionEventHandler);
		bottomBox.getChildren().addAll(cancelButton);
		nextButton.setOnAction(actionEventHandler);
		bottomBox.getChildren().addAll(nextButton);
		bottomBox.setAlignment(Pos.CENTER);
		borderPane.setBottom(bottomBox);


		borderPane.setCenter(listBasePane);


		Parent baseParent = XsodUiFactory.getInstance().createBackgrondNode(borderPane, Color.AZURE);
		setCenter(baseParent);
	}






	public void clear() throws Exception{
		orderRowPaneList.clear();

		dispOrderList();
	}

	public void addOrder(XsodOrder order) throws Exception{
		BsLogUtil.debug("addOrder："+"order.merchandiseCode="+order.merchandiseCode);

		//該商品がすでに予定されている
		XsodOrderRowPane foundPane = null;
		for(int i=0; i<orderRowPaneList.size(); i++){
			XsodOrderRowPane rowPane = orderRowPaneList.get(i);
			// Matches by calling equals on the incoming order's merchandiseCode, so a null code
			// there throws NullPointerException.
			if(order.merchandiseCode.equals(rowPane.order.merchandiseCode)){
				foundPane = rowPane;
				break;
			}
		}


		if(foundPane==null){
			// The cap applies only to new codes, and an order for a code already planned still
			// merges below. With orderPlanMax 5 and five rows, a sixth code is logged and dropped.
			if(orderRowPaneList.size() >= XsodUiFactory.getInstance().orderPlanMax){
				BsLogUtil.debug("注文予定最大数"+"("+XsodUiFactory.getInstance().orderPlanMax+")"+"に到達");
				return;
			}

			foundPane = new XsodOrderRowPane(XsodOrderRowPane.MODE_plan);
			foundPane.setData(order);
			orderRowPaneList.add(foundPane);
			dispOrderList();
		}else{
			// Merging adds to the existing row's quantity and refreshes only its text. The layout
			// is not rebuilt because the row count is unchanged.
			foundPane.order.quantity += order.quantity;
			foundPane.update();
		}

	}


	protected void dispOrderList() throws Exception{
		listBasePane.getChildren().clear();

		double x = 4;
		double rowSpace = 8;
		for(int i=0; i<orderRowPaneList.size(); i++){
			XsodOrderRowPane orderRowPane = orderRowPaneList.get(i);
			// Rows stack with an 8-pixel gap. With orderPlanRowHeight 80, row i sits at y = i ×
			// 88, so rows 0, 1 and 2 land at 0, 88 and 176, each 200 wide at x 4.
			double y = i * ( XsodUiFactory.getInstance().orderPlanRowHeight + rowSpace );
			FxUtil.setLocation(listBasePane, orderRowPane, x, y, 200, XsodUiFactory.getInstance().orderPlanRowHeight);
		}

		// Both actions need at least one row, so they are disabled on an empty plan.
		if(orderRowPaneList.size() > 0){
			cancelButton.setDisable(false);
			nextButton.setDisable(false);
		}else{
			cancelButton.setDisable(true);
			nextButton.setDisable(true);
		}

	}





	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if(ev.getSource() == cancelButton){
			this.clear();
		}else if(ev.getSource() == nextButton){
			List<XsodOrder> orderList = new ArrayList<XsodOrder>();
			for(int i=0; i<orderRowPaneList.size(); i++){
				XsodOrderRowPane orderRowPane = orderRowPaneList.get(i);
				// Passes the rows' own XsodOrder objects, so quantities changed with a row's plus
				// and minus buttons are included. The plan itself is not cleared here.
				orderList.add(orderRowPane.order);
			}
			XsodController.getInstance().confirmOrderFix(orderList);
		}
	}

}
