/*
 * Sets up the default table renderer without vertical borders, and with empty-space horizontal
 * borders, for both the header and the cells. Columns are then separated by blank space instead of
 * line-drawing characters.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.table.DefaultTableRenderer;
import com.googlecode.lanterna.gui2.table.TableCellBorderStyle;

/**
 * lanterna TableRenderer
 *
 * @param <V>	Type of data stored in the Table
 */
public class LntnTableRenderer<V> extends DefaultTableRenderer<V> {

	public LntnTableRenderer() {

		super();

		this.setHeaderVerticalBorderStyle(TableCellBorderStyle.None);
		this.setHeaderHorizontalBorderStyle(TableCellBorderStyle.EmptySpace);
		this.setCellVerticalBorderStyle(TableCellBorderStyle.None);
		this.setCellHorizontalBorderStyle(TableCellBorderStyle.EmptySpace);

	}
}
