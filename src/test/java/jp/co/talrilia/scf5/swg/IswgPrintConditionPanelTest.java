/*
 * Checks that margin edits in the Swing print condition panel reach the caller's condition only on
 * OK. Each case builds a fresh condition with one printer and one form element whose margin starts
 * at 10.0, 20.0. It hands that condition to a panel whose close does nothing, so no window is
 * needed, edits table cells, then calls a button action directly.
 */
package jp.co.talrilia.scf5.swg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.print.DcpPrintCondition;
import jp.co.talrilia.print.DcpPrintConditionElement;

/** The print condition dialog's margin table, driven without showing the dialog (close does nothing here). */
class IswgPrintConditionPanelTest {

	static DcpPrintCondition createCondition() {
		DcpPrintCondition printCondition = new DcpPrintCondition();
		printCondition.printServiceNameList.add("printer1");
		printCondition.printServiceName = "printer1";
		DcpPrintConditionElement element = new DcpPrintConditionElement();
		element.name = "form1";
		element.marginPoint2D.setLocation(10.0, 20.0);
		printCondition.conditionElemetList.add(element);
		return printCondition;
	}

	static IswgPrintConditionPanel createPanel() throws Exception {
		return new IswgPrintConditionPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void close() {
			}
		};
	}

	/** A margin edited in the table reaches the caller's condition on completion, and is dropped on cancel. */
	@Test
	void marginEditIsKeptOnCompletionOnly() throws Exception {
		DcpPrintCondition cancelled = createCondition();
		IswgPrintConditionPanel panel = createPanel();
		panel.setData(cancelled, true, "print");
		// Row 0 is the single element; column 1 holds the margin's x and column 2 its y, as the
		// completed case's asserts show.
		panel.tableView.setValueAt(12.5, 0, 1);
		// Cancel leaves the caller's margin at 10.0.
		panel.cancelButtonAction();
		assertEquals(10.0, cancelled.conditionElemetList.get(0).marginPoint2D.x);

		DcpPrintCondition completed = createCondition();
		panel = createPanel();
		panel.setData(completed, true, "print");
		panel.tableView.setValueAt(12.5, 0, 1);
		panel.tableView.setValueAt(7.5, 0, 2);
		panel.okButtonAction();
		assertEquals(12.5, completed.conditionElemetList.get(0).marginPoint2D.x);
		assertEquals(7.5, completed.conditionElemetList.get(0).marginPoint2D.y);
	}
}
