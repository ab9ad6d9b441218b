/*
 * Yes/no popup built on XsodPopupBasePane. init adds an optional title and the two buttons. A
 * click either sends a call request for the current order session or just closes the popup. The
 * title comes from getTitle, which subclasses override; as written it returns null, so no title
 * row is added.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodCalling;
import jp.co.talrilia.module.xsod.stub.XsodGeneralStub;

public class XsodPopupBasePane2 extends XsodPopupBasePane {



	Button yesButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().はい.toString());
	Button noButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().いいえ.toString());



	public XsodPopupBasePane2() throws Exception{
		super();
	}


	@Override
	protected void init() throws Exception{
		super.init();

		if(!BsStringUtil.isEmpty(this.getTitle())){
			Text titleText = new Text();
			titleText.setFill(Color.BLACK);
			titleText.setStrokeWidth(1.5);
			titleText.setStroke(Color.BLACK);
			titleText.setFont(XsodUiFactory.getInstance().defaultFont);
			titleText.setText(this.getTitle());
			TextFlow textFlow = new TextFlow();
			textFlow.getChildren().add(titleText);
			topBox.getChildren().addAll(textFlow);
		}


		yesButton.setOnAction(this.actionEventHandler);
		bottomBox.getChildren().addAll(yesButton);

		noButton.setOnAction(this.actionEventHandler);
		bottomBox.getChildren().addAll(noButton);

	}



	protected String getTitle() throws Exception{
		return null;
	}


	protected String getMessage() throws Exception{
		return null;
	}


	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception{
		super.actionPerformed(ev);

		if(ev.getSource() == yesButton){
			XsodCalling calling = new XsodCalling();
			// getOrderSession is called with true, and the session's data id ties the call request
			// to it before it is sent through XsodGeneralStub.
			calling.orderSessionId = XsodController.getInstance().getOrderSession(true).getDataId();
			XsodGeneralStub.getInstance().putCalling(calling);
			// The popup is removed only after putCalling returns. If putCalling throws, the popup
			// stays open.
			XsodDesktop.getInstance().customerPane.removePopup();
		}else if(ev.getSource() == noButton){
			XsodDesktop.getInstance().customerPane.removePopup();
		}
	}

}
