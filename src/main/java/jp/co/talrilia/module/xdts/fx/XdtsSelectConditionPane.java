/*
 * Holds an order-by combo box and a row-limit text field for a SELECT condition and copies their
 * values into generalCondition when getCondition is called. generalCondition is not assigned in
 * this class, so it must be set before getCondition runs.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.etc.model.EtcGeneralCondition;
import jp.co.talrilia.etc.model.EtcInputText;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;

/**
 * SELECT句の条件パネル<br>
 */
public class XdtsSelectConditionPane extends FxBorderPane {

	Map<String, EtcInputText> compoMap = new HashMap<>();
	EtcGeneralCondition generalCondition;

	FxFlowPane centerPane = new FxFlowPane(11);
	FxComboBox orderByComboBox = new FxComboBox();
	FxTextField rowLimitField = new FxTextField();

	/**
	 * @throws Exception 例外
	 */
	public XdtsSelectConditionPane() throws Exception {
		centerPane.addNodeUnit(new FxNodeUnit(null, orderByComboBox, rowLimitField));
		this.setCenter(centerPane);

	}

	public EtcGeneralCondition getCondition() throws Exception {

		// The selected combo item, converted to a string, becomes the order-by column names.
		generalCondition.orderByColumnNames = BsStringUtil.toString(orderByComboBox.getSelectionModel().getSelectedItem());
		// -1 is passed as the fallback, so a blank or non-numeric limit becomes -1, while "50"
		// gives 50.
		generalCondition.rowLimit = BsNumberUtil.parseInt(rowLimitField.getText(), -1);



		return generalCondition;
	}


}
