/*
 * Wraps a column of string radio buttons in a dialog. setData fills the column, and show opens a
 * stage and blocks until that stage is hidden. Pressing the select button records the chosen key
 * in selectedValue and makes show return true. Closing the window any other way returns false and
 * leaves selectedValue unchanged.
 */
package jp.co.talrilia.fx.extension;

import java.util.Collection;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;

public class FxxRadioButtonPane extends FxDecoratePane {

	protected Pane leftPane = new Pane();
	/**
	 * Uses the vertical layout. Because this initializer can throw, the constructor declares
	 * Exception.
	 */
	protected FxxRadioButtonControl radioButtonControl =new FxxRadioButtonControl(false);
	protected FxButton selectButton;
	protected FxButton closeButton = createButton(BsWords.getInstance().close);
	/**
	 * Only the select button sets this flag, and it is reset at the start of show.
	 */
	protected boolean isSelected;
	protected String selectedValue;
	protected Stage stage;
	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public FxxRadioButtonPane() throws Exception {
		selectButton = createButton(BsWords.getInstance().select);
		leftPane.setPrefWidth(40);
		this.setLeft(leftPane);
		this.setCenter(radioButtonControl);
	}
	/**
	 *
	 * @param keyCollection
	 * @throws Exception
	 */
	public void setData(Collection<String> keyCollection) throws Exception {
		radioButtonControl.setData2(keyCollection);
	}
	/**
	 * @return the selectedValue
	 */
	public String getSelectedValue() throws Exception {
		return selectedValue;
	}
	/**
	 * @param selectedValue the selectedValue to set
	 */
	public void setSelectedValue(String selectedValue) throws Exception {
		this.selectedValue = selectedValue;
		// Also preselects the matching button; an unknown key selects the unspecified button.
		radioButtonControl.setInputText(selectedValue);
	}

	/*******************************************************************************************************************************************************************************
	 *
	 * 以下イベントハンドラー
	 *
	 *******************************************************************************************************************************************************************************/

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		// The superclass handles the event first.
		super.actionPerformed(ev); // FxDecoratePane の実装へ
		if (ev.getSource() == selectButton) {
			selectedValue =radioButtonControl.getInputText();
			// The flag is set before closing because show reads it once showAndWait returns.
			isSelected = true;
			this.close();
		} else if (ev.getSource() == closeButton) {
			close();
		}
	}
	/**
	 * 画面を閉じる。
	 */
	public void close() {
		// Needs the stage that show creates.
		stage.close();
	}
	/**
	 * 表示する。
	 * @param width 幅
	 * @param height 高さ
	 * @return trueなら選択されている。falseならキャンセルとなる。
	 */
	public boolean show(Window ownerWindow, double width, double height, String title) throws Exception {
		// The stage is never cleared afterwards, so each instance can be shown only once and a
		// second call throws.
		isSelected=false;
		if (stage != null) {
			throw new Exception("aaa");
		}

		FxScene scene = new FxScene(this);
		stage = new FxStage();
		stage.setScene(scene);

		// Without an owner, the window is not modal.
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});
		stage.setOnHidden(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				 try {
					// Hiding the window by any means also goes through close.
					close();
				} catch (Exception ex) {
					handleException(ex, FxxRadioButtonPane.this);
				}
			}
		});
		stage.setWidth(width);
		stage.setHeight(height);
		stage.setResizable(true);
		stage.setTitle(title);
		Image image = FxImageHelper.getImage("document_64x64.png");
		stage.getIcons().add(image);
		// Blocks until the window is hidden, so this must run on the JavaFX application thread.
		stage.showAndWait();
		
		return isSelected;
	}
}
