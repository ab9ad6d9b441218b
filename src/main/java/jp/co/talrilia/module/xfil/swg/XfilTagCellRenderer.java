/*
 * Shows tag cells in the same delimiter-stripped form the tag editor starts from, so the displayed
 * text and the editing text match.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.module.xfil.common.XfilTagUtil;
import jp.co.talrilia.swing.SwgTableCellRenderer;

/**
 * Renderer for the tag column that converts the stored tag string with XfilTagUtil.stripDelimiters before
 * display.
 */
class XfilTagCellRenderer extends SwgTableCellRenderer {

	public XfilTagCellRenderer() throws Exception {
	}


	@Override
	protected Component getRendererComponent_L2(MmdField mmdField, Object value, boolean isEditable) throws Exception {
		// If stripping throws, the error is logged and the base renderer gets the unchanged value.
		try {
			value = XfilTagUtil.stripDelimiters(BsStringUtil.toString(value));
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
		return super.getRendererComponent_L2(mmdField, value, isEditable);
	}

}
