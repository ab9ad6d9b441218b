/*
 * Combo box offering the Swing constants TOP, CENTER and BOTTOM, each shown by its SwgUtil
 * position name.
 */
package jp.co.talrilia.module.xfil.fx;

import javax.swing.SwingConstants;

import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 垂直位置の選択コンボボックス。<br>
 * */
class VerticalPositionComboBox extends FxComboBox<Integer> {

	public VerticalPositionComboBox() throws Exception {
		getItems().add(SwingConstants.TOP);
		getItems().add(SwingConstants.CENTER);
		getItems().add(SwingConstants.BOTTOM);

		int columnCount = 0;
		for(Integer value : getItems()) {
			columnCount = Math.max(columnCount, SwgUtil.toPositionName(value).length());
		}
		// Sized to the longest position name plus 2 columns.
		this.columnCount.set(columnCount + 2);
	}

	@Override
	public String toString(Integer value) {
		try {
			return SwgUtil.toPositionName(value);
		} catch (Exception ex) {
			// A value SwgUtil cannot name is shown as "?".
			return "?";
		}
	}
}
