/*
 * Text box for dates that shows them in the format yyyy/MM/dd while unfocused and yyyyMMdd while
 * being edited, converting through BsTimeUtil at each focus change.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.Interactable;
import com.googlecode.lanterna.gui2.TextBox;

import java.util.Calendar;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;

public class LntnDateTextBox extends LntnTextBox {
	protected String format = "yyyy/MM/dd";
	protected String formatForEdit = "yyyyMMdd";

	/**
	 * 自身のDIコンストラクタ
	 *
	 * @param initialContent
	 */
	public LntnDateTextBox(String initialContent) {
		super(initialContent);
		init();
	}

	public LntnDateTextBox() {
		init();
	}

	protected void init() {
	}

	@Override
	protected void afterLeaveFocus(FocusChangeDirection direction, Interactable nextInFocus) {
		// Any failure is swallowed and the typed text is left as it is; a successful parse is
		// rewritten in the display format.
		try {
			Calendar calendar = BsTimeUtil.toCalendar(getText());
			setCalendar(calendar);
		} catch (Exception e) {
		}
	}

	@Override
	protected void afterEnterFocus(FocusChangeDirection direction, Interactable previouslyInFocus) {
		// Empty text stays empty, and text that fails to convert stays unchanged.
		try {
			if (!BsStringUtil.isEmpty(getText())) {
				Calendar calendar = BsTimeUtil.toCalendar(getText());
				if (calendar != null) {
					setText(BsTimeUtil.toString(calendar, formatForEdit));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @return
	 * @throws Exception
	 */
	public Calendar getCalendar() throws Exception {
		Calendar calendar = null;

		// Empty text gives null without any parsing.
		if (!BsStringUtil.isEmpty(getText())) {
			calendar = BsTimeUtil.toCalendar(getText());
		}

		return calendar;
	}

	/**
	 * @param calendar
	 * @return
	 * @throws Exception
	 */
	public TextBox setCalendar(Calendar calendar) throws Exception {
		// A null calendar clears the text.
		String str = "";

		if (calendar != null) {
			str = BsTimeUtil.toString(calendar, format);
		}

		setText(str);

		return this;
	}
}
