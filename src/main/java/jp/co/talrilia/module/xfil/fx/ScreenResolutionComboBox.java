/*
 * Combo box listing every AwtUtil.ScreenResolution, followed by an empty-string entry that is
 * shown as the localized user-setting text.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxComboBox;

class ScreenResolutionComboBox extends FxComboBox<Object> {

	final static String empty = "";

	public ScreenResolutionComboBox() throws Exception {
		setData();
	}

	/**
	 * データを登録します。
	 */
	private void setData() throws Exception {
		for (AwtUtil.ScreenResolution screenResolution : AwtUtil.ScreenResolution.values()) {
			getItems().add(screenResolution);
		}
		getItems().add(empty);
		columnCount.set(16);
	}

	@Override
	public String toString(Object value) {
		String strValue = null;
		if (value instanceof AwtUtil.ScreenResolution) {
			AwtUtil.ScreenResolution screenResolution = (AwtUtil.ScreenResolution) value;
			// A resolution with code X, width 1920 and height 1080 shows as X(1920x1080).
			strValue = new StringBuilder(String.valueOf(screenResolution.code)).append("(").append(screenResolution.width).append("x").append(screenResolution.height).append(")").toString();
		} else {
			try {
				strValue = BsWords.getInstance().userSetting.toPlain();
			} catch (Exception ex) {
				BsLogUtil.error(ex);
				// If the words lookup fails, the exception message is shown instead.
				strValue = ex.getMessage();
			}
		}
		return strValue;
	}
}
