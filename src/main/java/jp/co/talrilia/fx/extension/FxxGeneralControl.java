/*
 * An input control made of an editable text field on the left and, on the right, an optional
 * read-only description field and an optional small option button. setControlSize rebuilds this
 * layout on every call and sizes the whole control from a total column count. Each edit typed into
 * the input field passes through the optional formatter, which may rewrite the text. Option button
 * clicks arrive in actionPerformed and call optionButtonAction, which is empty here so that a
 * subclass can override it.
 */
package jp.co.talrilia.fx.extension;

import javafx.event.ActionEvent;
import javafx.geometry.Dimension2D;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

import jp.co.talrilia.base.util.BsTextFormatter;
import jp.co.talrilia.etc.model.EtcInputText;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;

public class FxxGeneralControl extends FxBorderPane implements EtcInputText {

	public static final int MODE_detail = 1;
	public static final int MODE_condition = 2;


	int paddingSize = 4;

	public FxTextField imputTextField = new InnerInputTextField();

	protected HBox hBox = new HBox();
	public FxTextField nameTextField = new InnerNameTextField();
	protected FxButton optionButton = new FxButton();

	protected BsTextFormatter textFormatter;


	public FxxGeneralControl() throws Exception {
		nameTextField.setEditable(false);

		// actionPerformed below tells this button apart from other sources by comparing the event
		// source.
		optionButton.setOnAction(actionEventHandler);
	}

	@Override
	public String getInputText() throws Exception {
		return imputTextField.getText();
	}
	@Override
	public void setInputText(String value) throws Exception {
		imputTextField.setText(value);
	}

	/**
	 * Copies only the input and description texts from another instance; layout and formatter stay
	 * unchanged.
	 */
	public void setValue(FxxGeneralControl generalControl) throws Exception {
		imputTextField.setText(generalControl.imputTextField.getText());
		nameTextField.setText(generalControl.nameTextField.getText());
	}

	/**
	 * 入力欄、説明欄、オプションボタンを配置し、サイズを設定する。
	 *
	 * @throws Exception
	 */
	public void setControlSize(int inputColumnCount, int descriptionColumnCount, boolean optionButtonEnabled) throws Exception {

		// 一旦、子要素削除
		getChildren().clear();
		// Both containers are emptied first so that repeated calls do not add the same node twice,
		// which a JavaFX children list rejects.
		hBox.getChildren().clear();

		imputTextField.setPrefColumnCount(inputColumnCount);
		//入力項目コントロールは常に配置する。
		int columnCountSum = inputColumnCount;
		this.setLeft(imputTextField);

		if (descriptionColumnCount > 0) {
			//説明欄有り
			nameTextField.setPrefColumnCount(descriptionColumnCount);

			hBox.getChildren().add(nameTextField);
			columnCountSum += descriptionColumnCount;
		}


		//2列水平余白分の幅
		columnCountSum += 1;

		//ボタンコントロールは必要に応じて配置。
		if (optionButtonEnabled) {
			optionButton.setText("i");
			optionButton.setFont(FxFontUtil.font_10_black);

			hBox.getChildren().add(optionButton);

			//ボタンの幅
			columnCountSum += 2;
			// The button has a fixed 20×18 size, while 2 columns are counted for it in the total
			// width.
			FxUtil.setFixedSize(optionButton, 20, 18);
		}


		this.setRight(hBox);

		// Example: input 10, description 20 and the button enabled give 10 + 20 + 1 + 2 = 33
		// columns, which are converted to a pixel size using the default font.
		Dimension2D dim2d = FxUtil.getTextFieldSize(FxFontUtil.getDefaultFont(), columnCountSum);
		FxUtil.setPrefSize(this, dim2d);
	}

	/**
	 * オプションボタン無しでサイズを設定する。
	 *
	 * @throws Exception
	 */
	public void setControlSize(int textColumnCount, int descriptionColumnCount) throws Exception {
		setControlSize(textColumnCount, descriptionColumnCount, false);
	}

	public BsTextFormatter getTextFormatter() throws Exception {
		return textFormatter;
	}
	public void setTextFormatter(BsTextFormatter textFormatter) throws Exception {
		this.textFormatter = textFormatter;
	}

	protected void imputTextChanged(String text) throws Exception {
		// With no formatter, edits stay as typed. With one, the formatted text replaces the field
		// content after every edit.
		if (textFormatter != null) {
			String newText = textFormatter.format(text);
			setInputText(newText);
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// Compared by identity; events from other sources are handled only by the superclass.
		if (ev.getSource() == optionButton) {
			optionButtonAction();
		}
	}

	public void optionButtonAction() throws Exception {
	}

	class InnerInputTextField extends FxTextField {
		public InnerInputTextField() throws Exception {
			super();
		}
		@Override
		protected void keyEvent(KeyEvent ev) throws Exception {
			super.keyEvent(ev);
		}
		@Override
		protected void textEdited() throws Exception {
			super.textEdited();
			imputTextChanged(getText());
		}
	}

	/**
	 * 説明欄コントロール。
	 */
	class InnerNameTextField extends FxTextField {
		public InnerNameTextField() throws Exception {
			super();
			// Removed from focus traversal, so Tab skips the read-only description field.
			setFocusTraversable(false);
		}
		@Override
		public void focusIn() throws Exception {
			super.focusIn();
		}
	}
}
