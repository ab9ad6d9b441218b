/*
 * Checks two Swing widgets of the app. The first test presses keyboard buttons on the event
 * dispatch thread and reads the text that reaches a listening text field. The second test lays out
 * two label–field units on an unsized panel with SwgFormLayout and checks positions against the
 * layout's own margin and spacing fields.
 */
package jp.co.talrilia.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The on-screen keyboard enters the text of its keys, and SwgFormLayout lines forms up.
 */
class SwgKeyboardAndFormLayoutTest {

	@Test
	void keyboardKeysEnterTheirText() throws Exception {
		// Swing moves the caret after an insert only on the event dispatch thread, as in the app.
		SwingUtilities.invokeAndWait(SwgKeyboardAndFormLayoutTest::typeOnKeyboard);
	}

	private static void typeOnKeyboard() {
		SwgKeyboardPanel keyboardPanel = new SwgKeyboardPanel();
		// The type flags are bits ORed together; with both set the panel shows two tabs, as the
		// last assertion checks.
		keyboardPanel.setKeyboardType(SwgKeyboardPanel.TYPE_number | SwgKeyboardPanel.TYPE_alphabet);
		JTextField textField = new JTextField();
		// Each key's text goes to replaceSelection, which inserts at the caret, so successive
		// presses append in order: "1", "-", "Q", "M" gives "1-QM".
		keyboardPanel.addTenkeyListener(textField::replaceSelection);

		press(keyboardPanel.tenKeyPanel.buttonList, "1");
		press(keyboardPanel.tenKeyPanel.buttonList, "-");
		press(keyboardPanel.alphabetKeyPanel.buttonList, "Q");
		press(keyboardPanel.alphabetKeyPanel.buttonList, "M");

		assertEquals("1-QM", textField.getText());
		assertEquals(2, keyboardPanel.tabbedPane.getTabCount());
	}

	private static void press(java.util.List<?> buttonList, String key) {
		for (Object button : buttonList) {
			// Takes the first button whose label equals the key; doClick(0) fires its action
			// without the pressed-look delay.
			if (((JButton) button).getText().equals(key)) {
				((JButton) button).doClick(0);
				return;
			}
		}
		// A key label missing from the list fails the test here rather than silently typing
		// nothing.
		throw new AssertionError("no key " + key);
	}

	@Test
	void formLayoutAddsUnitsAndRightAlignsLabelsBeforeOneFieldColumn() {
		SwgPanel panel = new SwgPanel();
		SwgFormLayout formLayout = new SwgFormLayout();
		panel.setLayout(formLayout);
		SwgLabel shortLabel = new SwgLabel("A");
		SwgLabel longLabel = new SwgLabel("A much longer label");
		SwgTextField field1 = new SwgTextField();
		SwgTextField field2 = new SwgTextField();
		field1.setPreferredSize(new Dimension(100, 20));
		field2.setPreferredSize(new Dimension(100, 20));
		formLayout.componentUnitList.add(new SwgComponentUnit(shortLabel, field1));
		formLayout.componentUnitList.add(new SwgComponentUnit(longLabel, field2));

		panel.setSize(600, 400);
		// Calling doLayout directly needs no visible window; the size set above is the area the
		// layout fills.
		panel.doLayout();

		// The fields were never added with panel.add, so the layout itself puts the units'
		// components on the panel.
		assertSame(panel, field2.getParent());
		// The field column starts after the widest label, so the long label's width decides it for
		// both rows.
		int fieldX = formLayout.leftMargin + longLabel.getPreferredSize().width + formLayout.leftRightSpace;
		assertEquals(fieldX, field1.getX());
		assertEquals(fieldX, field2.getX());
		// Equal right edges mean labels are right-aligned against the field column.
		assertEquals(longLabel.getX() + longLabel.getWidth(), shortLabel.getX() + shortLabel.getWidth());
		// The second row starts one field height (20) plus rowSpace below the first.
		assertEquals(field1.getY() + 20 + formLayout.rowSpace, field2.getY());

		// A unit taken off the list takes its components off the panel.
		formLayout.componentUnitList.remove(0);
		panel.doLayout();
		// Only the remaining label and field are left on the panel.
		assertEquals(2, panel.getComponentCount());
		assertEquals(formLayout.topMargin, field2.getY());
	}
}
