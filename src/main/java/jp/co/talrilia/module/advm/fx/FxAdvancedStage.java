/*
 * A stage with its own top bar that minimises, closes and drags the window. The constructor calls
 * init, which builds the bar, wires both buttons and the drag handlers, and sets a 400 by 100
 * scene. Because init runs from the constructor, an overriding init or createDraggerShape in a
 * subclass runs before that subclass's own fields are set.
 */
package jp.co.talrilia.module.advm.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.util.FxEffectUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

class FxAdvancedStage extends Stage {

	/**
	 * Both handlers call methods that throw checked exceptions and send any failure to
	 * handleException.
	 */
	protected EventHandler<ActionEvent> actionEventHandler = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent ev) {
			try {
				actionPerformed(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};
	protected EventHandler<MouseEvent> mouseEventHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent ev) {
			try {
				mouseEvent(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};
	/**
	 * Offset from the window's top-left corner to the pointer, recorded on press so that a drag
	 * keeps the grabbed point under the pointer.
	 */
	protected double initX;
	protected double initY;

	protected FxButton minButton = new FxButton("min");
	protected FxButton closButtone = new FxButton("close");
	FxBorderPane borderPane = new FxBorderPane();

	public FxAdvancedStage(StageStyle style) throws Exception {
		super(style);
		init();
	}

	protected void init() throws Exception {
		Node dragger = createDraggerShape();
		dragger.setOnMousePressed(mouseEventHandler);
		dragger.setOnMouseDragged(mouseEventHandler);

		minButton.setOnAction(actionEventHandler);
		closButtone.setOnAction(actionEventHandler);
		borderPane.setTop(dragger);
		borderPane.setEffect(FxEffectUtil.createDropShadow());

		FxScene scene = new FxScene(borderPane);
		this.setScene(scene);
		// The size is set after the scene is attached, so it applies to the finished layout.
		FxUtil.setWindowSize(this, 400.0, 100.0, true);
	}

	// title bar that drags the window and holds the min/close buttons
	protected Node createDraggerShape() throws Exception {
		HBox hBox = new HBox();
		hBox.setAlignment(Pos.CENTER_RIGHT);
		hBox.setPrefHeight(24.0);
		hBox.getChildren().addAll(minButton, closButtone);
		hBox.setStyle(FxCssUtil.css_backgroundColor(Color.AQUA));
		return hBox;
	}

	protected void actionPerformed(ActionEvent ev) throws Exception {
		// Buttons are told apart by identity, since both share one handler.
		if (ev.getSource() == minButton) {
			setIconified(true);
		} else if (ev.getSource() == closButtone) {
			close();
		}
	}

	public void mouseEvent(MouseEvent ev) throws Exception {
		if (ev.getEventType() == MouseEvent.MOUSE_PRESSED) {
			// Example: pressing at screen (500,300) with the window at (450,280) stores (50,20);
			// dragging to (600,400) then moves the window to (550,380).
			initX = ev.getScreenX() - getX();
			initY = ev.getScreenY() - getY();
		} else if (ev.getEventType() == MouseEvent.MOUSE_DRAGGED) {
			setX(ev.getScreenX() - initX);
			setY(ev.getScreenY() - initY);
		}
	}

	protected void handleException(Throwable throwable) {
		// Hands the error to the shared exception handler with this stage as the source.
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

}
