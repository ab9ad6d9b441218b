/*
 * Combo box offering the two protocol choices, http and https, taken from the BsNetUtil.Protocol
 * names.
 */
package jp.co.talrilia.module.xsys.fx;

import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.fx.control.FxComboBox;

/**
 * プロトコルのコンボボックス
 * 
 */
class XsysProtocolComboBox extends FxComboBox<String> {

	public XsysProtocolComboBox() throws Exception {

		this.getItems().add(BsNetUtil.Protocol.http.name());
		this.getItems().add(BsNetUtil.Protocol.https.name());
	}

}
