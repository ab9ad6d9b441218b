package jp.co.talrilia.fx.control;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.geometry.Pos;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * Time-of-day field shown as HH:mm:ss. Typed text ("9:05", "9:05:30", "0905", "090530") is
 * parsed when editing ends and shown again in that format; text that is not a valid time clears
 * the field.
 */
public class FxTimeField extends FxTextField {

	private static final String FORMAT = "%02d:%02d:%02d";

	/**
	 * Hour and minute take one or two digits, and seconds are optional. "9:05" gives 90500, and
	 * "9:05:30" gives 90530. The range is checked below.
	 */
	private static final Pattern COLON_PATTERN = Pattern.compile("(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?");

	/**
	 * Only 3 to 6 digits are taken. "9", "12" or seven digits give null.
	 */
	private static final Pattern DIGIT_PATTERN = Pattern.compile("\\d{3,6}");

	/** Time as HHmmss, or null when empty. */
	private Integer hhmmss;

	public FxTimeField() {
		super();
		setAlignment(Pos.CENTER_LEFT);
		// "HH:mm:ss" is 8 columns.
		setPrefColumnCount(8);
	}

	@Override
	protected void textEdited() throws Exception {
		// Invalid text gives null, which clears the field. Valid text is written back in HH:mm:ss
		// form, so "905" shows as "09:05:00".
		setHHmmss(parse(getText()));
	}

	/**
	 * Takes the time of day of the calendar; null clears the field. The calendar itself is not
	 * kept.
	 */
	public void setCalendar(Calendar calendar) {
		if (calendar == null) {
			setHHmmss(null);
		} else {
			setHHmmss(calendar.get(Calendar.HOUR_OF_DAY) * 10000 + calendar.get(Calendar.MINUTE) * 100
					+ calendar.get(Calendar.SECOND));
		}
	}

	/**
	 * @return the time as HHmmss, e.g. 93005 for 09:30:05; 0 when the field is empty.
	 */
	public int getHHmmss() {
		return hhmmss == null ? 0 : hhmmss;
	}

	private void setHHmmss(Integer hhmmss) {
		this.hhmmss = hhmmss;
		if (hhmmss == null) {
			setText(null);
		} else {
			// 93005 splits into 9, 30 and 5 and shows as "09:30:05".
			setText(String.format(FORMAT, hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100));
		}
	}

	/**
	 * @return HHmmss, or null if the text is empty or not a valid time.
	 */
	static Integer parse(String text) {
		if (BsStringUtil.isEmpty(text)) {
			return null;
		}
		text = text.trim();
		int hour;
		int minute;
		int second = 0;
		Matcher matcher = COLON_PATTERN.matcher(text);
		if (matcher.matches()) {
			hour = Integer.parseInt(matcher.group(1));
			minute = Integer.parseInt(matcher.group(2));
			if (matcher.group(3) != null) {
				second = Integer.parseInt(matcher.group(3));
			}
		} else if (DIGIT_PATTERN.matcher(text).matches()) {
			int value = Integer.parseInt(text);
			// 3-4 digits are HHmm, 5-6 digits HHmmss.
			if (text.length() <= 4) {
				// "905" becomes 90500 and "1230" becomes 123000, so both read as HHmm with seconds
				// 0.
				value *= 100;
			}
			hour = value / 10000;
			minute = value / 100 % 100;
			// Five digits read as Hmmss: "93005" is 09:30:05.
			second = value % 100;
		} else {
			return null;
		}
		// The groups are digits only, so no value can be negative and only the upper bounds need a
		// check.
		if (hour > 23 || minute > 59 || second > 59) {
			return null;
		}
		return hour * 10000 + minute * 100 + second;
	}
}
