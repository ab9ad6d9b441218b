/*
 * Each test builds a field on the FX thread through onFx, drives it with edits and focusOut, then
 * checks the text shown and the value read back. A failed assertion inside the action is rethrown
 * to JUnit by onFx.
 */
package jp.co.talrilia.fx.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static jp.co.talrilia.TestFx.onFx;

import java.math.BigDecimal;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * Input rules of FxTextField and its numeric, date and time subclasses. appendText and replaceSelection
 * take the same path as typing and pasting; focusOut is what the field runs when it loses focus.
 * Needs a display (run under xvfb-run).
 */
class FxTextFieldTest {

	@Test
	void maxLengthCutsWhatIsTypedOrPasted() throws Exception {
		onFx(() -> {
			FxTextField field = new FxTextField();
			field.setMaxLength(5);
			field.appendText("abc");
			field.appendText("defg");
			// Only "de" of the second append gets in: 3 + 2 reaches the limit of 5.
			assertEquals("abcde", field.getText());
			// A replaced selection frees its room.
			field.selectRange(1, 4);
			field.replaceSelection("XYZW");
			// Range 1-4 selects "bcd", leaving room for 3, so "XYZW" is cut to "XYZ".
			assertEquals("aXYZe", field.getText());
			field.deleteText(0, 2);
			assertEquals("YZe", field.getText());
		});
	}

	@Test
	void textEditedRunsOnceAfterAUserEditOrEnter() throws Exception {
		onFx(() -> {
			int[] count = new int[1];
			FxTextField field = new FxTextField() {
				@Override
				protected void textEdited() {
					count[0]++;
				}
			};
			field.setText("from code");
			field.focusOut();
			// Text set from code is no user edit, so focusOut does not count it.
			assertEquals(0, count[0]);

			field.appendText("!");
			field.focusOut();
			field.focusOut();
			// The second focusOut after one edit counts nothing more.
			assertEquals(1, count[0]);

			Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
			assertEquals(2, count[0]);
		});
	}

	@Test
	void numberFieldRoundsClampsAndDefaults() throws Exception {
		onFx(() -> {
			FxNumberField field = new FxNumberField(5, 2, false);
			field.setMaxValue(new BigDecimal("100"));

			field.appendText("12.345");
			field.focusOut();
			// 12.345 shows as 12.35, rounded at the second fraction digit.
			assertEquals("12.35", field.getText());
			assertEquals(new BigDecimal("12.35"), field.getBigDecimal());

			field.setText("");
			field.appendText("150");
			field.focusOut();
			// 150 is above the maximum of 100 set above, so it is clamped to 100.
			assertEquals("100", field.getText());

			// Emptied, a non-nullable field shows the default 0.
			field.deleteText(0, field.getLength());
			field.focusOut();
			assertEquals("0", field.getText());
		});
	}

	@Test
	void numberFieldClearsUnparsableText() throws Exception {
		onFx(() -> {
			FxNumberField field = new FxNumberField(5, 0, true);
			field.appendText("12a");
			field.focusOut();
			assertTrue(BsStringUtil.isEmpty(field.getText()));
		});
	}

	@Test
	void timeFieldParsesTypedTime() throws Exception {
		onFx(() -> {
			FxTimeField field = new FxTimeField();
			field.appendText("0905");
			field.focusOut();
			assertEquals("09:05:00", field.getText());
			// getHHmmss packs 09:05:00 into the int 90500.
			assertEquals(90500, field.getHHmmss());

			field.selectAll();
			field.replaceSelection("25:00");
			field.focusOut();
			// 25:00 is no valid time, so the text empties and getHHmmss reads 0.
			assertTrue(BsStringUtil.isEmpty(field.getText()));
			assertEquals(0, field.getHHmmss());
		});
	}

	@Test
	void yearMonthPaneTakesTheFirstOfTheTypedMonth() throws Exception {
		onFx(() -> {
			FxDateField field = new FxDateTimePane(11).dateField;
			// Typed as year and month only, the date is completed with day 01.
			field.appendText("2024/05");
			field.focusOut();
			assertEquals("2024/05/01", field.getText());
			assertEquals(20240501, field.getYyyyMMdd());
		});
	}
}
