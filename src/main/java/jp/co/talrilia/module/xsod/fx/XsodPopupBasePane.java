/*
 * Base for popups that place a centred top bar, subclass content from createContent and a centred
 * bottom bar inside an azure background. Nothing is built until a subclass calls init. Subclasses
 * add to topBox and bottomBox after super.init.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import jp.co.talrilia.fx.layout.FxBorderPane;

public class XsodPopupBasePane extends FxBorderPane {


	protected FxBorderPane borderPane = new FxBorderPane();
	protected HBox topBox = XsodUiFactory.getInstance().createHBox();
	protected HBox bottomBox = XsodUiFactory.getInstance().createHBox();



	public XsodPopupBasePane() throws Exception{

	}


	protected void init() throws Exception{

		topBox.setAlignment(Pos.CENTER);
		borderPane.setTop(topBox);


		bottomBox.setAlignment(Pos.CENTER);
		borderPane.setBottom(bottomBox);


		this.createContent();


		StackPane baseStackPane = XsodUiFactory.getInstance().createBackgrondNode(borderPane, Color.AZURE);
		setCenter(baseStackPane);
	}


	protected void createContent() throws Exception{

	}



}
