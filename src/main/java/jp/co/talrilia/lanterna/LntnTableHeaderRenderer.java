/*
 * Renders table headers as a fixed block of lines topped over a dash rule. Both overridden methods
 * split the label into lines and pad the list at the front with nulls up to rowCount, so short
 * labels sit at the bottom of the block. getPreferredSize reports the widest line as the width and
 * rowCount + 1 as the height. drawHeader then puts that dash row underneath and draws exactly
 * those rowCount + 1 rows.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.TerminalSize;
import com.googlecode.lanterna.graphics.ThemeDefinition;
import com.googlecode.lanterna.gui2.TextGUIGraphics;
import com.googlecode.lanterna.gui2.table.DefaultTableHeaderRenderer;
import com.googlecode.lanterna.gui2.table.Table;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * lanterna TableHeaderRenderer
 *
 * @param <V>	Type of data stored in the Table
 */
public class LntnTableHeaderRenderer<V>  extends DefaultTableHeaderRenderer<V> {

	/**
	 * Fixed number of text lines in every header; both methods depend on it to agree on the size.
	 */
	private int rowCount = 3;

	@Override
	public TerminalSize getPreferredSize(Table<V> table, String label,
			int columnIndex) {
		// A null label takes no space at all.
		if(label == null) {
			return TerminalSize.ZERO;
		}

		List<String> strList = null;

		if(!BsStringUtil.isEmpty(label)) {
			try {
				strList = BsStringUtil.lineSeparete(label);
			} catch(Exception ex) {
				// If splitting fails, the whole label is kept as one line.
				ex.printStackTrace();

				strList = new ArrayList<String>();
				strList.add(label);
			}
		} else {
			strList = new ArrayList<String>();
		}

		// 最大行数にそろえる
		LntnUtil.fill(strList, this.rowCount, null, true);

		// 一番長い文字列に長さを算出
		int maxSize = 0;
		for(String str : strList) {
			// Skips the null entries added by the front padding.
			if(str == null)  continue;
			try {
				maxSize = Math.max(maxSize, BsStringUtil.calcWidth(str));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		// 最大行数+-を足す
		return new TerminalSize(maxSize, this.rowCount + 1);
	}

	/**
	 * For example, a two-line label becomes [null, line1, line2] plus the dashes, so row 0 stays
	 * blank and the dashes land on row 3.
	 */
	@Override
	public void drawHeader(Table<V> table, String label, int index,
			TextGUIGraphics textGUIGraphics) {

		List<String> strList = null;

		if(!BsStringUtil.isEmpty(label)) {
			try {
				strList = BsStringUtil.lineSeparete(label);
			} catch(Exception ex) {
				ex.printStackTrace();

				strList = new ArrayList<String>();
				strList.add(label);
			}
		} else {
			strList = new ArrayList<String>();
		}

		// 最大行数にそろえる
		LntnUtil.fill(strList, this.rowCount, null, true);

		// 一番長い文字列に長さを算出
		int maxSize = 0;
		for(String str : strList) {
			if(str == null)  continue;
			try {
				maxSize = Math.max(maxSize, BsStringUtil.calcWidth(str));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

		// セルに - を入れる
		strList.add(BsStringUtil.fill('-', maxSize));

        ThemeDefinition themeDefinition = table.getThemeDefinition();
        // Uses the theme's custom "HEADER" style, or the normal style when the theme has none.
        textGUIGraphics.applyThemeStyle(themeDefinition.getCustom("HEADER", themeDefinition.getNormal()));

        // After padding, the list holds rowCount lines plus the dash line, which is the range read
        // here.
        for(int i=0; i < this.rowCount + 1; i++) {
        	String str = strList.get(i);
        	if(str != null)  {
                textGUIGraphics.putString(0, i, str);
        	}
        }

	}



}
