/*
 * Pane with an SQL text area and a combo box of GRANT and REVOKE templates. Choosing a template
 * appends it to the text area, followed by a semicolon, and starts it on a new line when the area
 * already has text. The ${tableName} placeholder and the role name in each template are left as
 * written.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.stage.Stage;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.sql.SqlWords;

/**
 * <strong>QueryEditorPane</strong><br>
 */
class XdtsQueryEditPane2 extends FxBorderPane {
	FxFlowPane centerPane = new FxFlowPane(11);

	FxTextArea textArea = new FxTextArea();

	FxComboBox templeteComboBox = new FxComboBox();

	Stage stage;

	/**
	 * These templates become the combo box items in initComponent, in this array order.
	 */
	String[] templete = { "GRANT ALL ON TABLE ${tableName} TO role",
			"GRANT SELECT, UPDATE, INSERT ON ${tableName} TO role",
			"REVOKE ALL ON ${tableName} FROM role", "REVOKE SELECT, UPDATE, INSERT ON ${tableName} FROM role" };

	public XdtsQueryEditPane2(Stage stage) throws Exception {
		this.stage = stage;

		initComponent();
	}

	protected void initComponent() throws Exception {
		textArea.setPrefColumnCount(60);
		textArea.setPrefRowCount(8);

		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().sql), textArea);

		centerPane.addNodeUnit(nodeUnit);

		// テンプレート選択時にSQL欄へ追記
		templeteComboBox.valueProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue observable, String oldValue, String newValue) {
				// The line separator is added only when text already exists. For example, picking
				// two templates in a row on an empty area gives the first followed by ";", then a
				// new line with the second followed by ";".
				if (!BsStringUtil.isEmpty(textArea.getText())) {
					textArea.appendText(BsRuntimeUtil.lineSeparator);
				}

				textArea.appendText(newValue);
				textArea.appendText(BsStringUtil.SEMICOLON_STR);
			}
		});

		templeteComboBox.setPrefWidth(400);

		// The items are added after the listener is attached. Adding items does not change the
		// selected value, so nothing is appended at startup.
		for (int i = 0; i < templete.length; i++) {
			templeteComboBox.getItems().add(templete[i]);
		}

		nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().sqlTemplate), templeteComboBox);
		centerPane.addNodeUnit(nodeUnit);

		setCenter(centerPane);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
	}
}
