/*
 * Draws one order line as an absolutely placed row: product image, name, quantity and, in plan
 * mode only, plus and minus buttons. The constructor lays out the controls for the given mode.
 * setData then binds an XsodOrder by reference, fills the name and image from the controller's
 * menu data and calls update, which redraws only the quantity text. Plus and minus change the
 * bound order's quantity directly, so any holder of the same XsodOrder sees the new value.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxEffectUtil;
import jp.co.talrilia.fx.util.FxImageUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsod.common.FxxImageCash;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodMenuData;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;
import jp.co.talrilia.module.xsod.model.XsodOrder;

public class XsodOrderRowPane extends FxBorderPane {


	/**
	 * MODE_plan builds the editable row with plus and minus buttons, and MODE_fix builds a
	 * read-only row with a wider name column.
	 */
	public static final int MODE_plan = 1;
	public static final int MODE_fix = 2;






	int mode;
	int xSpace = 6;
	double image_w;
	double image_h;
	ImageView imageView = new ImageView();
	Text merchandiseNameText = new Text();
	Button plusButton;
	Text quantityText = new Text();
	Button minusButton;
	XsodOrder order;






	public XsodOrderRowPane(int mode) throws Exception{
		this.mode = mode;

		// A mode other than these two constants lays out no controls.
		switch(mode){
			case MODE_plan:
				this.setComponent_plan();
				break;
			case MODE_fix:
				this.setComponent_fix();
				break;
		}
	}





