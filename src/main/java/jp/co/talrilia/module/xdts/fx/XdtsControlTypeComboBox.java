/*
 * Offers each control type except Boolean and DateTime, in the enum's declaration order, and shows
 * each by its displayName.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xdts.common.XdtsConstants;

class XdtsControlTypeComboBox extends FxComboBox<XdtsConstants.ControlType> {

	public XdtsControlTypeComboBox() throws Exception {
		for (XdtsConstants.ControlType controlType : XdtsConstants.ControlType.values()) {
			if (controlType != XdtsConstants.ControlType.Boolean && controlType != XdtsConstants.ControlType.DateTime) {
				getItems().add(controlType);
			}
		}
	}

	@Override
	public String toString(XdtsConstants.ControlType item) {
		return item.displayName;
	}

}
