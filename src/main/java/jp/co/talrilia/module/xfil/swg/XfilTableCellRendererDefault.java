/*
 * Lets the base renderer build the cell; if that gives a JLabel, its text is copied into the
 * inherited textArea and the text area is shown instead, and any other component is returned
 * unchanged.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;

import javax.swing.JLabel;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.swing.SwgTableCellRenderer;

class XfilTableCellRendererDefault extends SwgTableCellRenderer {

	public XfilTableCellRendererDefault() throws Exception {
	}


	@Override
	protected Component getRendererComponent_L2(MmdField mmdField, Object cellValue, boolean isEditable) throws Exception {
		Component component = super.getRendererComponent_L2(mmdField, cellValue, isEditable);
		if (component instanceof JLabel) {
			JLabel jLabel = (JLabel)component;
			textArea.setText(jLabel.getText());
			component = textArea;
		}
		return component;
	}

}
