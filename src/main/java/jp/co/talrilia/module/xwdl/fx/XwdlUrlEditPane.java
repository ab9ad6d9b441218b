/*
 * Shows a JavaFX dialog for editing the url of one XwdlElemnt. show builds a stage around this
 * pane, and once the window is shown setData fills the text field from a clone of the element. The
 * save button writes the field into that clone through storeData and closes the window, while the
 * close button only closes it. show returns the clone.
 */
package jp.co.talrilia.module.xwdl.fx;

import java.util.HashMap;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;

public class XwdlUrlEditPane extends FxDecoratePane {
	/**
	 * xwdlElemnt1 keeps the element handed to setData, and xwdlElemnt2 holds its clone, the object
	 * that edits are written to.
	 */
	XwdlElemnt xwdlElemnt1;
	XwdlElemnt xwdlElemnt2;

	Map<String, FxCheckBox> itemCodeMap = new HashMap<>();
	FxTextField urlField = new FxTextField();

	FxButton saveButton = createButton(BsWords.getInstance().save);
	FxButton closeButton = createButton(BsWords.getInstance().close);

	/**
	 * Assigned by show and dereferenced by close, so close, storeData and the two buttons all need
	 * show to have run first.
	 */
	Stage stage;

	public XwdlUrlEditPane() throws Exception {
		//----------------------------------
		// top
		{
			FxFlowPane flowPane = new FxFlowPane(11);
			flowPane.setPrefHeight(60);
			setTop(flowPane);
		}
		//----------------------------------
		// center
		{
			VBox vBox = new VBox();
			Node node = createNode1();
			vBox.getChildren().add(node);
			setCenter(vBox);
		}
		FxUtil.defaultInitialize(this);
	}
	protected Node createNode1() throws Exception {
		FxFlowPane flowPane = new FxFlowPane(11);
		{
			urlField.setPrefColumnCount(60);
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().url), urlField);
			flowPane.addNodeUnit(nodeUnit);
		}
		return flowPane;
	}

	public void setData(XwdlElemnt xwdlElemnt) throws Exception  {
		// A null element is replaced by a fresh one, so the clone and the url read below never
		// start from null.
		if (xwdlElemnt == null)
			xwdlElemnt = new XwdlElemnt();
		xwdlElemnt1 = xwdlElemnt;
		xwdlElemnt2 = (XwdlElemnt) xwdlElemnt.clone();

		// URL
		urlField.setText(xwdlElemnt2.url);

		// fixed default value when no url is set
		if (xwdlElemnt2.url == null || xwdlElemnt2.url.isEmpty())
			urlField.setText("http://www");
	}

	public void storeData() throws Exception  {
		// The text is stored as typed, even an untouched default, and then closing lets
		// showAndWait in show return.
		xwdlElemnt2.url = urlField.getText();
		close();
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if (ev.getSource() == saveButton) {
			storeData();
		} else if (ev.getSource() == closeButton) {
			close();
		}
	}
	public void close() {
		stage.close();
	}

	public XwdlElemnt show(XwdlElemnt xwdlElemnt, Window ownerWindow) throws Exception  {
		stage = new FxStage();
		// With an owner, the dialog is window-modal over it and show blocks in showAndWait until
		// the window closes. Without an owner, show returns right after the window opens.
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}
		// Loading waits for the shown event. If setData throws, the exception is only logged and
		// the field keeps its earlier text.
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				try {
					setData(xwdlElemnt);
				} catch (Exception e) {
					BsLogUtil.error(e);
				}
			}
		});
		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		FxUtil.setWindowSize(stage, 600, 450, true);
		stage.setResizable(true);
		stage.setTitle(BsWords.getInstance().url);
		FxImageHelper.setStageIcon(stage);
		if (ownerWindow == null) {
			stage.show();
		} else {
			stage.showAndWait();
		}
		return xwdlElemnt2;
	}
}
