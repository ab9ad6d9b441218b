/*
 * Flow pane that lays out a date field, a time field or both according to a mode, and reads or
 * writes them as one Calendar. setMode rebuilds the contents and sets the preferred width from a
 * character count for the default font.
 */
package jp.co.talrilia.fx.control;

import java.util.Calendar;

import javafx.geometry.Dimension2D;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;

public class FxDateTimePane extends FxFlowPane {

	private int mode;

	public FxDateField dateField = new FxDateField();

	public FxTimeField timeField = new FxTimeField();

	public FxDateTimePane(int mode) throws Exception {
		super(21);
		setMode(mode);
	}

	public void setMode(int mode) throws Exception {
		this.mode = mode;
		// The date field takes year and month only in mode 11.
		dateField.setMode(mode);

		// The pane is emptied and its margins and spacing are zeroed before the chosen fields are
		// added again, so setMode can be called repeatedly.
		removeAll();
		topMargin = 0;
		leftMargin = 0;
		leftRightSpace = 0;

		FxNodeUnit nodeUnit = null;

		int textSize = 0;
		// Modes: 1 is date (10 characters), 2 is date and time (19), 3 is time (8), and 11 is year
		// and month (7); any other mode adds a null unit with a width for zero characters.
		switch (mode) {
		case 1:
			nodeUnit = new FxNodeUnit(null, dateField);
			textSize = 10;
			break;
		case 2:
			nodeUnit = new FxNodeUnit(null, dateField, timeField);
			textSize = 19;
			break;
		case 3:
			nodeUnit = new FxNodeUnit(null, timeField);
			textSize = 8;
			break;
		case 11:
			nodeUnit = new FxNodeUnit(null, dateField);
			textSize = 7;
			break;
		default:
			break;
		}
		addNodeUnit(nodeUnit);

		Dimension2D dim = FxUtil.getTextFieldSize(FxFontUtil.getDefaultFont(), textSize);
		setPrefWidth(dim.getWidth());
	}

	public Calendar getCalendar() throws Exception {
		Calendar calendar = dateField.getCalendar();
		// With no date the result is null even if a time was entered; otherwise the time field's
		// value is applied to the date's calendar.
		if (calendar != null) {
			BsTimeUtil.setTimeField(calendar, timeField.getHHmmss());
		}
		return calendar;
	}

	public void setCalendar(Calendar calendar) throws Exception {
		dateField.setCalendar(calendar);
		timeField.setCalendar(calendar);
	}

	public void setCalendar(Integer yyyyMMdd, Short HHmm) throws Exception {
		if (yyyyMMdd == null) {
			dateField.setCalendar(null);
		} else {
			dateField.setCalendar(BsTimeUtil.toCalendar(yyyyMMdd));
		}

		if (HHmm == null) {
			timeField.setCalendar(null);
		} else {
			Calendar calendar = BsTimeUtil.createCalendar();
			BsTimeUtil.setTimeField(calendar, HHmm);

			timeField.setCalendar(calendar);
		}
	}

	public void setCalendar(Integer yyyyMMdd) throws Exception {
		// Passes 0 rather than null, so the time field gets a calendar instead of being cleared.
		setCalendar(yyyyMMdd, (short) 0);
	}

	public void setEditable(boolean editable) throws Exception {
		dateField.setEditable(editable);
		timeField.setEditable(editable);
	}

}
