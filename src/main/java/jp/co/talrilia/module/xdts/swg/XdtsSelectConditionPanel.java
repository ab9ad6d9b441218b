/*
 * Groups an order-by combo box, a row-limit number field and a public map from string keys to
 * EtcInputText for building a select condition; getCondition returns the panel's
 * EtcGeneralCondition field as it is.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.etc.model.EtcGeneralCondition;
import jp.co.talrilia.etc.model.EtcInputText;
import jp.co.talrilia.swing.SwgBorderPanel;
import jp.co.talrilia.swing.SwgComboBox;
import jp.co.talrilia.swing.SwgNumberField;

public class XdtsSelectConditionPanel extends SwgBorderPanel implements Cloneable {

	public Map<String, EtcInputText> compoMap = new HashMap<String, EtcInputText>();

	SwgComboBox orderByComboBox = new SwgComboBox();
	SwgNumberField rowLimitField = new SwgNumberField();

	EtcGeneralCondition generalCondition;


	public XdtsSelectConditionPanel() throws Exception {

	}

	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {

	}


	public EtcGeneralCondition getCondition() throws Exception {
		return generalCondition;
	}

	public void setCondition(EtcGeneralCondition generalCondition) throws Exception {

	}


}
