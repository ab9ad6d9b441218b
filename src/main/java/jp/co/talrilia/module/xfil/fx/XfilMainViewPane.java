/*
 * Window that shows one node inside a multi-touch region, which sits in a scroll pane fitted to
 * its width. addNode replaces whatever node the region held, moves the new one to the origin and
 * passes it to FxxMouseEventUtil.setMoveLotate. show builds a new stage on each call, and the
 * stage is modal to its owner when one is given.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.extension.FxxMouseEventUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.fx.viewer.FxxMultiTouchRegion;

public class XfilMainViewPane extends FxxAbstractDesktopPane {

	FxBorderPane borderPane = new FxBorderPane();

	FxxMultiTouchRegion multiTouchRegion = new FxxMultiTouchRegion();

	ScrollPane scrollPane = new ScrollPane();

	protected Stage stage;
	
	public XfilMainViewPane()throws Exception{
		initComponent();
	}

	protected void initComponent()throws Exception{
		
		scrollPane.setContent(multiTouchRegion);
		scrollPane.setFitToWidth(true);
		
		
		borderPane.setCenter(scrollPane);
		
		this.setCenter(borderPane);

		FxUtil.defaultInitialize(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception{	
		super.actionPerformed(ev);

	}
	
	public void addNode(Node node) throws Exception{
		// The layout position is reset to 0,0 so the node starts at the region's origin.
		node.setLayoutX(0);
		node.setLayoutY(0);
		
		// Clearing the list first means the region holds only the latest node.
		multiTouchRegion.getNodeList().clear();
		multiTouchRegion.getNodeList().add(node);
		FxxMouseEventUtil.setMoveLotate(node);
	}
	
	public boolean show(Window ownerWindow)throws Exception{
		
		stage = new FxStage();
		if(ownerWindow != null){
			// JavaFX requires modality and owner to be set before the stage is shown. With a null
			// owner, the window is neither modal nor owned.
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}

		this.init();
		
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});
		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		// The stage is sized and centred through FxUtil with a factor of 0.8.
		FxUtil.setWindowCenter(stage, 0.8f);

		stage.setTitle("Main view");

		FxImageHelper.setStageIcon(stage);

		stage.show();
		
		
		// The method returns false on every path.
		return false;
	}
}
