/*
 * Splits each cell's text into lines and sizes the cell from them. The preferred width is the
 * largest calcWidth of any line, and the height is the number of lines.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.gui2.table.DefaultTableCellRenderer;
import com.googlecode.lanterna.gui2.table.Table;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * lanterna TableCellRenderer<br>
 * セルの幅は LntnTableHeaderRenderer、LntnTableConvertor と同じ BsStringUtil.calcWidth で算出する。
 *
 * @param <V>	Type of data stored in the Table
 */
public class LntnTableCellRenderer<V> extends DefaultTableCellRenderer<V> {

	@Override
	public TerminalSize getPreferredSize(Table<V> table, V cell, int columnIndex, int rowIndex) {
		String[] lines = getContent(cell);

		// 一番長い行の幅
		int maxSize = 0;
		for (String line : lines) {
			try {
				// A line whose width cannot be computed is logged and adds nothing, so the width
				// comes from the other lines.
				maxSize = Math.max(maxSize, BsStringUtil.calcWidth(line));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return new TerminalSize(maxSize, lines.length);
	}

	/**
	 * セルの値を行に分割する。null は空の1行とする。
	 *
	 * @see com.googlecode.lanterna.gui2.table.DefaultTableCellRenderer#getContent(java.lang.Object)
	 */
	@Override
	protected String[] getContent(V cell) {
		List<String> strList = new ArrayList<String>();

		if (cell != null) {
			try {
				strList = BsStringUtil.lineSeparete(cell.toString());
			} catch (Exception ex) {
				ex.printStackTrace();

				strList.add(cell.toString());
			}
		}

		// This guarantees at least one line, so a cell with no text still gets a height of 1 and a
		// width of 0.
		if (strList.isEmpty()) {
			strList.add("");
		}

		return strList.toArray(new String[strList.size()]);
	}

}
