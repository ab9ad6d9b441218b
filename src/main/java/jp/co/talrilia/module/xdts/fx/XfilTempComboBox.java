package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.model.v001.XdtsOption;

/**
 * Combo box that shows each option by the name from XdtsUtil.getDisplayName.
 */
class XfilTempComboBox extends FxComboBox<XdtsOption> {
	
	public XfilTempComboBox() throws Exception {
	}
	
	@Override
	public String toString(XdtsOption item) {
		// The combo box asks for the text of no selection as well.
		return (item == null) ? null : XdtsUtil.getDisplayName(item);
	}

}
