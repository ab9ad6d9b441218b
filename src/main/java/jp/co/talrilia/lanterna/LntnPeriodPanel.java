/*
 * Lays out a start date box, a separator label and an end date box in one horizontal row; the
 * boxes are public so callers can read each date.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.Direction;
import com.googlecode.lanterna.gui2.Label;
import com.googlecode.lanterna.gui2.LinearLayout;
import com.googlecode.lanterna.gui2.Panel;

public class LntnPeriodPanel extends Panel {

	public LntnDateTextBox startDateTextBox = new LntnDateTextBox();
	public LntnDateTextBox endDateTextBox = new LntnDateTextBox();

	/**
	 * 自身のDIコンストラクタ
	 */
	public LntnPeriodPanel() {
		super(new LinearLayout(Direction.HORIZONTAL));

		addComponent(startDateTextBox);
		addComponent(new Label("\uff5e"));
		addComponent(endDateTextBox);
	}
}
