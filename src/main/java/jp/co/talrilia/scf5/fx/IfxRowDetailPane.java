/*
 * Read-only detail form that shows one record as a column of labeled text fields that cannot be
 * edited. setMmdFieldList builds one label and one field per MmdField and records the fields in
 * controlList. setRow then fills them by position, so it needs the field list set first and a row
 * holding at least as many values.
 */
package jp.co.talrilia.scf5.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Control;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;

public class IfxRowDetailPane extends FxBorderPane {

	// Pane
	protected FxFlowPane centerPane = new FxFlowPane(FxFlowPane.VERTICAL_TOP);

	protected List<MmdField> mmdFieldList;

	protected List<Control> controlList = new ArrayList<Control>();

	public IfxRowDetailPane() throws Exception {
		this.setCenter(centerPane);
	}

	public void setMmdFieldList(List<MmdField> mmdFieldList) throws Exception {

		this.mmdFieldList = mmdFieldList;
		this.controlList.clear();
		for (int i = 0; i < mmdFieldList.size(); i++) {
			MmdField mmdField = mmdFieldList.get(i);
			FxLabel label = new FxLabel();
			label.setText(mmdField.tableColumnName);

			FxTextField textField = new FxTextField();
			// Fields default to 20 columns unless the descriptor gives a positive columnCount; for
			// example, 0 keeps 20 and 35 uses 35.
			int setPrefColumnCount = 20;
			if (mmdField.columnCount > 0) {
				setPrefColumnCount = mmdField.columnCount;
			}
			textField.setPrefColumnCount(setPrefColumnCount);
			textField.setEditable(false);

			FxNodeUnit nodeUnit = new FxNodeUnit(label, textField);
			centerPane.addNodeUnit(nodeUnit);
			this.controlList.add(textField);
		}
	}

	public void setRow(List<Object> row) throws Exception {

		// Value i goes to field i; extra row values are ignored.
		for (int i = 0; i < mmdFieldList.size(); i++) {
			MmdField mmdField = mmdFieldList.get(i);
			FxTextField textField = (FxTextField) this.controlList.get(i);
			Object value = row.get(i);
			String text = BsStringUtil.toString(value);
			textField.setText(BsStringUtil.toString(value));
		}
	}

	@Override
	protected void layoutChildren() {
		// defaultInitialize runs on every layout pass; its failures are logged so that layout
		// still completes.
		super.layoutChildren();

		try {
			FxUtil.defaultInitialize(this);
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
	}
}
