/*
 * An editable combo box of row-limit strings, filled from XsysConstants.rowLimitOptions, with
 * "1000" selected at start. In the list, a value that is non-positive or cannot be parsed shows
 * the no-limit word. For example, "0" becomes 0 and "abc" becomes -1, so both show no-limit, while
 * "500" shows as is. toString returns null for those same values.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.module.xsys.common.XsysConstants;

class XfilRowLimitComboBox extends FxComboBox<String> {

	public XfilRowLimitComboBox() throws Exception {
		for (int num : XsysConstants.rowLimitOptions) {
			this.getItems().add(BsNumberUtil.toString(num));
		}
		this.setEditable(true);

		this.getSelectionModel().select(BsNumberUtil.toString(1000));

		columnCount.set(10);
	}

	@Override
	public String toStringForList(String item) {
		String result = null;
		if (item != null) {
			int num = BsNumberUtil.parseInteger(item, -1);
			if (num <= 0) {
				result = BsWords.getInstance().noLimit.toPlain();
			} else {
				result = item;
			}

		}
		return result;
	}

	@Override
	public String toString(String item) {
		String result = null;
		if (item != null) {
			int num = BsNumberUtil.parseInteger(item, -1);
			if (num > 0) {
				result = item;
			}
		}
		return result;
	}
}
