/*
 * Checks that a SwgNumberField given extra strings through setStrings holds no number once its
 * text becomes one of them or empty.
 */
package jp.co.talrilia.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The number field: besides numbers it takes the strings given to setStrings, which hold no number.
 */
class SwgNumberFieldTest {

	@Test
	void anAllowedStringAfterANumberLeavesNoNumber() throws Exception {
		SwgNumberField field = new SwgNumberField(5, 0, true, null);
		// Only "*" is allowed besides numbers; "12" is set first so the later text replaces a held
		// number.
		field.setStrings(new String[] { "*" });
		field.setText("12");

		field.setText("*");

		assertEquals("*", field.getText());
		assertNull(field.getBigDecimal());
	}

	@Test
	void anEmptiedFieldWithAllowedStringsIsEmptyAndHoldsNoNumber() throws Exception {
		SwgNumberField field = new SwgNumberField(5, 0, true, null);
		field.setStrings(new String[] { "*" });
		field.setText("12");

		field.setText("");

		assertEquals("", field.getText());
		assertNull(field.getBigDecimal());
	}
}
