/*
 * Input row made of a combo box, an optional read-only name field and an optional option button;
 * its text value is the combo box's selected item. setControlSize rebuilds the row from scratch
 * and sets the preferred size from the default font's width for the total column count. The
 * constructor adds no children, so the row appears only once setControlSize runs. Pressing the
 * option button reaches the optionButtonAction hook through actionPerformed.
 */
package jp.co.talrilia.fx.extension;

import javafx.event.ActionEvent;
import javafx.event.EventType;
import javafx.geometry.Dimension2D;
import javafx.scene.input.KeyEvent;

import jp.co.talrilia.etc.model.EtcInputText;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxPane;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;

public class FxxComboBoxControl extends FxPane implements EtcInputText {

	private FxFlowPane flowPane = new FxFlowPane(21);

	public FxComboBox<String> comboBox = new FxComboBox<String>();


	public FxTextField nameTextField = new InnerNameTextField();


	protected FxButton optionButton = new FxButton();


	public FxxComboBoxControl() throws Exception {

		// The name field is for display only; setValue copies its text between controls.
		nameTextField.setEditable(false);

		// The inherited actionEventHandler delivers the press to actionPerformed, which matches
		// the button by identity and calls optionButtonAction.
		optionButton.setOnAction(actionEventHandler);
		optionButton.setText("i");
	}


	/**
	 * 入力された文字列を取得。
	 *
	 * @return 入力された文字列。
	 */
	@Override
	public String getInputText() throws Exception {
		// Returns null when nothing is selected.
		return comboBox.getSelectionModel().getSelectedItem();
	}

	/**
	 * 文字列を表示。
	 *
	 * @param value 表示する文字列。
	 */
	@Override
	public void setInputText(String value) throws Exception {
		comboBox.getSelectionModel().select(value);
	}


	/**
	 * 値を設定。
	 *
	 * @param generalControl このクラスの値を設定。
	 * @throws Exception
	 */
	public void setValue(FxxComboBoxControl generalControl) throws Exception {

		// Copies the selection and the name text from the other control; its list of items is not
		// copied.
		comboBox.getSelectionModel().select(generalControl.comboBox.getSelectionModel().getSelectedItem());

		nameTextField.setText(generalControl.nameTextField.getText());

	}

	/**
	 * 行列後の列を設定。
	 *
	 * @param inputColumnCount 入力列。
	 * @param nameColumnCount 名前列。0を設定すると名前部分は表示されません。
	 * @param optionButtonEnabled オプションボタンを表示するか。
	 * @throws Exception
	 */
	public void setControlSize(int inputColumnCount, int nameColumnCount, boolean optionButtonEnabled) throws Exception {

		// Clearing first means a repeated call rebuilds the row instead of adding nodes twice.
		getChildren().clear();
		flowPane.removeAll();

		// 余白をなくす。
		flowPane.topMargin = 0;
		flowPane.leftMargin = 0;
		flowPane.leftRightSpace = 0;

		comboBox.columnCount.set(inputColumnCount);

		// Example: input 10 and name 20 give 10 + 20 + 1 = 31 columns; with name 0 the name field
		// is skipped and the sum is 11. The extra column is counted for the button even when the
		// button is not shown.
		int columnCountSum = inputColumnCount;
		if (nameColumnCount> 0) {

			nameTextField.setPrefColumnCount(nameColumnCount);
			columnCountSum += nameColumnCount;
		}

		columnCountSum++;	// ボタンの列数。


		// nameTextField is added to flowPane only when nameColumnCount is positive.
		FxNodeUnit nodeUnit = new FxNodeUnit(null, comboBox);
		flowPane.addNodeUnit(nodeUnit);

		if (nameColumnCount> 0) {
			nodeUnit = new FxNodeUnit(null, nameTextField);
			flowPane.addNodeUnit(nodeUnit);
		}

		if (optionButtonEnabled) {
			nodeUnit = new FxNodeUnit(null, optionButton);
			flowPane.addNodeUnit(nodeUnit);
		}

		getChildren().add(flowPane);



		// The preferred size is that of a text field of columnCountSum columns in the default
		// font, so it follows the column counts, not the widths of the actual children.
		Dimension2D dim2d = FxUtil.getTextFieldSize(FxFontUtil.getDefaultFont(), columnCountSum);

		FxUtil.setPrefSize(this, dim2d);
	}

	/**
	 * 行列後の列を設定。
	 *
	 * @param textColumnCount 入力列。
	 * @param nameColumnCount 名前列。0を設定すると名前部分は表示されません。
	 * @throws Exception
	 */
	public void setControlSize(int textColumnCount, int nameColumnCount) throws Exception {
		setControlSize(textColumnCount, nameColumnCount, false);
	}


	/**
	 * テキスト入力時の処理。
	 */
	protected void imputTextChanged(String text) throws Exception {

	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);


		if (ev.getSource()== optionButton) {
			optionButtonAction();
		}
	}

	/**
	 * オプションボタンクリック。
	 * このメソッドをオーバーライドして機能を実装。
	 *
	 * @throws Exception
	 */
	public void optionButtonAction() throws Exception {

	}


	class InnerInputTextField extends FxTextField {


		public InnerInputTextField() throws Exception {
			super();
		}

		@Override
		protected void keyEvent(KeyEvent ev) throws Exception {
			super.keyEvent(ev);

			EventType eventType = ev.getEventType();

			if (eventType == KeyEvent.KEY_PRESSED) {
				// 処理なし。
			}
		}

		@Override
		protected void textEdited() throws Exception {
			super.textEdited();
			imputTextChanged(getText());
		}

	}

	class InnerNameTextField extends FxTextField {

		public InnerNameTextField() throws Exception {
			super();
			// Tab navigation skips the read-only name field.
			setFocusTraversable(false);
		}

		@Override
		public void focusIn() throws Exception {
			super.focusIn();
		}




	}





}