//=======================================================================================
//
//
//	画面
//
//
//=======================================================================================


	protected void setComponent_plan() throws Exception{

		// Widths accumulate left to right with xSpace gaps. With orderPlanRowHeight 80 the image
		// is 56 wide at x 6, the name starts at 68, plus (74 wide) at 264, quantity at 344 and
		// minus at 384.
		image_w = XsodUiFactory.getInstance().orderPlanRowHeight-24;
		image_h = image_w;
		double itemName_w = 190;
		double plus_w = XsodUiFactory.getInstance().orderPlanRowHeight-xSpace;
		double quantity_w = 34;

		double x = xSpace;
		double y = 0;
		// Centres the square image vertically: with a row height of 80 this is (80 − 56) / 2 = 12.
		double yAdd = ( XsodUiFactory.getInstance().orderPlanRowHeight - image_h ) / 2;
		imageView.setFitWidth(image_w);
		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setCache(true);
		FxUtil.setLocation(this, imageView, x, y+yAdd, image_w, XsodUiFactory.getInstance().orderPlanRowHeight);
		x += image_w;

		x += xSpace;
		merchandiseNameText.setFont(XsodUiFactory.getInstance().orderPlanFont);
		merchandiseNameText.setTextAlignment(TextAlignment.LEFT);
		merchandiseNameText.setFill(Color.BLACK);
		merchandiseNameText.setStrokeWidth(1.0);
		merchandiseNameText.setStroke(Color.BLACK);
		// Text nodes use a fixed offset of 30 rather than one derived from the row height, so
		// their vertical position does not change with orderPlanRowHeight.
		yAdd = 30;
		FxUtil.setLocation(this, merchandiseNameText, x, y+yAdd, itemName_w, XsodUiFactory.getInstance().orderPlanRowHeight);
		x += itemName_w;

		x += xSpace;
		plusButton = new Button(XsodWords.getInstance().プラス.toString());
		plusButton.setOnAction(actionEventHandler);
		plusButton.setFont(XsodUiFactory.getInstance().defaultFont);
		FxUtil.setLocation(this, plusButton, x, y, plus_w, XsodUiFactory.getInstance().orderPlanRowHeight);
		x += plus_w;

		x += xSpace;
		quantityText.setFont(XsodUiFactory.getInstance().defaultFont);
		quantityText.setTextAlignment(TextAlignment.RIGHT);
		quantityText.setFill(Color.BLACK);
		quantityText.setStrokeWidth(1.0);
		quantityText.setStroke(Color.BLACK);
		yAdd = 30;
		FxUtil.setLocation(this, quantityText, x, y+yAdd, quantity_w, XsodUiFactory.getInstance().orderPlanRowHeight);
		x += quantity_w;

		x += xSpace;
		minusButton = new Button(XsodWords.getInstance().マイナス.toString());
		minusButton.setOnAction(actionEventHandler);
		minusButton.setFont(XsodUiFactory.getInstance().defaultFont);
		FxUtil.setLocation(this, minusButton, x, y, plus_w, XsodUiFactory.getInstance().orderPlanRowHeight);


		//影
		this.setEffect(FxEffectUtil.createDropShadow());

	}






	protected void setComponent_fix() throws Exception{

		image_w = XsodUiFactory.getInstance().orderPlanRowHeight-24;
		image_h = image_w;
		// Same column sequence as plan mode but without the buttons. The space goes to a 300-wide
		// name column, and the quantity follows directly after the name.
		double itemName_w = 300;
		double plus_w = XsodUiFactory.getInstance().orderPlanRowHeight-xSpace;
		double quantity_w = 34;

		double x = xSpace;
		double y = 0;
		double yAdd = ( XsodUiFactory.getInstance().orderPlanRowHeight - image_h ) / 2;
		imageView.setFitWidth(image_w);
		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setCache(true);
		FxUtil.setLocation(this, imageView, x, y+yAdd, image_w, XsodUiFactory.getInstance().orderPlanRowHeight);
		x += image_w;

		x += xSpace;
		merchandiseNameText.setFont(XsodUiFactory.getInstance().orderPlanFont);
		merchandiseNameText.setTextAlignment(TextAlignment.LEFT);
		merchandiseNameText.setFill(Color.BLACK);
		merchandiseNameText.setStrokeWidth(1.0);
		merchandiseNameText.setStroke(Color.BLACK);
		yAdd = 30;
		FxUtil.setLocation(this, merchandiseNameText, x, y+yAdd, itemName_w, XsodUiFactory.getInstance().orderPlanRowHeight);
		x += itemName_w;

		x += xSpace;
		quantityText.setFont(XsodUiFactory.getInstance().defaultFont);
		quantityText.setTextAlignment(TextAlignment.RIGHT);
		quantityText.setFill(Color.BLACK);
		quantityText.setStrokeWidth(1.0);
		quantityText.setStroke(Color.BLACK);
		yAdd = 30;
		FxUtil.setLocation(this, quantityText, x, y+yAdd, quantity_w, XsodUiFactory.getInstance().orderPlanRowHeight);
		x += quantity_w;

		x += xSpace;


		//影
		this.setEffect(FxEffectUtil.createDropShadow());

	}






	public void setData(XsodOrder order) throws Exception{

		// Keeps the caller's object. Plus, minus and the plan list's merges all write to it.
		this.order = order;

		XsodMenuData menuData = XsodController.getInstance().getMenuData();

		// Resolves the merchandise through the controller's current menu data. The name is taken
		// in the controller's langCode.
		XsodMerchandisePack merchandisePack = XsodUtil.getMerchandisePackByItemCode(menuData, order.merchandiseCode);

		String merchandiseName = XsodUtil.getName(merchandisePack.merchandise, XsodController.getInstance().langCode, true);
		merchandiseNameText.setText(merchandiseName);


		Image image = FxxImageCash.getInstance().getImageNI(merchandisePack.merchandise.imageFileName);
		// When the cache yields no image, the ImageView keeps what it showed before, which for a
		// new row is nothing. image_w and image_h come from the mode's layout method, so the
		// constructor must have run with a valid mode first.
		if(image!=null){
			imageView.setImage(image);
			FxImageUtil.setSizeExtract(imageView, image_w, image_h);
		}

		this.update();
	}



	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception{
		super.actionPerformed(ev);
		if(ev.getSource() == plusButton){
			order.quantity++;
			this.update();
		}else if(ev.getSource() == minusButton){
			// Minus stops at zero and leaves the row in place, while plus has no upper bound.
			if(order.quantity>0){
				order.quantity--;
				this.update();
			}
		}


	}



	protected void update() throws Exception{
		// Redraws just the quantity, formatted by BsStringUtil.fillPrefix with width 2 and a space
		// fill. Any code that changes order.quantity must call this for the display to follow.
		String quantityValue = BsStringUtil.fillPrefix(order.quantity, 2, ' ');
		quantityText.setText(quantityValue);
	}

}
