/*
 * Shows one order read-only: merchandise name, quantity, seat, order time, cooking start, elapsed
 * time and image. Below them is a single button that moves the order to its next status. setData
 * looks up the merchandise in the controller's menu data, fills the fields and labels the button
 * from the order's current status. A click then asks XsodUtil for the next status and sends the
 * update through XsodOrderStub. So setData must run before any click.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxImageUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsod.common.FxxImageCash;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodMenuData;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;
import jp.co.talrilia.module.xsod.model.XsodOrder;
import jp.co.talrilia.module.xsod.model.XsodOrderSession;
import jp.co.talrilia.module.xsod.stub.XsodOrderStub;

// 注文詳細
class XsodOrderDetailPane extends FxBorderPane {
	
	FxFlowPane flowPane = new FxFlowPane(11);
	FxTextField merchandiseNameField = new FxTextField();
	FxNumberField quantityField = new FxNumberField();
	FxTextField seatsCodeField = new FxTextField();
	FxTextField orderDateTimeField = new FxTextField();
	FxTextField createStartDateTimeField = new FxTextField();
	FxTextField elapsedTimeField = new FxTextField();
	ImageView imageView = new ImageView();
	VBox bottomBox = new VBox();
	Button checkButton = new Button();
	
	/**
	 * Set by setData and read by actionPerformed; it is null until setData is called.
	 */
	XsodOrder order;
	
	public XsodOrderDetailPane() throws Exception {
		initComponent();
	}
	
	protected void initComponent() throws Exception {
		setCenter(flowPane);

		merchandiseNameField.setPrefColumnCount(16);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().品名.toString()), merchandiseNameField);
		flowPane.addNodeUnit(nodeUnit);
		
		quantityField.setPrefColumnCount(2);
		nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().数量.toString()), quantityField);
		flowPane.addNodeUnit(nodeUnit);

		seatsCodeField.setPrefColumnCount(6);
		nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().客席番号.toString()), seatsCodeField);
		// The seat unit uses CONTINUE arrangement instead of the default used by the name and
		// quantity units.
		nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
		flowPane.addNodeUnit(nodeUnit);

		orderDateTimeField.setPrefColumnCount(8);
		nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().注文日時.toString()), orderDateTimeField);
		flowPane.addNodeUnit(nodeUnit);
		
		// The image has an empty label so it can use the same label-plus-node unit as the fields.
		nodeUnit = new FxNodeUnit(new FxLabel(""), imageView);
		nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
		flowPane.addNodeUnit(nodeUnit);
		
		createStartDateTimeField.setPrefColumnCount(8);
		nodeUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().調理開始.toString()), createStartDateTimeField);
		flowPane.addNodeUnit(nodeUnit);
		
		elapsedTimeField.setPrefColumnCount(8);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().elapsedTime), elapsedTimeField);
		flowPane.addNodeUnit(nodeUnit);
		
		checkButton.setOnAction(actionEventHandler);
		
		bottomBox.setAlignment(Pos.CENTER);
		bottomBox.setSpacing(10);
		bottomBox.getChildren().addAll(checkButton);
		setBottom(bottomBox);
		
		// All fields in the flow pane become read-only; the button sits in bottomBox, outside
		// flowPane.
		FxUtil.setEditable(flowPane, false);
		FxUtil.setFont(this, XsodUiFactory.getInstance().defaultFont);
		FxUtil.defaultInitialize(this);
		// The button size is set after defaultInitialize.
		checkButton.setPrefSize(200, 40);
	}
	
	public void setData(XsodOrderSession orderSession, XsodOrder order) throws Exception {
		this.order = order;
		
		XsodMenuData menuData = XsodController.getInstance().getMenuData();
		// Throws with the missing merchandise code in the message when the menu has no pack for
		// it, so nothing is shown.
		XsodMerchandisePack merchandisePack = XsodUtil.getMerchandisePackByItemCode(menuData, order.merchandiseCode);
		if ( merchandisePack == null ) {
			String msg = new StringBuilder("注文データの商品コード'").append(order.merchandiseCode).append("'が存在しません。").toString();
			throw new Exception(msg);
		}
		final int langIndex = 0;
		// The name comes in the controller's current language.
		String merchandiseName = XsodUtil.getName(merchandisePack.merchandise, XsodController.getInstance().langCode, true);
		merchandiseNameField.setText(merchandiseName);
		quantityField.setValue(Integer.valueOf(order.quantity));
		seatsCodeField.setText(orderSession.tableNumber);
		// Times show hours and minutes only, for example 14:05.
		String format = "HH:mm";
		orderDateTimeField.setText(BsTimeUtil.toString(order.orderDateTime, format));
		createStartDateTimeField.setText(BsTimeUtil.toString(order.createStartDateTime, format));
		// Elapsed time runs from the order time to now. An order placed 30 minutes ago gives
		// 1,800,000 ms here.
		long elapsedTimeMillis = System.currentTimeMillis()-order.orderDateTime.getTimeInMillis();
		elapsedTimeField.setText(BsTimeUtil.toDurationString(elapsedTimeMillis));
		Image image = FxxImageCash.getInstance().getImageNI(merchandisePack.merchandise.imageFileName);
		// If no image is found, the image view keeps whatever it showed before.
		if ( image != null ) {
			imageView.setImage(image);
			FxImageUtil.setSizeExtract(imageView, 120, 120);
		}
		
		// 現在の状態に応じて次の操作をボタンに表示する
		switch ( order.status ) {
		// Each status shows the next step: 2 shows start cooking, 3 end cooking, 4 start delivery
		// and 5 end delivery; any other status leaves the button text unchanged.
		case 2:
			checkButton.setText(XsodWords.getInstance().調理開始.toString());
			break;
		case 3:
			checkButton.setText(XsodWords.getInstance().調理終了.toString());
			break;
		case 4:
			checkButton.setText(XsodWords.getInstance().配達開始.toString());
			break;
		case 5:
			checkButton.setText(XsodWords.getInstance().配達終了.toString());
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if ( ev.getSource() == checkButton ) {
			// The next status comes from XsodUtil instead of the label, so the label and the
			// action stay consistent only through the status values.
			short nextStatus = XsodUtil.getNextStatus(order.status);
			XsodOrderStub.getInstance().updateOrder(order, nextStatus);
		}
	}
	
}
