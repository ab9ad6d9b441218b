/*
 * Lets the wizard's first step pick a database product, showing one fixed-size button per entry of
 * XdtsConstants.databaseProducts in a centred grid. Products that have a SqlContext show an image
 * and a tooltip with the product name. Products without one are labelled with the "others" word.
 * Clicking a product writes its id into the wizard's profile1 and calls step1, while the cancel
 * button asks the wizard to confirm closing.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContextFactory;

class XdtsProductChoicePane extends FxDecoratePane {

	GridPane gridPane = new GridPane();

	List<SqlConstants.DatabaseProduct> productList;

	List<Button> productButtonList;

	Button cancelButton;

	XdtsProfileWizard wizard;

	public XdtsProductChoicePane(XdtsProfileWizard wizard) throws Exception {
		super();
		this.wizard = wizard;
		setComponant();
	}

	protected void setComponant() throws Exception {

		cancelButton = createButton(BsWords.getInstance().cancel);

		gridPane.setAlignment(Pos.CENTER);
		gridPane.setHgap(10);
		gridPane.setVgap(16);

		// Copies the constant array into a list so the layout loop below works on a List.
		productList = new ArrayList<>();
		for (int i = 0; i < XdtsConstants.databaseProducts.length; i++) {
			SqlConstants.DatabaseProduct databaseProduct = XdtsConstants.databaseProducts[i];
			productList.add(databaseProduct);
		}

		productButtonList = new ArrayList<>();
		int rouwMax = 4; // 1列あたりの行数

		for (int i = 0; i < productList.size(); i++) {
			SqlConstants.DatabaseProduct databaseProduct = productList.get(i);
			SqlContext sqlContext = SqlContextFactory.getSqlContext(databaseProduct);
			// The grid fills top to bottom and then moves right, four rows per column. For
			// example, i = 5 gives columnId 5 / 4 = 1 and rowId 5 - 4 = 1.
			int columnId = i / rouwMax;
			int rowId = i - columnId * rouwMax;

			String productName = null;
			Tooltip tooltip = null;
			// Products with a SqlContext get empty text so the image carries the label. The others
			// show the "others" word as both text and tooltip.
			if (sqlContext != null) {
				productName = "";
				tooltip = new Tooltip(databaseProduct.productName);
			} else {
				productName = BsWords.getInstance().others;
				tooltip = new Tooltip(productName);
			}

			Button button = new Button();
			button.setUserData(databaseProduct);
			button.setText(productName);
			button.setTooltip(tooltip);
			productButtonList.add(button);
			button.setOnAction(actionEventHandler);

			if (sqlContext != null) {
				ImageView imageView = XdtsFxImageUtil.createProductImageView(databaseProduct);
				// If no image is found, a product with a context keeps an empty text and is
				// identified only by its tooltip.
				if (imageView != null) {
					button.setGraphic(imageView);
				}
			}

			// Every button gets the same 160 by 52 size so the grid cells line up.
			FxUtil.setFixedSize(button, 160, 52);

			gridPane.add(button, columnId, rowId);

		}
		setCenter(gridPane);

		FxUtil.defaultInitialize(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if (ev.getSource() == cancelButton) {// キャンセルボタン
			wizard.closeConfirm();
		} else {
			// The loop checks every product button without stopping early, and step1 runs only for
			// the one that is the event source.
			for (int i = 0; i < productButtonList.size(); i++) {
				Button button = productButtonList.get(i);
				if (ev.getSource() == button) {
					SqlConstants.DatabaseProduct databaseProduct = (SqlConstants.DatabaseProduct) button.getUserData();
					wizard.profile1.productId = databaseProduct.id;
					wizard.step1();
				}
			}

		}
	}

}
