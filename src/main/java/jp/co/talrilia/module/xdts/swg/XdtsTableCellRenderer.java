/*
 * Draws cells of an XdtsTablePanelCompare the way the base renderer does, then paints the
 * background yellow when the cell's key from XdtsTableCompare.createKey is in the owning view's
 * pointMap.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import jp.co.talrilia.swing.SwgTableCellRenderer;

class XdtsTableCellRenderer extends SwgTableCellRenderer implements TableCellRenderer, Serializable {

	XdtsTablePanelCompare tablePanelCompare;


	public XdtsTableCellRenderer(XdtsTablePanelCompare tablePanelCompare) throws Exception {
		this.tablePanelCompare = tablePanelCompare;
	}


	@Override
	public Component getTableCellRendererComponent(JTable tableView, Object value, boolean isSelected, boolean hasFocus, int rowId, int columnId) {
		Component component = super.getTableCellRendererComponent(tableView, value, isSelected, hasFocus, rowId, columnId);

		// Row 3 and column 5 give the key "3-5"; pointMap must already be assigned when painting
		// starts.
		String key = XdtsTableCompare.createKey(rowId, columnId);
		if (tablePanelCompare.pointMap.containsKey(key)) {
			if (component instanceof JLabel) {
				JLabel label = (JLabel)component;
				label.setBackground(Color.YELLOW);
			}
		}

		return component;
	}


}
