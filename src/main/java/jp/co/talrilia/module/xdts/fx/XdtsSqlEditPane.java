/*
 * Offers a combo box of SQL statement templates above a text area; choosing a template appends it
 * to the SQL already typed. getSql and setSql read and replace the whole text. actionPerformed
 * runs the base handling and then sets isCompleted to false.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.layout.VBox;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.layout.FxBorderPane;

/**
 * SQLを編集するパネル
 */
public class XdtsSqlEditPane extends FxBorderPane {

	protected VBox vBox = new VBox();
	protected FxComboBox templeteComboBox = new FxComboBox();

	/** 実行SQL */
	public FxTextArea sqlTextArea = new FxTextArea();

	public XdtsUiEventHandler uiEventHandler;

	public boolean isCompleted;

	String[] templete = { //TODO 要検討
			"TRUNCATE TABLE ${tableName}"
			,"DELETE FROM ${tableName}"
			,"DROP TABLE ${tableName}"
			,"GRANT ALL ON TABLE ${tableName} TO role"
			,"GRANT SELECT, UPDATE, INSERT ON ${tableName} TO role"
			,"REVOKE ALL ON ${tableName} FROM role"
			,"REVOKE SELECT, UPDATE, INSERT ON ${tableName} FROM role"
	};

	/**
	 * 画面部品の初期化を行う。
	 * @throws Exception 例外
	 */
	public XdtsSqlEditPane() throws Exception {
		initComponent();

	}

	/**
	 * 画面部品の初期化を行う。
	 * @throws Exception 例外
	 */
	protected void initComponent() throws Exception {

		// テンプレート選択時にSQL欄へ追記する
		templeteComboBox.valueProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue observable, String oldValue, String newValue) {
				// A line separator goes in only when text already exists, and each template ends
				// with a semicolon, so an empty area plus "DELETE FROM ${tableName}" gives "DELETE
				// FROM ${tableName};" with the placeholder unchanged.
				if(!BsStringUtil.isEmpty(sqlTextArea.getText())) {
					sqlTextArea.appendText(BsRuntimeUtil.lineSeparator);
				}
				// The listener fires only when the value changes, so choosing the template already
				// selected appends nothing.
				sqlTextArea.appendText(newValue);
				sqlTextArea.appendText(BsStringUtil.SEMICOLON_STR);
			}
		});
		templeteComboBox.setPrefWidth(400);
		// Templates appear in the combo box in array order.
		for (int i = 0; i < templete.length; i++) {
			templeteComboBox.getItems().add(templete[i]);
		}

		this.setTop(templeteComboBox);
		this.setCenter(sqlTextArea);

	}

	/**
	 * コンポーネントのアクションを処理する。<br>
	 * @param ev ActionEvent
	 * @throws Exception 例外
	 */
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		isCompleted = false;
	}

	public String getSql() {
		return sqlTextArea.getText();
	}
	public void setSql(String sql) {
		sqlTextArea.setText(sql);
	}

}
