/*
 * Adapts an FxTextField to the EtcInputText interface by reading and writing its text; the paired
 * MmdField is stored but not read here.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.etc.model.EtcInputText;
import jp.co.talrilia.fx.control.FxTextField;

class XdtsMmdCompo implements EtcInputText {
	
	MmdField mmdField;
	FxTextField textField;

	public XdtsMmdCompo(MmdField mmdField, FxTextField textField) throws Exception {
		this.mmdField = mmdField;
		this.textField = textField;
	}
	
	@Override
	public String getInputText() throws Exception {
		return this.textField.getText();
	}

	@Override
	public void setInputText(String input) throws Exception {
		this.textField.setText(BsStringUtil.toString(input));
	}

}
